/*
 * Thin vertical divider placed between the preset buttons and the pair buttons. It paints a
 * grey-black-grey gradient, darkest at mid-height and fading to grey at both ends.
 */
package com.pelnolin.instasquaremaker.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class SeparatorButton extends ImageButton {


	public SeparatorButton(Context cxt) {
		super(cxt);
	}

	public static SeparatorButton createSeparator(Context cxt, LinearLayout.LayoutParams lp) {
		SeparatorButton sep = new SeparatorButton(cxt);
		sep.setLayoutParams(lp);
		sep.setPadding(0, 0, 0, 0);
		return sep;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The offered height is used whatever the spec mode is. Because the divider shares the
		// buttons' LayoutParams, this is normally the button height. The width set in those params
		// is ignored.
		int h = MeasureSpec.getSize(heightMeasureSpec);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// One dp rounded up to whole pixels: a density of 1.5 gives ceil(1.5) = 2 px, and a
		// density of 1 gives 1 px.
		int size = (int)Math.ceil(dm.density * 1f);
		setMeasuredDimension(size, h);
	}

	@Override
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		// With null positions the three colors are evenly spaced, so black falls at the midpoint.
		// The divider is only a pixel or two wide, so the gradient runs almost straight down.
		LinearGradient lg = new LinearGradient(0, 0,
				getWidth(), getHeight() - 1,
				new int[] { 0xFFBBBBBB, Color.BLACK, 0xFFBBBBBB }, null,
				Shader.TileMode.MIRROR);

		paint.setShader(lg);
		paint.setStyle(Paint.Style.FILL);

		canvas.drawRect(0, 0, getWidth(), getHeight() - 1, paint);
		paint.setShader(null);
	}

}
