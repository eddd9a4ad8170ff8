/*
 * Holds fixed integer drawable resource ids for the sticker icons, grouped in one nested class.
 */
package com.dalvolor.stickerview;

public final class StickerResources {

    public static final class DrawableIds {
        public static final int c10=2130837567;
        public static final int flip=2130837624;
        public static final int remove=2130837663;
        public static final int zoominout=2130837694;
    }

}
