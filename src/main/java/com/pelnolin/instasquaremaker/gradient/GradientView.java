/*
 * Preview that paints a GradientBrush over the whole view and adds a grey outline, measuring
 * itself as a square. Every setter forwards its value to the brush and invalidates, so the next
 * draw shows the change. The getters read straight from the brush, so the view keeps no color,
 * orientation or mode state of its own.
 */
package com.pelnolin.instasquaremaker.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelnolin.instasquaremaker.brush.GradientBrush;

public class GradientView extends View {
	
	GradientBrush gradient = new GradientBrush();

	public GradientView(Context context) {
		this(context, null);
	}

	public GradientView(Context context, AttributeSet set) {
		this(context, set, 0);
	}

	public GradientView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
	}
	
	public void setColor1(int color) {
		gradient.setStartColor(color);
		invalidate();
	}
	
	public void setColor2(int color) {
		gradient.setEndColor(color);
		invalidate();
	}
	
	public void setVertical(boolean isVertical) {
		gradient.setVertical(isVertical);
		invalidate();
	}
	
	public boolean isVertical() {
		return gradient.isVertical();
	}
	
	/**
	 * The picker's mode value is stored in the brush as its direction.
	 */
	public void setMode(int direction) {
		gradient.setDirection(direction);
		invalidate();
	}
	
	public int getMode() {
		return gradient.getDirection();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// The outline is drawn after the brush so it sits on top of the gradient. Both use the
		// last pixel index, width-1 and height-1, as their far edge.
		Paint paint = new Paint();
		gradient.drawSized(canvas, paint, getWidth() - 1, getHeight() - 1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF777777);
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets the measured size from the specs first; the code below then shrinks the
		// larger side.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int ptop = getPaddingTop();
		int pbottom = getPaddingBottom();

		int widthwithoutpadding = w - pleft - pright;
		int heightwithoutpadding = h - ptop - pbottom;

		// The smaller inner side wins, and padding is added back on each axis. With 300x200
		// measured and 10 px padding on every side, the inner area is 280x180, size is 180, and
		// the result is 200x200.
		int size = Math.min(widthwithoutpadding, heightwithoutpadding);

		int widthwithpadding = size + pleft + pright;
		int heightwithpadding = size + ptop + pbottom;
		setMeasuredDimension(widthwithpadding, heightwithpadding);
	}
}
