/*
 * Builds the filter screen's bottom toolbar: a strip of preset thumbnails plus tool buttons that
 * open a shared slider for vignette, opacity and four tone-curve values. The project's filter list
 * is used by slot. Slot 0 takes the vignette alpha, slot 1 is cast to ToneCurveFilter, and slot 2
 * holds the chosen preset and its opacity. Thumbnail taps write slot 2, while the slider listeners
 * read and write the other slots through loadValue and saveValue. The listeners call
 * updateSelection to keep button state in step with slot 2.
 */
package com.pelnolin.instasquaremaker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.brush.ImageFilter;
import com.pelnolin.instasquaremaker.effects.CopyFilter;
import com.pelnolin.instasquaremaker.effects.CurvePresetFilter;
import com.pelnolin.instasquaremaker.effects.ToneCurveFilter;
import com.pelnolin.instasquaremaker.ui.controls.XSeekBar;

import java.util.LinkedList;

public class FilterPanel extends FilterToolbar {
	private final int editId = R.id.filterEdit;
	private final int blurId = R.id.filterBlur;
	private final int filter3Id = R.id.filter3;
	private final int filter4Id = R.id.filter4;
	private final int filter5Id = R.id.filter5;
	private final int filter6Id = R.id.filter6;
	private final int filter7Id = R.id.filter7;
	private final int editIcon = R.drawable.ic_style_white_24dp;
	private final int opacityIcon = R.drawable.ic_opacity_2_24dp;
	private final int vignetteIcon = R.drawable.ic_radio_button_on_white_24dp;
	private final int brightnessIcon = R.drawable.ic_wb_sunny_white_24dp;
	private final int contrastIcon = R.drawable.ic_contrast_white_24dp;
	private final int shadowsIcon = R.drawable.ic_shadows_24dp;
	private final int highlightsIcon = R.drawable.ic_hilights_24dp;

	/**
	 * Scratch image that each thumbnail is rendered into before being copied to its own bitmap; it
	 * is rebuilt when the thumbnail width changes and released once the strip is built.
	 */
	private ILvImage cachedImage = null;
	/**
	 * Preset prototypes shown as thumbnails; the list is filled only on the first inflation, so
	 * later inflations reuse the same instances.
	 */
	LinkedList<ImageFilter> effects = new LinkedList<ImageFilter>();

	/**
	 * Shows the opacity button only while slot 2 holds a filter other than CopyFilter, and
	 * setButtonVisible also clears its selection. An id of -1, as passed after a thumbnail tap,
	 * changes only that visibility and leaves the other tool buttons as they were. Any other id
	 * selects that one button and deselects the rest.
	 */
	private void updateSelection(int id) {
		ImageFilter sef = editController.getProjectSettings().getFilters().getFilter(2);
		setButtonVisible(blurId, sef!=null&&!(sef instanceof CopyFilter));

		if (-1 != id) {
			setButtonSelected(editId, id==editId);
			setButtonSelected(filter3Id, id==filter3Id);
			setButtonSelected(blurId, id==blurId);
			setButtonSelected(filter4Id, id==filter4Id);
			setButtonSelected(filter5Id, id==filter5Id);
			setButtonSelected(filter7Id, id==filter7Id);
			setButtonSelected(filter6Id, id==filter6Id);
		}
	}

	@Override
	protected ViewGroup inflateTopToolbar() {
		return null;
	}

	@Override
	protected ViewGroup inflateBottomToolbar() {
		ViewGroup res = super.inflateBottomToolbar();
		LinearLayout buttons = (LinearLayout) res
				.findViewById(R.id.filterButtonsLinearLayout);
		setFilterButtonsVisible(true);
		setSeekBar1Visible(false);
		ToneCurveFilter toe = (ToneCurveFilter) editController.getProjectSettings().getFilters().getFilter(1);
		// CopyFilter comes first, followed by the curve presets in display order; the list skips
		// indices 18 and 19 and puts 20 after 23.
		if (effects.size() == 0) {
			effects.add(new CopyFilter());
			effects.add(new CurvePresetFilter(0));
			effects.add(new CurvePresetFilter(1));
			effects.add(new CurvePresetFilter(2));
			effects.add(new CurvePresetFilter(3));
			effects.add(new CurvePresetFilter(4));
			effects.add(new CurvePresetFilter(5));
			effects.add(new CurvePresetFilter(6));
			effects.add(new CurvePresetFilter(7));
			effects.add(new CurvePresetFilter(8));
			effects.add(new CurvePresetFilter(9));
			effects.add(new CurvePresetFilter(10));
			effects.add(new CurvePresetFilter(11));
			effects.add(new CurvePresetFilter(12));
			effects.add(new CurvePresetFilter(13));
			effects.add(new CurvePresetFilter(14));
			effects.add(new CurvePresetFilter(15));
			effects.add(new CurvePresetFilter(16));
			effects.add(new CurvePresetFilter(17));
			effects.add(new CurvePresetFilter(21));
			effects.add(new CurvePresetFilter(22));
			effects.add(new CurvePresetFilter(23));
			effects.add(new CurvePresetFilter(20));
		}
		// Adds one thumbnail button per preset to the strip; a preset gets no button when no
		// preview image is available.
		populateFilters(editController.getActivity(), buttons, effects);

		configureButton(editId, editListener, editIcon);
		configureButton(blurId, opacityListener, opacityIcon);
		configureButton(filter3Id, vignetteListener, vignetteIcon);
		configureButton(filter4Id, brightnessListener, brightnessIcon);
		configureButton(filter5Id, contrastListener, contrastIcon);
		configureButton(filter7Id, highlightsListener,highlightsIcon);
		configureButton(filter6Id, shadowsListener, shadowsIcon);
		// Starts in list mode: back action cleared, preset strip shown, slider hidden and the edit
		// button selected.
		editListener.onClick(null);
		return res;
	}

