/*
 * A vertical layout that inflates a seek bar, a value label and a title, and exposes the bar's
 * zero-based progress as a value offset by minValue. Every constructor goes through init, which
 * inflates and wires the bar. The progress field mirrors the bar via onProgressChanged, and
 * getValue reads that field. The optional listener receives start and stop of tracking and each
 * value change with the offset already added.
 */
package com.pelnolin.instasquaremaker.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnolin.instasquaremaker.R;

public class XSeekBar extends LinearLayout
{
	private SeekBar seekBar = null;
	private TextView valueText = null;
	private TextView titleText = null;
	private String title;
	private boolean showValue;
	private int minValue = 0;
	private int progress = 0;

	/**
	 * The empty default bodies let a subclass override only the callbacks it needs.
	 */
	static public class XSeekBarListener
	{
		public void onStartTracking(XSeekBar bar) { };
		public void onStopTracking(XSeekBar bar) { };
		public void onValueChanged(XSeekBar bar, int value, boolean fromUser) { };
	}

	XSeekBarListener listener = null;

	private void updateLabel()
	{
		// Example: title "Size", minValue 5, progress 3 shows "Size: 8".
		if (showValue)
			valueText.setText(title + ": " + (minValue + progress));
		else
			valueText.setText(title);

	}

	public void init(Context context, String title, boolean showVal, int defaultValue, int range, XSeekBarListener listener)
	{
		setOrientation(LinearLayout.VERTICAL);

		// In a layout preview nothing is inflated, so seekBar and both text views stay null.
		if (isInEditMode())
			return;

		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(infService);
		View content = layoutInflater.inflate(R.layout.xseekbar, this);

		this.title = title;
		this.showValue = showVal;
		this.listener = listener;
		seekBar = (SeekBar) content.findViewById(R.id.seekBar1);
		valueText = (TextView) content.findViewById(R.id.textView1);
		titleText =	(TextView) content.findViewById(R.id.titleText);

		// minValue is still 0 here, so progress equals defaultValue.
		progress = defaultValue - minValue;
		// This bare number stays until the bar reports a progress change, which replaces it with
		// "title: value".
		if (showVal) valueText.setText(String.valueOf(defaultValue));
		seekBar.setMax(range);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				if (XSeekBar.this.listener != null)
					XSeekBar.this.listener.onStopTracking(XSeekBar.this);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				if (XSeekBar.this.listener != null)
					XSeekBar.this.listener.onStartTracking(XSeekBar.this);
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

				progress = arg1;
				if (showValue)
					valueText.setText(XSeekBar.this.title + ": " + (minValue+arg1));

				if (XSeekBar.this.listener != null)
					XSeekBar.this.listener.onValueChanged(XSeekBar.this, minValue + arg1, arg2);
			}
		});

		// Passes defaultValue directly, which matches progress only because minValue is 0 during
		// init. setMax ran first, so the value is clamped to range rather than to the bar's
		// default maximum.
		seekBar.setProgress(defaultValue);
	}

	public void setOnXSeekBarChangeListener(XSeekBarListener listener)
	{
		this.listener = listener;
	}

	public void setShowVal(boolean showVal)
	{
		showValue = showVal;

		updateLabel();
	}

	public void setRange(int minVal, int maxVal)
	{
		// Example: setRange(10, 50) gives a bar of 0..40, and a progress of 15 then reads as 25.
		// Progress and the label are left as they were, so getValue shifts by the change in
		// minValue.
		seekBar.setMax(maxVal - minVal);
		minValue = minVal;
	}

	public void setValue(int val)
	{
		// Values below minValue map to progress 0. Example: minValue 10 and val 4 give progress 0,
		// so getValue returns 10.
		progress = Math.max(0, val - minValue);
		seekBar.setProgress(progress);
	}

	public int getValue()
	{
		return progress + minValue;
	}

	public XSeekBar(Context context)
	{
		super(context);

		// Defaults: empty title, no value shown, starting value 0, range 10, no listener.
		init(context, "", false, 0, 10, null);
	}

	public XSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context, "", false, 0, 10, null);
	}

	public XSeekBar(Context context, String title, boolean showVal, int defaultValue, int range, XSeekBarListener listener)
	{
		super(context);

		init(context, title, showVal, defaultValue, range, listener);
	}

	public void setValueTitle(String title)
	{
		this.title = title;
		updateLabel();
	}

	public void setTitleResId(int resid)
	{
		// titleText is separate from the value label, whose prefix is set by setValueTitle
		// instead.
		titleText.setText(resid);
	}

	public void setTitle(String title)
	{
		titleText.setText(title);
	}
}
