/*
 * Fills a LinearLayout with gradient buttons. It first adds buttons that pair up entries of the
 * preset array. If there are two or more presets, a separator follows. Last comes one button for
 * each color pair with at least two entries. The pair buttons are kept in an array indexed like
 * colorPairs so updateColors can recolor them. populate must run before updateColors, because
 * buttons stays null until then.
 */
package com.pelnolin.instasquaremaker.gradient;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class GradientButtonBuilder
{
	int[][] colorPairs = null;
	GradientButton[] buttons = null;
	Context context;
	int[] presets = null;
	
	public GradientButtonBuilder(Context context, int[] presets, int[][] colorPairs) {
		this.context = context;
		this.colorPairs = colorPairs;
		this.presets = presets;
	}
	
	public void updateColors()
	{
		// A slot is touched only when its pair has two or more entries, the same test populate
		// uses. So null slots are skipped as long as colorPairs has not changed since populate.
		for( int i = 0; i < colorPairs.length && i < buttons.length; i++ )
		{
			if (colorPairs[i].length > 1) {
				buttons[i].setColors(colorPairs[i][0], colorPairs[i][1]);
			}
		}
	}
	
	public void populate(Context cxt, LinearLayout ll, int buttonSize, View.OnClickListener listener)
	{
		float dp = context.getResources().getDisplayMetrics().density;
		// buttonSize is in dp and is scaled by screen density here, while the margins of 5 are raw
		// pixels. Every button shares this one LayoutParams object.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( (int) (buttonSize * dp), (int) (buttonSize * dp));
		layoutParams.setMargins(5, 5, 5, 5);
		
		if (presets != null) {
			
			// Only the first two presets (at most) start pairs, each combined with later entries
			// among the last four. With 5 presets, i=0 starts at index 2 and gives
			// (0,2),(0,3),(0,4); i=1 starts at 3 and gives (1,3),(1,4). With 3 presets the result
			// is (0,1),(0,2),(1,2). With 1 preset no buttons and no separator are made.
			int tempMax = Math.min(presets.length, 3);
			int combineMax = Math.min(presets.length, 4);
			
			for( int i = 0; i < tempMax - 1; i++ )
			{
				int begin = presets.length - combineMax + i + 1;
				for( int j = begin; j < presets.length; j++ ) {
					GradientButton button = createButton( cxt, presets[i], presets[j], layoutParams, listener );
					ll.addView( button );
				}
			}
			
			if (presets.length > 1) {
				SeparatorButton sep = SeparatorButton.createSeparator(cxt, layoutParams);
				ll.addView(sep);
			}
		}
		
		// Sized to colorPairs so indexes match. Slots for pairs shorter than two stay null.
		buttons = new GradientButton[colorPairs.length];
		
		for( int i = 0; i < colorPairs.length; i++ )
		{
			if (colorPairs[i].length > 1)
			{
				GradientButton button = createButton( cxt, colorPairs[i][0], colorPairs[i][1], layoutParams, listener );
				buttons[i] = button;
				ll.addView( button );
			}
		}
	}
	
	/**
	 * All buttons share one listener, so a click handler tells them apart only by the colors it
	 * reads from the clicked view.
	 */
	GradientButton createButton(Context cxt, int color1, int color2, LinearLayout.LayoutParams lp, View.OnClickListener listener)
	{
		GradientButton button = new GradientButton(cxt);
		button.setColors(color1, color2);
		button.setLayoutParams(lp);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(listener);
		return button;
	}
}