	/**
	 * Uses the default 0..255 range on slot 0's alpha. A quick second tap on the selected button
	 * zeroes that alpha, and because shouldReset returns false, showSlider still reloads the
	 * slider and shows the zeroed value.
	 */
	View.OnClickListener vignetteListener = new SliderClickListener(R.string.vignette, 0,
			filter3Id) {
		@Override
		void loadValue(XSeekBar slider) {
			super.loadValue(slider);
			updateSelection(filter3Id);
		}
		@Override
		protected boolean shouldReset(View v) {
			editController.getProjectSettings().getFilters().getFilter(0).setAlpha(0);
			editController.getActivity().refreshPreview();
			return false;
		}		
	};
	/**
	 * Edits slot 2's alpha, the strength of the chosen preset; the double-tap reset restores full
	 * opacity of 255.
	 */
	View.OnClickListener opacityListener = new SliderClickListener(R.string.opacity, 2, blurId) {
		@Override
		void loadValue(XSeekBar slider) {
			super.loadValue(slider);
			updateSelection(blurId);
		}
		@Override
		protected boolean shouldReset(View v) {
			editController.getProjectSettings().getFilters().getFilter(2).setAlpha(255);
			editController.getActivity().refreshPreview();
			return false;
		}		
	};
	/**
	 * Range -100..100 on slot 1's tone curve. loadValue first runs the default alpha load, then
	 * overwrites the slider with getBrightness, and saveValue writes setBrightness, so the tone
	 * curve's alpha is not written by this tool.
	 */
	View.OnClickListener contrastListener = new SliderClickListener(R.id.xSeekBar1,
			R.string.contrast, 1, filter5Id,-100,100) {
		@Override
		void loadValue(XSeekBar slider) {
			super.loadValue(slider);
			ToneCurveFilter toe = (ToneCurveFilter) editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				slider.setValue(toe.getBrightness());
			}
			updateSelection(filter5Id);
		}
		@Override
		void saveValue(XSeekBar slider) {
			ToneCurveFilter toe = (ToneCurveFilter) editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				toe.setBrightness(slider.getValue());
			}
		}
		@Override
		protected boolean shouldReset(View v) {
			ToneCurveFilter toe = (ToneCurveFilter) editController.getProjectSettings().getFilters().getFilter(1);
			toe.setBrightness(0);
			editController.getActivity().refreshPreview();
			return false;
		}
	};
	/**
	 * Same pattern as the contrast listener, but it reads and writes the tone curve's midtones
	 * value.
	 */
	View.OnClickListener brightnessListener = new SliderClickListener(R.id.xSeekBar1,
			R.string.brightness, 1, filter4Id,-100,100) {
		@Override
		void loadValue(XSeekBar slider) {
			super.loadValue(slider);
			ToneCurveFilter toe = (ToneCurveFilter) editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				slider.setValue(toe.getMidtones());
			}
			updateSelection(filter4Id);
		}
		@Override
		void saveValue(XSeekBar slider) {
			ToneCurveFilter toe = (ToneCurveFilter)editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				toe.setMidtones(slider.getValue());
			}
		}
		@Override
		protected boolean shouldReset(View v) {
			ToneCurveFilter toe = (ToneCurveFilter)editController.getProjectSettings().getFilters().getFilter(1);
			toe.setMidtones(0);
			editController.getActivity().refreshPreview();
			return false;
		}
	};
	/**
	 * Same pattern, bound to the tone curve's getContrast and setContrast.
	 */
	View.OnClickListener shadowsListener = new SliderClickListener(R.id.xSeekBar1,
			R.string.shadows, 1, filter6Id,-100,100) {
		@Override
		void loadValue(XSeekBar slider) {
			super.loadValue(slider);
			ToneCurveFilter toe = (ToneCurveFilter) editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				slider.setValue(toe.getContrast());
			}
			updateSelection(filter6Id);
		}
		@Override
		void saveValue(XSeekBar slider) {
			ToneCurveFilter toe = (ToneCurveFilter)editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				toe.setContrast(slider.getValue());
			}
		}
		@Override
		protected boolean shouldReset(View v) {
			ToneCurveFilter toe = (ToneCurveFilter)editController.getProjectSettings().getFilters().getFilter(1);
			toe.setContrast(0);
			editController.getActivity().refreshPreview();
			return false;
		}
	};

	/**
	 * Same pattern, bound to the tone curve's getSaturation and setSaturation.
	 */
	View.OnClickListener highlightsListener = new SliderClickListener(R.id.xSeekBar1,
			R.string.highlights, 1, filter7Id,-100,100) {
		@Override
		void loadValue(XSeekBar slider) {
			super.loadValue(slider);
			ToneCurveFilter toe = (ToneCurveFilter) editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				slider.setValue(toe.getSaturation());
			}
			updateSelection(filter7Id);
		}
		@Override
		void saveValue(XSeekBar slider) {
			ToneCurveFilter toe = (ToneCurveFilter)editController.getProjectSettings().getFilters().getFilter(1);
			if (toe!=null) {
				toe.setSaturation(slider.getValue());
			}
		}
		@Override
		protected boolean shouldReset(View v) {
			ToneCurveFilter toe = (ToneCurveFilter)editController.getProjectSettings().getFilters().getFilter(1);
			toe.setSaturation(0);
			editController.getActivity().refreshPreview();
			return false;
		}
	};


	/**
	 * Returns from a slider to the preset strip; inflateBottomToolbar calls it with a null view,
	 * which it never reads.
	 */
	View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setBackAction(null);
			setFilterButtonsVisible(true);
			setSeekBar1Visible(false);
			updateSelection(editId);
		}
	};

	/**
	 * Thumbnail button that remembers the preset it previews.
	 */
	class FilterThumbnailButton extends ImageButton {
		private ImageFilter effect = null;

		public void setEffect(ImageFilter eff) {
			effect = eff;
		}

		public FilterThumbnailButton(Context context) {
			super(context);
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Slot 2 is replaced only when its filter is of a different type, so tapping
					// the current preset again keeps that filter's opacity and skips the preview
					// refresh; a clone is stored rather than the list's own instance.
					ImageFilter eff = editController.getProjectSettings()
							.getFilters().getFilter(2);
					if (eff == null || !eff.isSameType(getEffect())) {
						editController
								.getProjectSettings()
								.getFilters()
								.setFilter(2,
										(ImageFilter) getEffect().clone());
						editController.getActivity().refreshPreview();
					}
					// Passing -1 leaves tool-button selection unchanged and only refreshes the
					// opacity button's visibility for the new slot 2.
					updateSelection(-1);
				}
			});
		}

		public ImageFilter getEffect() {
			return effect;
		}
	}

	/**
	 * Button size is the thumb size in dp converted to pixels and rounded down to an even number.
	 * For example, 54 dp at density 1.5 gives 81, then 80 px, with a 4 px margin and 1 px padding,
	 * so each image is 78 px.
	 */
	public void populateFilters(Context context, LinearLayout buttonLayout,
			LinkedList<ImageFilter> effects) {
		float dp = editController.getActivity().getResources()
				.getDisplayMetrics().density;
		int size = (int) (getThumbSize() * dp);
		size -= size % 2;
		int margin = (int) (3 * dp);
		int padding = Math.max(1, (int) dp);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
				size);
		params.setMargins(margin, margin, margin, margin);
		// All buttons share one LayoutParams object.
		for (ImageFilter itEffect : effects) {
			ImageButton button = createThumbnail(context, itEffect, size
					- padding * 2, padding, params);
			if (button != null) {
				buttonLayout.addView(button);
			}
		}
		// Requests a preview at size 0 after the loop, then frees the scratch image, so the next
		// inflation allocates a new one.
		editController.getPreviewImage(0);
		if (cachedImage != null) {
			cachedImage.release();
			cachedImage = null;
		}
	}

	/**
	 * Renders one preset onto the controller's preview at the given size and wraps the result in a
	 * FilterThumbnailButton; returns null when no preview image is available.
	 */
	private ImageButton createThumbnail(Context context, ImageFilter effect,
			int thumbnailSize, int padding, LinearLayout.LayoutParams params) {
		ImageButton result = null;
		ILvImage thumbSource = editController
				.getPreviewImage(thumbnailSize);
		// The scratch image is kept across calls and rebuilt only when its width no longer matches
		// the requested size.
		if (cachedImage != null && cachedImage.getWidth() != thumbnailSize) {
			cachedImage.release();
			cachedImage = null;
		}
		if (thumbSource != null) {
			if (cachedImage == null) {
				cachedImage = thumbSource.createCompatible();
			}
			effect.apply(cachedImage, thumbSource);
			
			// Copies the result into a fresh bitmap so each button keeps its own pixels while the
			// scratch image is reused for the next preset.
			Bitmap pr = Bitmap.createBitmap(cachedImage.getWidth(),
					cachedImage.getHeight(), Bitmap.Config.ARGB_8888);
			cachedImage.copyTo(pr);
			FilterThumbnailButton b = new FilterThumbnailButton(context);
			b.setBackgroundResource(R.drawable.filter_list_button_bg);
			b.setImageBitmap(pr);
			b.setEffect(effect);
			b.setLayoutParams(params);
			b.setPadding(padding, padding, padding, padding);
			result = b;
		}
		return result;
	}
}
