/*
 * Base for emoji tools. It swaps in the emoji toolbar layout, wires its cancel button, controls
 * its progress bar and turns emoji handles on and off over the tool's life. canPreview turns the
 * handles off and then either runs an optional done action or returns to the edit toolbar.
 */
package com.pelnolin.instasquaremaker.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelnolin.instasquaremaker.R;

public class EmojiToolbar extends ToolbarPanel {

	private static final String TAG = EmojiToolbar.class.getSimpleName();
	
	private ImageButton cancelButton;
	private ProgressBar progressBar;
	private Runnable onDoneRunnable = null;
	
	@Override 
	protected ViewGroup inflateBottomToolbar() {
		// Set before the superclass inflates, so ToolbarPanel inflates the emoji layout instead of
		// the filter one.
		setBottomLayoutRes(R.layout.emoji_toolbar);

		ViewGroup viewGroup = super.inflateBottomToolbar();
		
		progressBar  = (ProgressBar) viewGroup.findViewById(R.id.emoji_pb);
		
		cancelButton = (ImageButton) viewGroup.findViewById(R.id.filterCancel);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Cancel disables the handles and returns to the edit toolbar without running
            	// onDone.
            	editController.getActivity().enableEmojiHandles(false);
               editController.showEditToolbar();
            }
        });
		
		editController.getActivity().setEmojiHandlesEnabled(true);
		
		return viewGroup;
	}
	
	/**
	 * Needs inflateBottomToolbar to have run, since progressBar is found there.
	 */
	protected void setProgressVisible(boolean visible)
	{
		if(visible)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setOnDone(Runnable doneRunnable)
	{
		onDoneRunnable = doneRunnable;
	}
	
	@Override
    public boolean canPreview() {
    	// Handles are switched off before leaving, whichever exit is taken below.
    	editController.getActivity().enableEmojiHandles(false);
    	editController.getActivity().setEmojiHandlesEnabled(false);

        if(onDoneRunnable != null)
        {
        	onDoneRunnable.run();
        }
        else
        {
        	editController.showEditToolbar();
        }
        
        return true;
    }
	
	/**
	 * Hides every child of filter_buttons_left when that layout is present; does nothing
	 * otherwise.
	 */
	void hideLeftButtons() {

        LinearLayout buttonsLayout = (LinearLayout) editController.getActivity().findViewById(R.id.filter_buttons_left);
        if(buttonsLayout!=null){
            for( int i =0; i < buttonsLayout.getChildCount(); i++ ){
                View v = buttonsLayout.getChildAt(i);
                if(v!=null){
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

}
