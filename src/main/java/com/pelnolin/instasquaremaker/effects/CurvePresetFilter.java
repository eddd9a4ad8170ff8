/*
 * Recolours images with one of 24 fixed tone-curve presets. Each preset holds spline control
 * points for red, green and blue plus a mode. The constructor fills the shared static preset
 * table, then turns the chosen preset into three 256-entry lookup tables by sampling a cubic
 * spline at 0..255 and clamping to 0..255. applyRegion passes those tables to Filters.applyLut in
 * mode 0, or to Filters.applyBwLut in mode 1, blended with the filter's alpha.
 */
package com.pelnolin.instasquaremaker.effects;

import com.pelnolin.imagelib.spline.CubicSpline;
import com.pelnolin.imagelib.java.Filters;
import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.ImageFilter;

public class CurvePresetFilter extends ImageFilter {  
  
  /**
   * Slot of presets that the curves are built from; also compared by isSameType and isSameAs.
   */
  private int presetIndex;
  /**
   * Per-channel lookup tables of 256 entries, indexed by input level and holding output levels in
   * 0..255.
   */
  private int[] redCurve, greenCurve, blueCurve;
  ToneCurveFilter toneFilter = null;
  
  @Override
  public boolean isSameType(ImageFilter oo) {
    // Same type additionally requires the same preset index, so filters using different presets
    // are treated as different types.
    return super.isSameType(oo) && presetIndex == ((CurvePresetFilter) oo).presetIndex;
  }
  
