/*
 * Drives the blur sliders and the blur-direction button inside a FilterEditPanel. The constructor
 * builds two SliderClickListener instances from the panel. The first reads and writes the radius
 * of the BackgroundBlurFilter held by the settings' history, and the second does the same for the
 * filter held by the transform. Loading the second slider also calls setup and updateBlurIcon,
 * which put the direction button in place, and it points the panel's back action at refreshTools.
 * Every method reaches the settings through the panel's editController, so the panel must have one
 * before any listener runs.
 */
package com.pelnolin.instasquaremaker.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.pelnolin.instasquaremaker.MainActivity;
import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.effects.BackgroundBlurFilter;
import com.pelnolin.instasquaremaker.ui.controls.XSeekBar;

public class BlurToolbar {

    static final String TAG = BlurToolbar.class.getSimpleName();
    /**
     * Owning panel; its editController is the only route to the activity and settings used below.
     */
    FilterEditPanel parentToolbar;

    View.OnClickListener seekBar1Listener;

    View.OnClickListener seekBar2Listener;

    public BlurToolbar(FilterEditPanel prnt) {
        this.parentToolbar = prnt;

        // Slider for the history filter. Each method casts the stored filter to
        // BackgroundBlurFilter, so a filter of another type there throws ClassCastException.
        seekBar1Listener = prnt.new SliderClickListener(R.id.xSeekBar1, R.string.blur_img, 0, R.id.filterBlur, 0, 70) {
            @Override
            void saveValue(XSeekBar seekBar) {

                // Writes the slider value into the radius of the filter already stored in the
                // history.
                BackgroundBlurFilter t = (BackgroundBlurFilter) getEditController().getProjectSettings().getHistory().getFilter();
                t.setRadius(seekBar.getValue());

                Log.d(TAG, "Changing IMage blur");

            }

            @Override
            void loadValue(XSeekBar seekBar) {
                // Replaces the history filter with a new BackgroundBlurFilter on every load,
                // before the slider is read. The slider therefore starts from that new filter's
                // radius rather than from any earlier value.
                getEditController().getActivity().getSettings().getHistory()
                        .setFilter(new BackgroundBlurFilter());
                BackgroundBlurFilter t = (BackgroundBlurFilter) getEditController().getProjectSettings().getHistory().getFilter();
                seekBar.setValue((int) t.getRadius());
            }

            @Override
            protected boolean shouldReset(View seekBar) {
                // Sets the radius to 50 on the filter itself; false is handed back to
                // SliderClickListener in every case.
                BackgroundBlurFilter t = (BackgroundBlurFilter) getEditController().getProjectSettings().getHistory().getFilter();
                t.setRadius(50);

                return false;
            }
        };

        // Slider for the transform's filter; it follows the same pattern as the first slider but
        // works on the transform.
        seekBar2Listener = prnt.new SliderClickListener(R.id.xSeekBar2, R.string.blur_bg, 0, R.id.filterBlur, 0, 70) {
            @Override
            void saveValue(XSeekBar seekBar) {

                BackgroundBlurFilter t = (BackgroundBlurFilter) getEditController().getProjectSettings().getTransform().getFilter();
                t.setRadius(seekBar.getValue());

            }

            @Override
            void loadValue(XSeekBar seekBar) {

                // A filter is created only when the transform has none, so a radius set earlier
                // survives reopening this slider.
                if (!getEditController().getProjectSettings().getTransform().isFilter()) {
                    getEditController().getActivity().getSettings().getTransform().setFilter(new BackgroundBlurFilter());

                }
                // setup and updateBlurIcon run after the filter exists, because updateBlurIcon
                // casts and reads it.
                setup();
                updateBlurIcon();
                // A back press now runs the panel's refreshTools action.
                parentToolbar.setBackAction(parentToolbar.refreshTools);


                BackgroundBlurFilter t = (BackgroundBlurFilter) getEditController().getProjectSettings().getTransform().getFilter();
                seekBar.setValue((int) t.getRadius());

            }


            @Override
            protected boolean shouldReset(View seekBar) {

                BackgroundBlurFilter t = (BackgroundBlurFilter) getEditController().getProjectSettings().getTransform().getFilter();
                t.setRadius(50);

                return false;
            }
        };
    }

    final EditController getEditController() {
        return parentToolbar.editController;
    }

    /**
     * Hides the panel's left buttons and shows only the blur-direction button, wired to
     * blurCycleListener; the -1 is passed through to configureButton.
     */
    void setup() {
        parentToolbar.hideLeftButtons();

        parentToolbar.configureButton(R.id.filterBlur, blurCycleListener, -1);
        parentToolbar.setButtonVisible(R.id.filterBlur, true);

    }


    // blur types: 0 = both directions, 1 = vertical, 2 = horizontal
    private View.OnClickListener blurCycleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Cycles the transform filter's type 0 → 2 → 1 → 0 (both, horizontal, vertical), and
            // any other value falls back to 0. Example: type 2 becomes 1, so the icon switches to
            // blur_v and the preview is redrawn.
            BackgroundBlurFilter bf = (BackgroundBlurFilter) getEditController().getProjectSettings().getTransform().getFilter();
            if (bf.getBlurType() == 0) {
                bf.setBlurType(2);
            } else if (2 == bf.getBlurType()) {
                bf.setBlurType(1);
            } else {
                bf.setBlurType(0);
            }
            updateBlurIcon();
            getEditController().getActivity().refreshPreview();


        }
    };

    void updateBlurIcon() {
        MainActivity activity = getEditController().getActivity();

        // Reads the transform filter, so it must already be a BackgroundBlurFilter. Types other
        // than 1 and 2 show the both-directions icon.
        BackgroundBlurFilter bf = (BackgroundBlurFilter) getEditController().getProjectSettings().getTransform().getFilter();

        ImageButton b2 = (ImageButton) activity.findViewById(R.id.filterBlur);


        if (1 == bf.getBlurType()) {
            b2.setImageResource(R.drawable.blur_v);
        } else if (2 == bf.getBlurType()) {
            b2.setImageResource(R.drawable.blur_h);
        } else {
            b2.setImageResource(R.drawable.blur_both);
        }
    }

}
