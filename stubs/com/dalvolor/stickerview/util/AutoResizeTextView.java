// Stand-in for the sticker library's auto-resizing text view: shrinks its text size until the
// text fits its width and height.
package com.dalvolor.stickerview.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    private static final float MIN_SIZE = 8f;
    private float maxSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxSize = getTextSize();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        maxSize = getTextSize();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fit();
    }

    private void fit() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        String text = getText().toString();
        float size = maxSize;
        paint.setTextSize(size);
        while (size > MIN_SIZE && (paint.measureText(text) > width || paint.getFontSpacing() > height)) {
            size -= 1f;
            paint.setTextSize(size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
