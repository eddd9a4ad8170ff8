/*
 * Base tool that fills the bottom and top toolbar parents from layout resources on attach. Its
 * cancel and apply listeners return to the edit toolbar, and apply first calls the onApply hook.
 * Subclasses pick layouts through setBottomLayoutRes or topLayoutRes and can override the inflate
 * methods. The visibility helpers find views by id in the activity, so they act on whatever layout
 * is inflated at the time.
 */
package com.pelnolin.instasquaremaker.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.ui.controls.XSeekBar;

public class ToolbarPanel extends EditTool {
    EditController editController = null;


    /**
     * Defaults used unless a subclass changes them; a topLayoutRes of -1 leaves the top parent
     * empty.
     */
    int bottomLayoutRes = R.layout.filter_bottom_toolbar;
    int topLayoutRes = R.layout.crop_top_toolbar;

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editController.showEditToolbar();
        }
    };
    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onApply();
            editController.showEditToolbar();
        }
    };

    protected void setBottomLayoutRes(int bottomLayoutRes) {
        this.bottomLayoutRes = bottomLayoutRes;
    }

    /**
     * Clears the bottom parent and inflates bottomLayoutRes into it, returning the parent rather
     * than the inflated child.
     */
    protected ViewGroup inflateBottomToolbar() {
        ViewGroup viewGroup = (ViewGroup) editController.getActivity().findViewById(R.id.bottom_toolbar_parent);
        viewGroup.removeAllViews();
        ViewGroup.inflate(editController.getActivity(), bottomLayoutRes, viewGroup);
        return viewGroup;
    }

    protected ViewGroup inflateTopToolbar() {

        ViewGroup viewGroup = (ViewGroup) editController.getActivity().findViewById(R.id.top_toolbar_parent);
        viewGroup.removeAllViews();
        if (-1 != topLayoutRes) {
            ViewGroup.inflate(editController.getActivity(), topLayoutRes, viewGroup);
        }

        return viewGroup;
    }

    @Override
    public void onAttach(EditController editController) {
        // editController must be set before inflating, since both inflate methods and subclass
        // overrides read it.
        this.editController = editController;

        inflateBottomToolbar();
        inflateTopToolbar();

    }

    @Override
    public void onDetach() {
    }


    /**
     * Hook run by applyClickListener before returning to the edit toolbar; it is empty here.
     */
    protected void onApply() {
    }

    void setFilterButtonsVisible(boolean visible) {
        // Expects filterButtonsLinearLayout in the current layout, whereas the seek bar helpers
        // below skip a missing bar.
        LinearLayout buttonsLayout = (LinearLayout) editController.getActivity().findViewById(R.id.filterButtonsLinearLayout);
        buttonsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setSeekBar1Visible(boolean visible) {
        XSeekBar bar = (XSeekBar) editController.getActivity().findViewById(R.id.xSeekBar1);
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void setSeekBar2Visible(boolean visible) {
        XSeekBar bar = (XSeekBar) editController.getActivity().findViewById(R.id.xSeekBar2);
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


}
