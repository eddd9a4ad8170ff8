/*
 * Pastes a soft-edged black border with a clear oval centre over a region of dest. The mask is
 * drawn once at thumbnail size, blurred and cached, then scaled to each region; reset releases it
 * so the next call rebuilds it.
 */
package com.pelnolin.instasquaremaker.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.pelnolin.imagelib.java.Blur;
import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.ImageFilter;

public class OvalMaskFilter extends ImageFilter {	
	ILvImage maskImage = null;
	int cachedWidth=-1;
	int cachedHeight=-1;

	public OvalMaskFilter() {
		super();
	}

	@Override
	public void reset() {
		super.reset();
		if (maskImage != null) {
			maskImage.release();
			maskImage = null;
		}
		cachedWidth = -1;
		cachedHeight = -1;
	}
  
	@Override
	public boolean isSameAs(ImageFilter oo) {
		return super.isSameAs(oo);
	}	
	
	@Override
	public void applyRegion(ILvImage dest, int destX, int destY, ILvImage src, int srcX, int srcY, int w, int h) {
		// The blurred oval mask is cached and rebuilt only when the region size changes
		if (maskImage == null || w != cachedWidth || h != cachedHeight) {
			int thumbSize = 70;
			int tw, th;
			if (w > h) {
				th = thumbSize * h / w;
				tw = thumbSize;
			} else {
				th = thumbSize;
				tw = thumbSize * w / h;
			}
			
			cachedWidth = w;
			cachedHeight = h;

			if (maskImage != null) {
				maskImage.release();
			}

			Bitmap mask = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(mask);
			// Shrinking the bounds keeps the oval inside the bitmap with a 1-pixel margin of
			// opaque black.
			th--;
			tw--;
			RectF r = new RectF(1, 1, tw, th);
			Paint straw = new Paint();
			c.drawColor(0xff000000);
			// CLEAR punches the oval out to fully transparent pixels instead of painting over the
			// black.
			straw.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			straw.setColor(0x00000000);
			straw.setAntiAlias(true);	        

			c.drawOval(r, straw);
			maskImage = new ILvImage(mask);

			Blur.boxBlur(maskImage, 8);
			Blur.boxBlur(maskImage, 7);

			mask.recycle();
		}

		// src is not read; the mask is scaled over dest's region using the filter's alpha.
		dest.pasteScaledWithAlpha(destX, destY, w, h, maskImage, 0,0,maskImage.getWidth(),maskImage.getHeight(), 0, getAlpha(), 1);
	}
}
