/*
 * Dialog for choosing a two-color gradient from a preview, two color panels, a row of preset
 * gradient buttons, a rotate button, two mode buttons, and OK and Cancel. The two panels hold the
 * chosen colors, and each change to them is copied into the preview, so the preview and the value
 * reported on OK match. Tapping a panel opens a ColorPickerDialog for that color. Tapping a
 * gradient button copies both of its colors. The whole layout is built in the constructor, so
 * every view exists before any callback runs.
 */
package com.pelnolin.instasquaremaker.gradient;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.color.ColorPickerDialog;
import com.pelnolin.instasquaremaker.color.ColorPickerPanelView;

public class GradientPickerDialog extends Dialog {

	private GradientView gradientView;
	private ColorPickerPanelView color1Panel;
	private ColorPickerPanelView color2Panel;
	private OnGradientChangedListener listener;

	/**
	 * Size of each gradient button in dp; populate converts it to pixels.
	 */
	private final int buttonSize = 40;
	GradientButtonBuilder buttonBuilder;

	/**
	 * Swatch list handed to each ColorPickerDialog opened from a panel.
	 */
	int[] presetColors = new int[] { 	0xFFE2B815, 0xFF3887C2, 0xFF7F844F, 0xFF686F7F,
										0xFFD86573, 0xFF9E2F11, 0xFFFCE9EE, 0xFFEBCBD9,
										0xFFE0A0BA, 0xFFC76596, 0xFF7B5791, 0xFF51286E,
										0xFFDBDFE1, 0xFFAAB1B6, 0xFF7F888E, 0xFF656F75,
										0xFFE8DEDC, 0xFFE0D6D4, 0xFFD9CFCE, 0xFFC7C0BF,
										0xFFFEFEE2, 0xFFFEFDD3, 0xFFFBE99E, 0xFFE6CB7C,
										0xFFE5E6ED, 0xFFE0E0E7, 0xFFDBDBE2, 0xFFD5D6DD  };

	private ImageButton mode1Button = null;
	private ImageButton mode2Button = null;
	
	/**
	 * Same array given to the button builder as presets and to ColorPickerDialog. It may be null,
	 * in which case the builder adds no preset buttons.
	 */
	private int[] defaultColors = null;

	/**
	 * Called only from the OK button. mode is the preview's current mode value.
	 */
	public interface OnGradientChangedListener {
		void onGradientChanged(int color1, int color2, boolean isVertical, int mode);
	}

	public GradientPickerDialog(Context context, int initialColor1, int initialColor2,
			boolean isVertical, int mode, int[] hsv_mid,
			int[][] initialColors) {
		super(context, R.style.myBackgroundStyle);
		// Must come before setContentView, which buildLayout calls through setupWindow.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		defaultColors = hsv_mid;
		
		// initialColors must be non-null, because populate reads its length.
		buttonBuilder = new GradientButtonBuilder(getContext(), hsv_mid,
				initialColors);
		setupWindow(initialColor1, initialColor2, isVertical, mode);
	}

