/*
 * Runs the crop mode. On attach it fills the top and bottom toolbar parents with crop layouts,
 * seeds the CropImageView from the settings' bounds, and wires five aspect-ratio buttons plus
 * apply and cancel. Ratio buttons set the crop view's mode and orientation and relabel every
 * button to match. Apply copies the crop view's four edges into the settings; both apply and
 * cancel return to the edit toolbar and show stickers again. That switch calls onDetach, which
 * drops the change listener and leaves edit mode, and since the crop view is only looked up in
 * onAttach, the other handlers rely on it having run.
 */
package com.pelnolin.instasquaremaker.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.crop.CropImageView;
import com.pelnolin.instasquaremaker.ImageEditState;

import java.util.LinkedList;

public class CropToolbar extends EditTool

{
    /**
     * Ratio buttons of the current layout, in mode order 0 to 4; highlightRatioButton walks them
     * to refresh labels and backgrounds.
     */
    LinkedList<Button> ratioButtons = new LinkedList<Button>();
    CropImageView cropView = null;

    EditController editController = null;

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editController.showEditToolbar();
            editController.getActivity().setStickersVisible(true);
        }
    };
    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyCropRect();
            editController.showEditToolbar();
            editController.getActivity().setStickersVisible(true);
        }
    };


    /**
     * Returns to the edit toolbar without applying the crop rect, which detaches this tool, then
     * reports true.
     */
    @Override
    public boolean canPreview() {
        editController.showEditToolbar();
        return true;
    }


    /**
     * Click handler shared by the ratio buttons, carrying the crop view mode that each button
     * selects.
     */
    class CropRatioListener implements View.OnClickListener {
        int ratioIndex;
        // index of this button:  0 = free, 1 = 1:1, etc

        public CropRatioListener(int ratioIndex) {
            this.ratioIndex = ratioIndex;
        }

        @Override
        public void onClick(View view) {

            if (view instanceof Button) {

                // Any earlier crop rect is dropped before the new ratio applies.
                cropView.resetCrop();

                // Pressing the button of the current mode again flips the orientation. Example:
                // with 2:3 active, a second tap toggles isModeRev, and the label switches between
                // 2:3 and 3:2.
                if (cropView.getMode() == ratioIndex) {
                    cropView.setModeRev(!cropView.isModeRev());
                }

                // The second argument is true for every ratio except free mode 0.
                cropView.setMode(ratioIndex, ratioIndex != 0);
                // Relabels after the flip, so each label shows the new orientation.
                highlightRatioButton((Button) view);
                cropView.invalidate();
            }

        }
    }

    CropRatioListener freeRatioListener = new CropRatioListener(0);
    CropRatioListener ratio1x1Listener = new CropRatioListener(1);
    CropRatioListener ratio23Listener = new CropRatioListener(2);
    CropRatioListener ratio34Listener = new CropRatioListener(3);
    CropRatioListener ratio916Listener = new CropRatioListener(4);

    CropImageView.OnCropChangeListener cropChangeListener = new CropImageView.OnCropChangeListener() {
        @Override
        public void onCropChanged(CropImageView cropImageView) {
            CropToolbar.this.onCropChanged();
        }
    };

    /**
     * Called by cropChangeListener on every crop change and once at the end of onAttach; it has no
     * body here.
     */
    public void onCropChanged() {

    }

    @Override
    public void onAttach(EditController editController) {
        this.editController = editController;

        // Both toolbar parents are emptied before inflating, so the previous tool's views are
        // gone.
        ViewGroup viewGroup = (ViewGroup) editController.getActivity().findViewById(R.id.bottom_toolbar_parent);
        viewGroup.removeAllViews();
        ViewGroup.inflate(editController.getActivity(), R.layout.crop_view_buttons, viewGroup);

        viewGroup = (ViewGroup) editController.getActivity().findViewById(R.id.top_toolbar_parent);
        viewGroup.removeAllViews();
        ViewGroup.inflate(editController.getActivity(), R.layout.crop_top_toolbar, viewGroup);

        ImageEditState projectSettings = editController.getActivity().getSettings();

        cropView = (CropImageView) editController.getActivity().findViewById(R.id.cropview);
        cropView.resetCrop();
        // Starts from the bounds saved in the settings, so reopening crop shows the last applied
        // rect.
        cropView.setCrop(projectSettings.getLeft(), projectSettings.getTop(), projectSettings.getRight(), projectSettings.getBottom());

        // Each attach begins in free mode with the default orientation, matching the free button
        // highlighted below.
        cropView.setDefaultModeRev();
        cropView.setMode(0);
        cropView.setOnChangeListener(cropChangeListener);


        cropView.setInEditMode(true);


        // The buttons of an earlier attach are gone with their layout.
        ratioButtons.clear();
        Button freeButton = (Button) editController.getActivity().findViewById(R.id.buttonFree);
        freeButton.setOnClickListener(freeRatioListener);
        ratioButtons.add(freeButton);

        Button b11Button = (Button) editController.getActivity().findViewById(R.id.button_1_1);
        b11Button.setOnClickListener(ratio1x1Listener);
        ratioButtons.add(b11Button);

        Button b23Button = (Button) editController.getActivity().findViewById(R.id.button_2_3);
        b23Button.setOnClickListener(ratio23Listener);
        ratioButtons.add(b23Button);

        Button b34Button = (Button) editController.getActivity().findViewById(R.id.button_3_4);
        b34Button.setOnClickListener(ratio34Listener);
        ratioButtons.add(b34Button);

        Button b916Button = (Button) editController.getActivity().findViewById(R.id.button_9_16);
        b916Button.setOnClickListener(ratio916Listener);
        ratioButtons.add(b916Button);


        ImageButton apply = (ImageButton) editController.getActivity().findViewById(R.id.buttonApply);
        apply.setOnClickListener(applyClickListener);

        ImageButton cancel = (ImageButton) editController.getActivity().findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(cancelClickListener);

        highlightRatioButton(freeButton);

        if (editController != null) {
            editController.getActivity().showSquarePreview();
        }

        onCropChanged();
    }


    @Override
    public void onDetach() {
        // Unhooks the listener and leaves edit mode so that later tools get a plain crop view.
        cropView.setOnChangeListener(null);
        cropView.setInEditMode(false);
    }

    /**
     * Resets every ratio button's label and background, then marks the chosen one; passing null
     * leaves none selected.
     */
    private void highlightRatioButton(Button highlight) {

        for (Button b : ratioButtons) {
            b.setText(getRatioLabel(b.getId(), cropView.isModeRev()));
            b.setBackgroundResource(R.drawable.button_rounded_background);

        }
        if (highlight != null) {
            highlight.setBackgroundResource(R.drawable.button_selected_rounded_background);
        }

    }

    /**
     * Maps a button id to its label. When rev is true the smaller number comes first, as in 9:16;
     * otherwise the larger one does, as in 16:9. Unknown ids give an empty string.
     */
    private String getRatioLabel(int id, boolean rev) {

        String result = "";

        switch (id) {
            case R.id.buttonFree:
                result = editController.getActivity().getApplicationContext().getString(R.string.free);
                break;
            case R.id.button_1_1:
                result = "1:1";
                break;
            case R.id.button_2_3:
                result = rev ? "2:3" : "3:2";
                break;
            case R.id.button_3_4:
                result = rev ? "3:4" : "4:3";
                break;
            case R.id.button_9_16:
                result = rev ? "9:16" : "16:9";
                break;
        }
        return result;
    }


    private void applyCropRect() {
        // Edges are read in left, right, top, bottom order but passed to setBounds as left, top,
        // right, bottom.
        float l = cropView.getCropLeft(), r = cropView.getCropRight(), t = cropView.getCropTop(), b = cropView.getCropBottom();

        editController.getActivity().getSettings().setBounds(l, t, r, b);
    }

}
