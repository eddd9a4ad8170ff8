/*
 * Draws an image button as a rectangle filled with a two-color top-to-bottom gradient, plus an
 * optional thin grey outline. Overriding draw without calling super means the ImageButton's own
 * background and image are never painted. The picker reads the colors back through the getters
 * when the button is clicked.
 */
package com.pelnolin.instasquaremaker.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageButton;

public class GradientButton extends ImageButton
{
	int color1 = Color.WHITE;
	int color2 = Color.WHITE;
	
	Paint fillPaint = new Paint();
	Paint borderPaint = new Paint();
	boolean selected = false;
	
	int mode = 0;
	boolean hasBorder = true;

	public GradientButton(Context context) {
		super(context);
	}
	
	public GradientButton(Context context, boolean hasBorder, int color1, int color2) {
		super(context);
		setColors(color1, color2);
		this.hasBorder = hasBorder;
	}
	
	/**
	 * Does not invalidate, so new colors appear only on the next redraw.
	 */
	public void setColors(int color1, int color2) {
		this.color1 = color1;
		this.color2 = color2;
	}
		
	public int getColor1()
	{
		return color1;
	}
	
	public int getColor2()
	{
		return color2;
	}
	
	public int getMode()
	{
		return mode;
	}
	
	@Override
	public void draw (Canvas canvas)
	{
		// The gradient runs from (0,0) to (1, height-1), which is nearly straight down. With a
		// height of 100, color1 is at y=0 and color2 at y=99. A fresh gradient is built on each
		// draw, so size and color changes are picked up.
		LinearGradient lg = new LinearGradient(0, 0, 1, getHeight() - 1,
	            new int[] { color1, color2 },
	            null, Shader.TileMode.MIRROR);  
		
		fillPaint.setShader(lg);
		fillPaint.setStyle(Paint.Style.FILL);		
		
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, fillPaint);
		
		// fillPaint is reused across draws; each draw installs its own shader before filling.
		fillPaint.setShader(null);
		
		if (hasBorder) 
		{
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(0xFF777777);
			
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
		}
	}

}