  public CurvePresetFilter(int presetId, ToneCurveFilter tc) {
    // The table is static, so every constructor call replaces it with a fresh 24-entry array;
    // applyRegion on any instance reads it through presetIndex.
    presets = new CurvePreset[24];
    
    // Points with x below 0 or above 255 shape the spline at the ends without ever being sampled,
    // since buildCurve only evaluates 0..255.
    presets[0] = new CurvePreset(
        new int[][] { { -63, -33 }, { 0, 0 }, { 63, 33 }, { 192, 220 }, { 255, 255 }, { 318, 285 } },
        new int[][] { { -63, -53 }, { 0, 0 }, { 63, 53 }, { 192, 213 }, { 255, 255 }, { 318, 285 } },
        new int[][] { { -63, -80 }, { 0, 0 }, { 63, 80 }, { 192, 177 }, { 255, 255 }, { 318, 333 } });
    presets[1] = new CurvePreset(
        new int[][] { { -30, -40 }, { 0, 19 }, { 30, 60 }, { 82, 146 },  { 128, 189 }, { 145, 200 }, {255, 255}, {365, 310} },
        new int[][] { { -46, -71 }, { 0, 0 }, { 46, 71 }, { 115, 188 },  { 160, 220 }, { 230, 243 }, {255, 255}, {280, 267} },
        new int[][] { { -63, -80 }, { 0, 25 }, { 37, 81 }, { 70, 120 },  { 150, 178 }, { 217, 217 }, {255, 255}, {292, 292} });
    presets[2] = new CurvePreset(
        new int[][] { { -86, -79 }, { 0, 30 }, { 86, 109 }, { 128, 171 }, { 221, 232 }, { 255, 244 }, { 289, 267} },
        new int[][] { { -39, -38 }, { 0, 15 }, { 39, 53 }, { 80, 95 },  { 141, 195 }, { 190, 215 }, { 255, 230}, {320, 245} },
        new int[][] { { -44, -30 }, { 0, 15 }, { 44, 61 }, { 85, 115 },  { 130, 178 }, { 178, 210 }, {230, 229}, {255, 223}, {280, 217} });
    
    presets[3] = new CurvePreset(
        new int[][] { { -30, -20 }, { 0, 25 }, { 30, 70 }, { 128, 190 }, { 168, 200 }, { 235, 235 }, {255, 255}, {275, 275} },
        new int[][] { { -35, -50 }, { 0, 25 }, { 35, 75 }, { 70, 124 }, { 100, 160 }, { 150, 195 }, { 210, 230}, {255, 255}, {300, 280} },
        new int[][] { { -44, -30 }, { 0, 35 }, { 40, 70 }, { 80, 124 },  { 120, 160 }, { 178, 185 }, { 220, 215}, {255, 255}, {280, 295} });
    
    presets[4] = new CurvePreset(
        new int[][] { { -52, -43 }, { 0, 19 }, { 52, 81 }, { 128, 160 },  { 227, 225 }, { 255, 242 }},
        new int[][] { { -20, -14 }, { 0, 0 }, { 20, 14 }, { 60, 70 },  { 105, 128}, {150, 180}, {212, 222}, {255, 255} },
        new int[][] { { 0, 20 }, { 41, 61 }, { 80, 105 },  { 124, 144}, {170, 182}, { 220, 210 }, {255, 230} });
    
    presets[5] = new CurvePreset(
        new int[][] { { 0, 0 }, { 41, 28 }, { 105, 100 },  { 150, 162}, {185, 207}, { 255, 255 }},
        new int[][] { { 0,0 }, {40, 25}, {86, 77}, { 125, 130 }, {165, 180}, {214, 230}, {255, 255}},
        new int[][] { { 0,30 }, {41, 60}, {82, 90}, { 126, 127 }, {170, 160}, {234, 210}, {255, 223}});
    
    presets[6] = new CurvePreset(
        new int[][] { { 0, 10 }, { 47, 89}, { 100, 150}, {190, 212}, {232, 233}, {255, 245}},
        new int[][] { { 0,0 }, { 40, 73}, { 86, 125 }, {125, 160}, {172, 186}, {218, 210}, {255, 230} },
        new int[][] { { 0,30 }, { 45, 81}, { 95, 132 }, {138, 165}, {176, 182}, {210, 200}, {255, 219} });
    
    // The trailing 1 sets mode 1, so this preset is applied through Filters.applyBwLut instead of
    // the per-channel lookup.
    presets[7] = new CurvePreset(
        new int[][] { { 0, 30 }, { 68, 105}, { 95, 145}, {174, 216}, {255, 240} },
        new int[][] { { 0, 0 }, { 55, 85}, { 107, 160 }, {200, 210}, {255, 231} },
        new int[][] { { 0, 30 }, { 40, 70}, { 110, 164}, {195, 216}, {255, 230} }, 1);
    
    presets[8] = new CurvePreset(
        new int[][] { { 0, 0 }, { 64, 75}, { 168, 215 }, {255, 255} },
        new int[][] { { 0, 0 }, { 64, 75}, { 168, 215 }, {255, 255} },
        new int[][] { { 0, 0 }, { 64, 75}, { 168, 215 }, {255, 255} }, 1);
    
    presets[9] = new CurvePreset(
        new int[][] { { 0, 25 }, { 47, 81}, { 86, 134}, {120, 180}, {230, 240},{255, 255}},
        new int[][] { { 0, 0 }, { 40, 55}, { 87, 112 }, {132, 172}, {166, 196}, {216, 218}, {255, 240}  },
        new int[][] { { 0, 17 }, { 45, 56 }, { 90, 101 }, {120, 130}, {165, 170}, {212, 196}, {255, 211}});
    
    presets[10] = new CurvePreset(
        new int[][] { { 0, 35 }, { 40, 50}, { 125, 164}, {175, 230}, {255, 255}},
        new int[][] { { 0, 0 }, { 65, 50}, { 92, 102 }, {181, 220}, {255, 255}  },
        new int[][] { { 0, 35 }, { 62, 62}, { 87, 95 }, {132, 156}, {224, 229}, {255, 235}});


    presets[11] = new CurvePreset(
        new int[][] {{0, 72}, {77, 125}, {145, 199}, {190, 220}, {255, 231}},
        new int[][] {{0,50}, {43,54}, {110,121}, {155,167}, {230,233}, {255, 255}},
        new int[][] {{0, 60}, {65,80}, {108,131}, {175,210}, {210,209}, {255, 209}});


    // Slots are filled out of numeric order, but indices 0 through 23 all end up assigned, so any
    // presetId in that range finds a preset.
    presets[13] = new CurvePreset(
        new int[][] {{0,0}, {64,57}, {130,144}, {255,255}, {300, 280}},
        new int[][] {{0,0}, {65,45}, {126,130}, {255,255}},
        new int[][] {{0,0}, {67,34}, {91,63}, {149,135}, {255, 255}});
    
    
    presets[14] = new CurvePreset(
        new int[][] {{0, 11}, {49, 49}, {84,109}, {125,174}, {255,255}},
        new int[][] {{0,33}, {47, 79}, {96,144}, {124,185}, {187,235}, {255,255}},
        new int[][] {{0, 86}, {84, 150}, {167,208}, {255, 235}});
    
    presets[15] = new CurvePreset(
        new int[][] {{0, 35}, {41,68}, {85,115}, {125,165}, {173,200}, {215,227}, {255,255}},
        new int[][] {{0,0}, {39, 61}, {107,134}, {146,178}, {195,217}, {255,255}},
        new int[][] {{0, 0}, {27, 40}, {93,144}, {126,184}, {186,233}, {255, 255}});
    

    presets[17] = new CurvePreset(
        new int[][] {{0,0}, {79,56}, {145,172}, {255, 255}},
        new int[][] {{0, 0}, {52,33}, {179,196}, {255,255}},
        new int[][] {{0, 0}, {129, 106}, {255, 255}});


    presets[16] = new CurvePreset(
        new int[][] {{0,0}, {66,37}, {162,182}, {255, 255}},
        new int[][] {{0, 0}, {98,75}, {255,255}},
        new int[][] {{0, 0}, {61, 78}, {189, 170}, {255, 255}});


    // The blue point at y = -10 is clamped by buildCurve, so level 0 maps to 0 rather than -10.
    presets[12] = new CurvePreset(
        new int[][] {{0,20}, {235,255}},
        new int[][] {{0,10}, {245,255}},
        new int[][] {{0,-10}, {255, 245}}, 1);


    presets[20] = new CurvePreset(
        new int[][] {{0,0}, {68,55}, {131,156}, {188,219}, {255, 255}},
        new int[][] {{0,0}, {73,61}, {180,201}, {255, 255}},
        new int[][] {{0, 79}, {101,109}, {162,159}, {197, 201}, {255, 255}}, 1);

    presets[19] = new CurvePreset(
        new int[][] {{0,0}, {137, 145}, {216, 192}, {255,255}},
        new int[][] {{0,0}, {128, 128}, {255,255}},
        new int[][] {{0, 79}, {96, 115}, {170, 165}, {255, 255}});

    presets[18] = new CurvePreset(
        new int[][] {{0,0}, {49, 57}, {198, 200}, {255,190}},
        new int[][] {{15,0}, {59, 84}, {255, 255}},
        new int[][] {{0, 53}, {147, 172}, {255,198}});

    presets[21] = new CurvePreset(
            new int[][] {{0,0}, {81, 43}, {232, 255}, {255, 255}},
            new int[][] {{0, 11}, {60, 72}, {255, 222}},
            new int[][] {{0, 12}, {255, 231}});

    presets[22] = new CurvePreset(
        new int[][] {{0,0}, {59,94}, {255,255}},
        new int[][] {{0,29}, {94,115}, {255,216}},
        new int[][] {{0,0}, {160, 147}, {255, 222}});
    
    presets[23] = new CurvePreset(
        new int[][] {{19,0}, {64, 67}, {175, 184}, {255, 255}},
        new int[][] {{20, 0}, {80, 58}, {98, 84}, {191, 185}, {255, 255}},
        new int[][] {{0, 31}, {61, 81}, {173, 165}, {255, 244}});
   

    
    redCurve = new int[256];
    greenCurve = new int[256];
    blueCurve = new int[256];
    
    toneFilter = null;
    toneFilter = tc;
    // Must run after the three arrays exist, because fillCurve writes into them; an index outside
    // 0..23 throws ArrayIndexOutOfBoundsException.
    applyPreset(presetId);
    setAlpha(255);
    
  }
  
