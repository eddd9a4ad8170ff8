/*
 * Builds colour buttons into a row and keeps the list of remembered colours. populate reads three
 * groups; buildSelection and buildDominant update and store the remembered ones after a pick.
 */
package com.pelnolin.instasquaremaker.color;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnolin.instasquaremaker.gradient.SeparatorButton;

/**
 * Fills a row with colour buttons: the photo's colours, the remembered ones and the presets, each
 * group after a separator.
 */
public class ColorButtonFactory {
    /**
     * Preference key for the stored remembered colours.
     */
    static final String REMEMBERED_KEY = "dominantColors";

    private final Context context;
    private final int[][] groups;

    public ColorButtonFactory(Context context, int[] dominantColors, int[] presetColors, int[] colorSamples) {
        this.context = context;
        // Group order is samples, remembered, presets, not the constructor's argument order.
        this.groups = new int[][]{colorSamples, dominantColors, presetColors};
    }

    public void populate(Context cxt, LinearLayout layout, int buttonSize, View.OnClickListener listener) {
        float dp = context.getResources().getDisplayMetrics().density;
        // buttonSize is in dp and is converted to pixels here, but the margins below are raw
        // pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (buttonSize * dp), (int) (buttonSize * dp));
        layoutParams.setMargins(5, 5, 5, 5);
        // A separator goes before each shown group except the first; null or empty groups are
        // skipped without one.
        boolean first = true;
        for (int[] colors : groups) {
            if (colors == null || colors.length == 0) {
                continue;
            }
            if (!first) {
                layout.addView(SeparatorButton.createSeparator(cxt, layoutParams));
            }
            first = false;
            for (int color : colors) {
                // An entry equal to 0 gets no button.
                if (color == 0) {
                    continue;
                }
                ColorButton button = new ColorButton(cxt, color);
                button.setLayoutParams(layoutParams);
                button.setPadding(0, 0, 0, 0);
                button.setOnClickListener(listener);
                layout.addView(button);
            }
        }
    }

    /**
     * Puts the selected colour first among the remembered ones, unless it is a preset; the others
     * move down and the oldest drops out.
     */
    public static void buildSelection(int selectedColor, int[] dominantColors, int[] presetColors) {
        for (int preset : presetColors) {
            if (preset == selectedColor) {
                return;
            }
        }
        int at = dominantColors.length - 1;
        for (int i = 0; i < dominantColors.length; i++) {
            if (dominantColors[i] == selectedColor) {
                at = i;
                break;
            }
        }
        // Shifts entries before the found index down one, dropping that entry: [A, B, C, D] with C
        // selected gives [C, A, B, D], with E gives [E, A, B, C]. Works in place; an empty array
        // has no index 0.
        System.arraycopy(dominantColors, 0, dominantColors, 1, at);
        dominantColors[0] = selectedColor;
    }

    /**
     * Keeps the remembered colours in the app's preferences.
     */
    public static void buildDominant(Context context, int[] dominantColors) {
        StringBuilder value = new StringBuilder();
        for (int color : dominantColors) {
            // Comma-separated decimal ints; opaque colours are negative, so red 0xFFFF0000 is
            // stored as -65536. apply writes in the background.
            value.append(value.length() == 0 ? "" : ",").append(color);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(REMEMBERED_KEY, value.toString()).apply();
    }
}
