/*
 * Uses a single-line, centred, white text view with a black shadow as the sticker's content.
 * getMainView builds and styles that view once and hides the flip control. setText does nothing,
 * and getText returns null, until getMainView has created the view.
 */
package com.dalvolor.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvolor.stickerview.util.AutoResizeTextView;

public class StickerTextView extends StickerView {

	private AutoResizeTextView textView;

	public StickerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public StickerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerTextView(Context context) {
		super(context);
	}

	@Override
	public View getMainView() {
		// Styling runs only on the first call; later calls return the same instance before
		// reaching it.
		if (textView == null) {
			textView =	new AutoResizeTextView(getContext());
			
		} else {
			return textView;
		}

		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(400);
		textView.setShadowLayer(4, 0, 0, Color.BLACK);
		textView.setMaxLines(1);

		FrameLayout.LayoutParams layoutParams =	new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);		

		layoutParams.gravity = Gravity.CENTER;

		textView.setLayoutParams(layoutParams);
		
		// The flip control may not exist yet when this runs, so it is hidden only if present.
		if (this.getImageViewFlip() != null) {
			this.getImageViewFlip().setVisibility(View.GONE);
		}
		
		return textView;
	}
	
	public void setText(String text) {
		if (textView != null) {
	   textView.setText(text);
		}
	}
	
	public String getText() {
		return textView != null ? textView.getText().toString() : null;
	}

	@Override
	protected void a(boolean flag) {
		super.a(flag);
	}

}