  @Override
  public Object clone() {
    return (CurvePresetFilter) super.clone();
  }
  
  public CurvePresetFilter(int presetId) {
    // Builds the filter with no tone curve filter attached.
    this(presetId, null);
  }
  
  @Override
  public boolean isSameAs(ImageFilter oo) {
    // Besides the base comparison, the preset index must match; the curves need no check because
    // they follow from the index.
    return super.isSameAs(oo) && presetIndex == ((CurvePresetFilter) oo).presetIndex;
  }
  
  @Override
  public void applyRegion(ILvImage dest, int destX, int destY, ILvImage src, int srcX, int srcY, int w, int h) {
    // Mode 0 maps each channel through its own table; mode 1 hands all three tables to the
    // black-and-white lookup; any other mode leaves dest unchanged.
    if (presets[presetIndex].mode == 0) {
        Filters.applyLut(dest, src, srcX, srcY, w, h, destX, destY, redCurve, greenCurve, blueCurve, getAlpha());
    } else if (1 == presets[presetIndex].mode) {
      Filters.applyBwLut(dest, src, srcX, srcY, w, h, destX, destY, redCurve, greenCurve, blueCurve, getAlpha());
    }
  }
  
  
  /**
   * Stores the index first so later comparisons and applyRegion see the preset the curves were
   * built from.
   */
  private void applyPreset(int index) {
    presetIndex = index;
    CurvePreset preset = presets[index];
    preset.fillCurve(redCurve, 0);
    preset.fillCurve(greenCurve, 1);
    preset.fillCurve(blueCurve, 2);
    
  }

