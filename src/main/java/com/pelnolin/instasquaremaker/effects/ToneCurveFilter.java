/*
 * Applies brightness, saturation, contrast and midtone settings as one shared lookup table used
 * for red, green and blue alike. Each nonzero setting becomes a cubic spline that is composed onto
 * the table. The table is rebuilt only when a setting has changed, using two buffers in turn.
 */
package com.pelnolin.instasquaremaker.effects;

import com.pelnolin.imagelib.spline.CubicSpline;
import com.pelnolin.imagelib.java.Filters;
import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.ImageFilter;

public class ToneCurveFilter extends ImageFilter 
{
  int midtones = 0;
  int brightness = 0;
  int contrast = 0;
  int saturation = 0;
  
  /**
   * The two buffers take turns as source and result while curves are composed; activeCurve points
   * at whichever holds the latest result.
   */
  int[] identityCurve = new int[256];
  int[] scratchCurve = new int[256];
  
  int[] activeCurve = null;
  
  /**
   * Starting at -1 makes the first rebuild run, since the settings start at 0.
   */
  int lastMidtones = -1;
  int lastBrightness = -1;
  int lastContrast = -1;
  int lastSaturation = -1;
  
  public ToneCurveFilter() {
    super();
    setAlpha(255);
  }
  
  public void setMidtones(int midtones) {  
    this.midtones = midtones;
  }
  
  public void setBrightness(int brightness) {
    this.brightness = brightness;
  }
  
  public void setContrast(int contrast) {
    this.contrast = contrast;
  }
  
  public void setSaturation(int saturation) {
    this.saturation = saturation;
  }

  public int getSaturation() {
    return saturation;    
  }
  
  public int getContrast() {
    return contrast;
  }
  
  public int getMidtones() {
    return midtones;
  }
  
  public int getBrightness() {
    return brightness;
  }
  
  @Override
  public boolean isTransparent() {
    // With all settings at zero the filter is a no-op, so FilterChain skips it.
    return super.isTransparent() || (brightness == 0 && midtones == 0 && saturation == 0 && contrast == 0); 
  }
  
  @Override
  public boolean isSameAs(ImageFilter oo) {
    return super.isSameAs(oo) && (oo instanceof ToneCurveFilter) &&
    getContrast() == ((ToneCurveFilter) oo).getContrast() &&
    getSaturation() == ((ToneCurveFilter) oo).getSaturation() &&
    getBrightness() == ((ToneCurveFilter) oo).getBrightness() &&
    getMidtones() == ((ToneCurveFilter)oo).getMidtones();
  }

  // Rebuilds the lookup curve only when a setting changed since the last build
  void rebuildCurves() {
    if (lastMidtones == midtones && lastBrightness  == brightness &&
        lastContrast == contrast && lastSaturation == saturation) {
      return; 
    }
    
    // The identity values must be restored on each rebuild because applyCurve may have overwritten
    // this buffer.
    for (int i = 0; i < identityCurve.length; i++) {
      identityCurve[i] = i;
    }
    
    activeCurve = identityCurve;
    
    if (brightness != 0) {
      CubicSpline shifter = new CubicSpline();
      shifter.addPoint(0,0);
      // Example: brightness 50 yields points (30,20), (215,225), (255,255); brightness -50 yields
      // (30,40), (215,208.3), (255,245).
      shifter.addPoint(30,30-brightness/5.0);
      shifter.addPoint(215, 215+(brightness > 0? brightness / 5.0 : brightness / 7.5));
      shifter.addPoint(255, 255+ (brightness < 0? brightness/5.0 : 0));
      applyCurve(shifter);
    }
    
    if (saturation != 0) {
      CubicSpline shifter = new CubicSpline();
      shifter.addPoint(0,0);
      shifter.addPoint(128, 128 + (saturation > 0? saturation / 7.0 : saturation / 17.0));
      shifter.addPoint(220, 220+(saturation > 0? saturation/3.5 : saturation /6.0));
      shifter.addPoint(255, 255 + (saturation < 0? saturation / 5.0 : 0));
      applyCurve(shifter);
    }
    
    if (contrast != 0) {
      CubicSpline shifter = new CubicSpline();
      shifter.addPoint(0, 0);
      // Example: contrast 32 lifts 30 to 36.4 and 128 to 130, leaving both ends fixed.
      shifter.addPoint(30, 30+contrast/5.0);
      shifter.addPoint(128, 128+contrast/16.0);
      shifter.addPoint(255, 255);
      applyCurve(shifter);
    }
    
    if (midtones != 0) {
      CubicSpline shifter = new CubicSpline();
      shifter.addPoint(0,0);
      // Example: midtones 30 moves 100 to 120 with both ends fixed.
      shifter.addPoint(100, 100+midtones/1.5);
      shifter.addPoint(255, 255);
      applyCurve(shifter);
    }
    
    lastMidtones = midtones;
    lastBrightness = brightness;
    lastContrast = contrast;
    lastSaturation = saturation;
  }
  
  // Alternates between the two buffers so each curve maps the previous result
  void applyCurve(CubicSpline curve) {
    int[] src = null;
    int[] dest = null;
    
    // The first call maps identity into scratch and the second maps scratch back into identity,
    // and so on, so each spline reads the previous spline's output.
    if (activeCurve == identityCurve){
      src = identityCurve;
      dest = scratchCurve;
      activeCurve = scratchCurve;
    } else {
      src = scratchCurve;
      dest = identityCurve;
      activeCurve = identityCurve;
    }
    
    mapCurve(dest, src, curve);
  }
  
  void mapCurve(int[] dest, int[] src, CubicSpline curve) {
    for (int i = 0; i < dest.length; i++) {
      // Each table entry is fed through the spline, truncated and then clamped to 0..255.
      dest[i] = Math.max(0, Math.min(255, (int) curve.interpolate(src[i])));
    }
  }
  
  @Override
  public void applyRegion(ILvImage dest, int destX, int destY, ILvImage src, int srcX, int srcY, int w, int h) {
    // With every setting at zero, dest is left untouched and no table is built.
    if (midtones != 0 || brightness != 0 || contrast != 0 || saturation !=0) {
      rebuildCurves();
      Filters.applyLut(dest, src, srcX, srcY, w, h, destX, destY,
          activeCurve, activeCurve, activeCurve, getAlpha());
    }
  }
}
