/*
 * Fills the whole destination with a blurred, scaled copy of the source, for use as a backdrop. At
 * radius 40 and above it shrinks the source to a thumbnail whose shorter side is 70, blurs that
 * small image and stretches it onto dest. Below 40 it pastes the source at full size and then
 * blurs dest itself. The blur is split into two passes by blurInHalves, and blurType picks box,
 * vertical-only or horizontal-only passes.
 */
package com.pelnolin.instasquaremaker.effects;

import android.net.Uri;

import com.pelnolin.imagelib.java.Blur;
import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.ImageFilter;

public class BackgroundBlurFilter extends ImageFilter {
  private float radius = 50.0f;
  private boolean square = false;
  private int variant = 0;
  private int blurType = 0;
  private Uri sourceUri = null;
  
  public float getRadius() {
    return radius;
  }
  
  public void setRadius(float radius) {
    this.radius = radius;
  }
  
  public void setBlurType(int type) {
    blurType = type;
  }
  
  public int getBlurType() {
    return blurType;
  }
  @Override
  public boolean isSameAs(ImageFilter oo) {
    return (oo instanceof BackgroundBlurFilter) &&
        radius == ((BackgroundBlurFilter) oo).radius &&
        square == ((BackgroundBlurFilter) oo).square &&
        variant == ((BackgroundBlurFilter) oo).variant &&
        blurType == ((BackgroundBlurFilter) oo).blurType &&
        (sourceUri == ((BackgroundBlurFilter) oo).sourceUri ||
            (sourceUri != null &&
                    ((BackgroundBlurFilter) oo).sourceUri != null &&
                    sourceUri.equals(((BackgroundBlurFilter) oo).sourceUri))) &&
            super.isSameAs(oo);
  }
  
  @Override
  public void applyRegion(ILvImage dest, int destX, int destY,
      ILvImage src, int srcX, int srcY, int srcWidth, int srcHeight) {
    // The region arguments are ignored; the whole of src is blurred into the whole of dest.
    apply(dest, src);
  }      

  @Override
  public void apply(ILvImage dest, ILvImage src) {
    int srcWidth = src.getWidth();
    int srcHeight = src.getHeight();

    boolean useThumbnail = (radius>=40);
    
    // Example: radius 50 gives round(1.3*15) = 20 on the thumbnail; radius 30 on a 1280-wide dest
    // gives 30*2 = 60, while a dest narrower than 640 keeps 30.
    int realRadius = useThumbnail ?
          (int) Math.round(1.3*(radius-35)) :
          Math.round(radius * Math.max(1, (dest.getWidth()/640.0f)));
    
    ILvImage realSrc = src;
    if (useThumbnail) {
      int thumbSize = 70;
    
      // Keeps the aspect ratio with the shorter side at 70, e.g. 1000x1500 becomes 70x105.
      if (srcWidth < srcHeight) {
        realSrc = src.createScaledSize(thumbSize, thumbSize*srcHeight/srcWidth, 0);
      } else {
        realSrc = src.createScaledSize(thumbSize*srcWidth/srcHeight, thumbSize, 0);
      }
      blurInHalves(realSrc, realRadius, blurType);
    }
    
    int realMin = Math.min(realSrc.getWidth(), realSrc.getHeight());
    
    if (square) {
      dest.pasteScaled(0, 0, dest.getWidth(), dest.getHeight(), realSrc, 0, 0, realSrc.getWidth(), realSrc.getHeight(), 0);    
    } else {
      // Crops the centred square of the shorter side, so a 70x105 thumbnail samples rows 17 to 86.
      dest.pasteScaled(0, 0, dest.getWidth(), dest.getHeight(), realSrc, (realSrc.getWidth()-realMin)/2, (realSrc.getHeight() - realMin)/2, realMin, realMin, 0);
    }

    if (useThumbnail) {
      // Only the thumbnail made here is released; src is left to the caller.
      realSrc.release();
    }
    
    if (!useThumbnail) {
      blurInHalves(dest, realRadius, blurType);
    }
  }
  
  // Blurs in two passes whose radii add up to the requested radius
  private static void blurInHalves(ILvImage img, int radius, int type) {
    // Example: radius 7 runs passes of 3 and 4; radius 1 runs a single pass of 1, and 0 runs none.
    int radius1 = radius/2;
    int radius2 = radius-radius1;
    
    if (radius1 > 0) {
      if (1 == type) {
        Blur.verticalBoxBlur(img, radius1);       
      } else if (2 == type) {
        Blur.horizontalBoxBlur(img, radius1);
      } else {
        Blur.boxBlur(img, radius1);
      }
    }
    
    if (radius2 > 0) {
      if (1 == type) {
        Blur.verticalBoxBlur(img, radius2);
      } else if (2 == type) {
        Blur.horizontalBoxBlur(img, radius2);
      } else {
        Blur.boxBlur(img, radius2);
      }
    }
  }
}
