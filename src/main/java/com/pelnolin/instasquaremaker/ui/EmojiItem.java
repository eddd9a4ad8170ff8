/*
 * An immutable record of one sticker in the grid, pairing an int id with its loaded Drawable and
 * the asset path it came from. The three values are fixed at construction and only read back
 * through getters.
 */
package com.pelnolin.instasquaremaker.ui;

import android.graphics.drawable.Drawable;

/**
 * One sticker of the emoji grid: its index in the asset listing, its image and its asset path.
 */
public class EmojiItem {
    private final int id;
    private final Drawable drawable;
    private final String assetPath;

    public EmojiItem(int id, Drawable drawable, String assetPath) {
        this.id = id;
        this.drawable = drawable;
        this.assetPath = assetPath;
    }

    public int getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
