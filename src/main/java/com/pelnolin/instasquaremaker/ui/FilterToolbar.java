/*
 * Base toolbar for filter screens that wires the cancel and back buttons and offers helpers to
 * show, hide, tint and bind tool buttons looked up by id in the activity. It also provides
 * SliderClickListener, which swaps the preset strip for a shared XSeekBar bound to one slot of the
 * project's filter list. When a back action is set, the back button becomes visible, and
 * canPreview runs that action too. With no action set, canPreview returns to the edit toolbar, as
 * the cancel button does.
 */
package com.pelnolin.instasquaremaker.ui;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelnolin.instasquaremaker.MainActivity;
import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.brush.ImageFilter;
import com.pelnolin.instasquaremaker.ui.controls.XSeekBar;

public class FilterToolbar extends ToolbarPanel {
	private static final String TAG = FilterToolbar.class.getSimpleName();
	private ImageButton backButton;
	/**
	 * Thumbnail edge in dp; FilterPanel multiplies it by the screen density.
	 */
	private int thumbSize = 54;
	/**
	 * Runs on back-button taps and from canPreview; null hides the back button.
	 */
	private Runnable backAction = null;
	/**
	 * Cached tint for selected buttons; 0 means it is not loaded yet, so it is read from resources
	 * on the first selection.
	 */
	private int activeTabColor = 0;