  /**
   * Holds the control points for each channel plus the mode that picks the lookup routine; the
   * point arrays are held by reference, not copied.
   */
  private static class CurvePreset {
    int mode = 0;
    
    public CurvePreset(int[][] redPoints, int[][] greenPoints, int[][] bluePoints, int mode) {
      this.mode = mode;
      this.redPoints = redPoints;
      this.greenPoints = greenPoints;
      this.bluePoints = bluePoints;
    }
    
    public CurvePreset(int[][] redPoints, int[][] greenPoints, int[][] bluePoints) {
      this(redPoints, greenPoints, bluePoints, 0);
    }
    int[][] redPoints, greenPoints, bluePoints;
    void fillCurve(int[] curve, int channel) {
      // Channel 0 is red, 1 green and 2 blue; any other value leaves curve unchanged.
      switch (channel) {
      case 0: 
        buildCurve(curve, redPoints);
        break;
      case 1: 
        buildCurve(curve, greenPoints);
        break;
      case 2: 
        buildCurve(curve, bluePoints);
        break;
      }      
    }
    
    private void buildCurve(int[] curve, int[][] points) {
      // Builds the spline from the points in the order listed, then samples it once per table
      // entry.
      CubicSpline div = new CubicSpline();
      for (int[] p : points) {
        div.addPoint(p[0], p[1]);
      }
      
      for (int i = 0; i < curve.length; i++) {
        // Interpolated values are truncated toward zero and then clamped, e.g. 255.9 becomes 255
        // and -3.2 truncates to -3 and becomes 0.
        curve[i] = Math.max(0, Math.min(255, (int) div.interpolate(i)));
      }
    }
  }
  
  /**
   * Shared by all instances and null until the first constructor call fills it.
   */
  static CurvePreset[] presets = null;
  
}
