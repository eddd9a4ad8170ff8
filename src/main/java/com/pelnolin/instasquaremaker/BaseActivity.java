/*
 * Registers a global layout listener on the decor view from onPostCreate until onDestroy and turns
 * layout passes into calls to two hooks that do nothing unless overridden.
 */
package com.pelnolin.instasquaremaker;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its subclass when the soft keyboard shows and hides: the window's visible part shrinking
 * by more than a sixth of the screen counts as a keyboard of that height.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Remembers the last state reported, so each hook fires once per change, not on every layout
     * pass.
     */
    private boolean keyboardShown = false;

    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // With a root 1920 high and the visible frame ending at 1200, the keyboard is 720,
            // above 1920 / 6 = 320, so it counts as shown.
            int screenHeight = root.getRootView().getHeight();
            int keyboardHeight = screenHeight - visible.bottom;
            if (keyboardHeight > screenHeight / 6) {
                if (!keyboardShown) {
                    keyboardShown = true;
                    onShowKeyboard(keyboardHeight);
                }
            } else if (keyboardShown) {
                keyboardShown = false;
                onHideKeyboard();
            }
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Added once the content exists; the same listener instance is needed to remove it again.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    protected void onDestroy() {
        // Removed before the window goes, so no layout pass reaches a destroyed activity.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroy();
    }

    protected void onShowKeyboard(int keyboardHeight) {
    }

    protected void onHideKeyboard() {
    }
}