	@Override
	protected ViewGroup inflateBottomToolbar() {
		ViewGroup res = super.inflateBottomToolbar();
		ImageButton button = (ImageButton) res.findViewById(R.id.filterCancel);
		button
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editController.showEditToolbar();
					}
				});
		
		// The back button is found in the activity rather than in the inflated toolbar, and it
		// starts hidden until a back action is set.
		backButton = (ImageButton) editController.getActivity()
				.findViewById(R.id.filterBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backAction!=null)
					backAction.run();
			}
		});
		backButton.setVisibility(View.GONE);
		return res;
	}

	public int getThumbSize() {
		return thumbSize;
	}

	public void setBackAction(Runnable backAction) {
		this.backAction = backAction;
		// Before inflateBottomToolbar has run, backButton is null and only the action is stored.
		if (backButton!=null)
		if (backAction!=null)
			backButton.setVisibility(View.VISIBLE);
		else
			backButton.setVisibility(View.GONE);
	}

	@Override
	public boolean canPreview() {
		if (backAction!=null)
			backAction.run();
		else
			editController.showEditToolbar();
		return true;
	}

	/**
	 * A resId of -1 keeps the button's current icon; a null listener hides the button.
	 */
	public void configureButton(int id, View.OnClickListener clickListener, int resId) {
		ImageButton button = (ImageButton) editController.getActivity()
				.findViewById(id);
		if (button != null) {
			if (-1 != resId)
				button.setImageResource(resId);
			button.setOnClickListener(clickListener);
			if (clickListener!=null)
				button.setVisibility(View.VISIBLE);
			else
				button.setVisibility(View.GONE);
		}
	}
	/**
	 * Also clears the button's selection and tint.
	 */
	public void setButtonVisible(int id, boolean visible) {
		ImageButton button = (ImageButton) editController.getActivity()
				.findViewById(id);
		if (button != null) {
			if (visible)
				button.setVisibility(View.VISIBLE);
			else
				button.setVisibility(View.GONE);
		}
		setButtonSelected(id, false);
	}
	
	void setButtonSelected(int id, boolean sel) {
		ImageButton button = (ImageButton) editController.getActivity()
				.findViewById(id);
		if (button != null) {
			button.setSelected(sel);
			if (sel) {
				if (activeTabColor==0)
					activeTabColor = editController.getActivity().getResources().getColor(R.color.filter_bottom_toolbar_active_tab_color);
				
				// mutate() gives this button its own drawable state, so the MULTIPLY tint does not
				// spread to other views sharing the same icon.
				button.getDrawable().mutate().setColorFilter(activeTabColor,PorterDuff.Mode.MULTIPLY);
			}
			else {
				button.getDrawable().mutate().setColorFilter(null);
			}
		}
		
	}
	/**
	 * Hides each child of the left button group when that group is present.
	 */
	void hideLeftButtons() {
		LinearLayout buttons = (LinearLayout) editController.getActivity()
				.findViewById(R.id.filter_buttons_left);
		if (buttons != null) {
			int n = buttons.getChildCount();
			for (int i = 0; i < n; ++i) {
				View v = buttons.getChildAt(i);
				if (v != null)
					v.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Opens the shared slider for one filter slot. By default, loadValue and saveValue move the
	 * filter's alpha; subclasses override them to bind other values and override shouldReset to
	 * act on a quick second tap.
	 */
	public class SliderClickListener implements View.OnClickListener {
		private int titleResId;
		private int effectId;
		private int sliderId;
		private long lastClickTime;
		private int rangeMin;
		private int rangeMax;
		private int barId;
		/**
		 * Defaults to the xSeekBar1 bar and an alpha range of 0..255.
		 */
		public SliderClickListener(int titleResId, int effectId, int sliderId) {
			this(R.id.xSeekBar1,titleResId,effectId,sliderId,0,255);
		}
		public SliderClickListener(int barId, int titleResId, int effectId, int sliderId, int rangeMin, int rangeMax) {
			this.titleResId = titleResId;
			this.effectId = effectId;
			this.sliderId = sliderId;
			this.rangeMin = rangeMin;
			this.rangeMax = rangeMax;
			this.barId = barId;
		}
		void saveValue(XSeekBar slider) {
			ImageFilter eff = editController.getProjectSettings().getFilters().getFilter(effectId);
			if (eff!=null) {
				eff.setAlpha(slider.getValue());
			}
		}
		void loadValue(XSeekBar slider) {
			ImageFilter eff = editController.getProjectSettings().getFilters().getFilter(effectId);
			if (eff!=null) {
				slider.setValue(eff.getAlpha());
			}
		}
		@Override
		public void onClick(View v) {
			// Ignored while the activity is missing or busy.
			if (editController==null||editController.getActivity()==null) return;
			MainActivity ma = editController.getActivity();
			if (ma.isBusy()) return;
			setFilterButtonsVisible(false);
			setSeekBar1Visible(true);
			showSlider(ma, v, 1);
		}

		protected boolean shouldReset(View v) {
			return false;		
		}
		private void showSlider(final MainActivity ma, final View v, int mul) {
			XSeekBar slider = (XSeekBar)ma.findViewById(barId);
			if (slider!=null) {
				// The listener is replaced each time the slider opens, so only the most recently
				// opened tool saves values. Saving and refreshing the preview happen when dragging
				// stops, while each move just updates the title.
				slider.setOnXSeekBarChangeListener(new XSeekBar.XSeekBarListener() {
					@Override
					public void onStopTracking(XSeekBar seekBar) {
						saveValue(seekBar);
						seekBar.setValueTitle(""+seekBar.getValue());
						editController.getActivity().refreshPreview();
					}
					@Override
					public void onValueChanged(XSeekBar seekBar, int progress,
							boolean fromUser) {
						seekBar.setValueTitle(""+seekBar.getValue());
					}
				});
				slider.setRange(rangeMin, rangeMax);
				slider.setTitleResId(titleResId);
				long t = System.currentTimeMillis();
				boolean reset = false;
				// a second tap within 250 ms on the selected button lets the subclass reset the value
				if (t-lastClickTime<=250&&shouldReset(v)) {
					reset = true;
				}
				else if (v==null||!v.isSelected()) {
					// Tapping an unselected button starts a new sequence; only a tap on the
					// already selected button arms the 250 ms window.
					lastClickTime = 0; 
				}
				else
					lastClickTime = t;
				
				// When a reset happens, the stored value is not reloaded; the shouldReset
				// overrides shown all return false, so the slider is always reloaded here.
				if (!reset) {
					slider.setValueTitle(""+slider.getValue());
					loadValue(slider);
				}
			}
		}
	}
	
}
