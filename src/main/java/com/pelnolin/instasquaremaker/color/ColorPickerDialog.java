/*
 * A dialog of two panels, three HSV bars, a scrolling row of colour buttons and an OK button. The
 * bars and the buttons both write into newPanel; OK reads newPanel and closes. The bars are set
 * once from the initial colour and never follow a button, so moving a bar after a button pick
 * replaces that colour with the bars' colour.
 */
package com.pelnolin.instasquaremaker.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour: from the photo's, remembered and preset colour buttons, or by hue, saturation
 * and value. The old colour and the new one are shown side by side; OK hands the new one on.
 */
public class ColorPickerDialog extends Dialog {
    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    /**
     * Optional; without one OK only closes the dialog.
     */
    private ColorPickListener listener = null;
    /**
     * Holds the colour that OK hands on.
     */
    private final ColorPickerPanelView newPanel;
    private final SeekBar[] hsvBars = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, int[] colorSamples, int[] dominantColors, int[] presetColors) {
        // The old panel shows the initial colour too.
        this(context, initialColor, initialColor, colorSamples, dominantColors, presetColors);
    }

    public ColorPickerDialog(Context context, int initialColor, int oldColor, int[] colorSamples, int[] dominantColors, int[] presetColors) {
        super(context);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout panels = new LinearLayout(context);
        int panelSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        ColorPickerPanelView oldPanel = new ColorPickerPanelView(context);
        oldPanel.setColor(oldColor);
        // Zero width with weight 1 splits the row equally between the two panels.
        panels.addView(oldPanel, new LinearLayout.LayoutParams(0, panelSize, 1));
        newPanel = new ColorPickerPanelView(context);
        newPanel.setColor(initialColor);
        panels.addView(newPanel, new LinearLayout.LayoutParams(0, panelSize, 1));
        layout.addView(panels);

        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        // Hue in degrees 0 to 360; saturation and value as percent 0 to 100.
        int[] max = {360, 100, 100};
        for (int i = 0; i < 3; i++) {
            hsvBars[i] = new SeekBar(context);
            hsvBars[i].setMax(max[i]);
            // Hue is set as is, the others times 100: opaque red 0xFFFF0000 gives HSV 0, 1, 1 and
            // progress 0, 100, 100.
            hsvBars[i].setProgress(Math.round(i == 0 ? hsv[0] : hsv[i] * 100));
            hsvBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Changes from setProgress are ignored, so only a drag changes the colour.
                    if (fromUser) {
                        // Builds from all three bars at once; HSVToColor returns full alpha, so a
                        // bar drag drops any alpha the initial colour had.
                        newPanel.setColor(Color.HSVToColor(new float[]{hsvBars[0].getProgress(),
                                hsvBars[1].getProgress() / 100f, hsvBars[2].getProgress() / 100f}));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(hsvBars[i]);
        }

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout buttons = new LinearLayout(context);
        // 40 dp buttons; populate puts the click listener only on colour buttons, so the cast
        // below sees only those.
        new ColorButtonFactory(context, dominantColors, presetColors, colorSamples).populate(context, buttons, 40, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPanel.setColor(((ColorButton) v).getBackgroundColor());
            }
        });
        scroll.addView(buttons);
        layout.addView(scroll);

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The colour at the moment OK is pressed; the dialog closes whether or not a
                    // listener is set.
                    listener.onColorPicked(newPanel.getColor());
                }
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }
}