	private void setupWindow(int color1, int color2, boolean isVertical,
			int mode) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		buildLayout(color1, color2, isVertical, mode);
	}

	private void buildLayout(int initialColor1, int initialColor2,
			boolean isVertical, int mode) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.gradient_picker, null);
		setContentView(layout);

		gradientView = (GradientView) layout.findViewById(R.id.gradientView1);
		color1Panel = (ColorPickerPanelView) layout.findViewById(R.id.color1);
		color2Panel = (ColorPickerPanelView) layout.findViewById(R.id.color2);

		LinearLayout buttonsLayout = (LinearLayout) layout
				.findViewById(R.id.colorButtonsLayout);

		buttonBuilder.populate(getContext(), buttonsLayout, buttonSize,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The colors are written to the panels first and then read back from them,
						// so the preview shows exactly what the panels store.
						if (v instanceof GradientButton) {
							color1Panel.setColor(((GradientButton) v)
									.getColor1());
							color2Panel.setColor(((GradientButton) v)
									.getColor2());
							gradientView.setColor1(color1Panel.getColor());
							gradientView.setColor2(color2Panel.getColor());
						}
					}
				});

		// Relies on populate having filled the button array just above.
		buttonBuilder.updateColors();

		ImageButton rotateButton = (ImageButton) layout
				.findViewById(R.id.imageButtonRotate);

		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Colors are swapped only when switching to vertical. Starting horizontal with
				// (A,B), one tap gives vertical (B,A), a second gives horizontal (B,A), and only
				// the fourth returns to horizontal (A,B).
				gradientView.setVertical(!gradientView.isVertical());

				if (gradientView.isVertical()) {
					int tmp = color1Panel.getColor();
					color1Panel.setColor(color2Panel.getColor());
					color2Panel.setColor(tmp);
					gradientView.setColor1(color1Panel.getColor());
					gradientView.setColor2(color2Panel.getColor());
				}
			}
		});

		mode1Button = (ImageButton) layout.findViewById(R.id.imageButtonMode1);
		mode1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gradientView.setMode(0);
				updateModeIcons();
			}
		});

		mode2Button = (ImageButton) layout.findViewById(R.id.imageButtonMode2);
		mode2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gradientView.setMode(1);
				updateModeIcons();
			}
		});

		Button okButton = (Button) layout.findViewById(R.id.buttonOK);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, OK does nothing, not even close the dialog; only Cancel
				// closes it then.
				if (listener != null) {
					listener.onGradientChanged(color1Panel.getColor(),
							color2Panel.getColor(), gradientView.isVertical(),
							gradientView.getMode());
					dismiss();
				}
			}
		});

		Button cancelButton = (Button) layout.findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		View.OnClickListener panelOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the panel's current color; a pick updates both the panel and
				// the preview.
				final ColorPickerDialog dialog = new ColorPickerDialog(
						getContext(), color1Panel.getColor(),
						defaultColors, null,
						presetColors);

				dialog.setListener(new ColorPickerDialog.ColorPickListener() {
					@Override
					public void onColorPicked(int color) {
						color1Panel.setColor(color);
						gradientView.setColor1(color);
					}
				});

				dialog.show();

			}
		};

		color1Panel.setOnClickListener(panelOnClick);

		// The variable is reused for the second panel; the first listener is already attached, so
		// reassigning it does not affect color1Panel.
		panelOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ColorPickerDialog dialog = new ColorPickerDialog(
						getContext(), color2Panel.getColor(),
						defaultColors, null,
						presetColors);

				dialog.setListener(new ColorPickerDialog.ColorPickListener() {
					@Override
					public void onColorPicked(int color) {
						color2Panel.setColor(color);
						gradientView.setColor2(color);
					}
				});

				dialog.show();

			}
		};

		color2Panel.setOnClickListener(panelOnClick);

		// Initial values are applied after all listeners are wired. setMode runs before
		// updateModeIcons so the icons reflect the starting mode.
		color1Panel.setColor(initialColor1);
		color2Panel.setColor(initialColor2);
		gradientView.setColor1(initialColor1);
		gradientView.setColor2(initialColor2);
		gradientView.setVertical(isVertical);
		gradientView.setMode(mode);
		updateModeIcons();
	}

	public void setListener(OnGradientChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// Only the two colors are saved; orientation and mode are not restored by
		// onRestoreInstanceState.
		state.putInt("mColor1", color1Panel.getColor());
		state.putInt("mColor2", color2Panel.getColor());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt yields 0 when a key is missing.
		color1Panel.setColor(savedInstanceState.getInt("mColor1"));
		color2Panel.setColor(savedInstanceState.getInt("mColor2"));
		gradientView.setColor1(color1Panel.getColor());
		gradientView.setColor2(color2Panel.getColor());
	}

	/**
	 * The active mode button gets the darker tint and the other the lighter one. Any mode other
	 * than 1 is shown as mode 0. The null checks guard calls made before both buttons are looked
	 * up.
	 */
	private void updateModeIcons() {
		if (1 == gradientView.getMode()) {
			int col = 0xCC101111;
			if (mode2Button != null) {
				mode2Button.setColorFilter(col);
			}
			col = 0xCC505151;

			if (mode1Button != null) {
				mode1Button.setColorFilter(col);
			}

		} else {
			int col = 0xCC101111;
			if (mode1Button != null) {
				mode1Button.setColorFilter(col);
			}
			col = 0xCC505151;

			if (mode2Button != null) {
				mode2Button.setColorFilter(col);
			}
		}
	}
}
