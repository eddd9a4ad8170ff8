package com.pelnolin.instasquaremaker.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageButton;

/**
 * A swatch button filled with its colour and a grey border.
 */
public class ColorButton extends ImageButton {
    private final int color;
    private final Paint paint = new Paint();

    public ColorButton(Context context, int color) {
        super(context);
        this.color = color;
    }

    public int getBackgroundColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF777777);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
