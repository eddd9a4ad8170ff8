/*
 * Installs the main editing tool's toolbars and crop touch handling when the tool becomes active,
 * and removes that touch handling when it leaves. onAttach must run before onDetach, because it
 * stores the controller that onDetach reads. onAttach rebuilds both toolbar areas from their
 * layouts and hides a share button when the package it checks is not installed. It then puts the
 * crop view back into viewing state with the crop helper's touch listener, and finally refreshes
 * the preview and the alignment, margin and frame icons.
 */
package com.pelnolin.instasquaremaker.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;

import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.crop.CropImageView;

/**
 * The main edit tool. It swaps in the toolbar layouts and hands touch handling on the crop view to
 * the crop helper.
 */
public class EditToolbar extends EditTool {
	/**
	 * Stays null until onAttach runs; onDetach dereferences it without a check.
	 */
	EditController host;

	@Override
	public void onAttach(EditController editController) {
		// Kept so that onDetach can find the crop view again.
		host = editController;
		ViewGroup tops = (ViewGroup) editController.getActivity().findViewById(R.id.top_toolbar_parent);
		// The old views are cleared first, so repeated attaches do not stack the layouts.
		tops.removeAllViews();
		ViewGroup.inflate(editController.getActivity(),R.layout.top_toolbar,tops);
		ViewGroup bots = (ViewGroup) editController.getActivity().findViewById(R.id.bottom_toolbar_parent);
		bots.removeAllViews();
		ViewGroup.inflate(editController.getActivity(),R.layout.bottom_toolbar,bots);
		
		// The share button is hidden when the app is not installed. The parent re-lays itself out
		// so the remaining buttons close the gap.
		if (!editController.getActivity().isPackageInstalled("com.instagram.android")) {
			ImageButton button = (ImageButton) editController.getActivity().findViewById(R.id.buttonInstagramShare);
			if (button != null) {
				button.setVisibility(View.GONE);
				ViewParent pr = button.getParent();
				if (pr!=null)
					pr.requestLayout();
			}
		}
		CropImageView cropView = (CropImageView) editController.getActivity()
				.findViewById(R.id.cropview);
		// Resetting the crop, dropping the change listener and leaving edit mode return the view
		// to plain viewing state before the helper's touch listener takes over its gestures.
		cropView.resetCrop();
		cropView.setOnChangeListener(null);
		cropView.setInEditMode(false);
		cropView
				.setCustomOnTouchListener(editController.getCropHelper()
						.getTouchListener());
		
		if (editController!=null) {
			editController.getActivity().refreshPreview();
			editController.getActivity().updateAlignmentIcon();
			editController.getActivity().updateMarginIcon();
			editController.getActivity().updateFrameIcon();
		}
	}

	@Override
	public void onDetach() {
		CropImageView cropView = (CropImageView) host.getActivity()
				.findViewById(R.id.cropview);

		// Removes the crop helper's touch handling when the tool is left.
		cropView.setCustomOnTouchListener(null);
	}

}
