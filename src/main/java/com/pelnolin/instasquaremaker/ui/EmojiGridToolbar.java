/*
 * Shows a grid of emoji images loaded from the app's assets and lets the user drop them onto the
 * image as stickers. Attaching inflates the emoji bottom toolbar and starts an AsyncTask that
 * decodes every file in the asset folder off the UI thread. It also hands the crop view's touch
 * handling to the controller's crop helper. When the task finishes, the grid is shown with an
 * EmojiAdapter and the progress bar is hidden, and detaching removes the custom touch listener
 * again.
 */
package com.pelnolin.instasquaremaker.ui;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelnolin.instasquaremaker.MainActivity;
import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.crop.CropImageView;
import com.nineoldandroids.view.ViewHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EmojiGridToolbar extends EmojiToolbar {
	private static final String TAG = EmojiGridToolbar.class.getSimpleName();
	
	private final String assetDir = "72x72";
    private LinearLayout emojiLayout;
    private GridView emojiGrid;
    
    private int emojiSize = 48;
    

    /**
     * Returning null skips ToolbarPanel's top inflation, so the top toolbar parent keeps whatever
     * the previous tool left there.
     */
    @Override
    protected ViewGroup inflateTopToolbar()
    {
    	return null;
    }
    
	@Override
    protected ViewGroup inflateBottomToolbar() {

        // The superclass picks the emoji layout and wires cancel before the grid is looked up in
        // it.
        ViewGroup viewGroup = super.inflateBottomToolbar();

        emojiLayout = (LinearLayout) viewGroup.findViewById(R.id.filterButtonsLinearLayout);
        emojiGrid = (GridView) viewGroup.findViewById(R.id.emoji_gl);
        
        // The grid stays hidden, offset by twice its current height, until the load task shows it.
        ViewHelper.setY(emojiGrid, emojiGrid.getHeight() * 2);
        emojiGrid.setVisibility(View.GONE);

        hideLeftButtons();

        // Runs directly on the UI thread; editController is already set, because
        // ToolbarPanel.onAttach called this method.
        loadRunnable.run();

        return viewGroup;
    }

    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {

            clearAndLoad(emojiLayout);

            // With onDone cleared, canPreview falls back to showing the edit toolbar.
            setOnDone(null);

            hideLeftButtons();
            setFilterButtonsVisible(true);
            setSeekBar1Visible(false);



        }
    };

    @Override
    public void onAttach(EditController editController) {
        super.onAttach(editController);

        // super.onAttach runs first so the toolbars exist. The crop view is then reset, stops
        // reporting changes and leaves crop edit mode, so the crop helper's touch listener handles
        // touches.
        CropImageView cropView = (CropImageView) editController.getActivity().findViewById(R.id.cropview);

        cropView.resetCrop();
        cropView.setOnChangeListener(null);

        // we will use cropview's touch listener
        cropView.setInEditMode(false);
        cropView.setCustomOnTouchListener(editController.getCropHelper().getTouchListener());
    }

    @Override
    public void onDetach() {

        CropImageView cropView = (CropImageView) editController.getActivity().findViewById(R.id.cropview);
        cropView.setCustomOnTouchListener(null);

    }



    private void clearAndLoad(LinearLayout filterButtonsLayout)
    {

        filterButtonsLayout.removeAllViews();
        MainActivity ma = editController.getActivity();
        // Each call starts a fresh task; the grid is filled when that task completes, not here.
        new EmojiLoadTask(editController).execute();
        
        ma.enableEmojiHandles(true);
        
    }
    
    private class EmojiLoadTask extends AsyncTask<Void, Void, EmojiAdapter>
    {

    	private EditController editController;
    	
    	public EmojiLoadTask(EditController editController)
    	{
    		this.editController = editController;
    	}
    	
    	@Override
    	protected void onPreExecute()
    	{
    		setProgressVisible(true);
    		
    		super.onPreExecute();
    	}
    	
		@Override
		protected EmojiAdapter doInBackground(Void... params)
		{
			ArrayList<EmojiItem> emojis = new ArrayList<EmojiItem>();

			AssetManager assetManager;

			try
			{
				assetManager = editController.getActivity().getAssets();
				// A list or open failure ends the loop, and emojis decoded before it are still
				// returned. The loop index becomes each item's id.
				String[] files = assetManager.list(assetDir);

				if (files != null)
				{
					for (int i = 0; i < files.length; i++) {
						String asset = assetDir + "/" + files[i];

						Log.d(TAG, "PNG: " + asset);

						InputStream in = editController.getActivity().getAssets().open(asset);
						// Each asset is fully decoded here, off the UI thread, so the grid only
						// sets ready drawables.
						Drawable drawable = Drawable.createFromStream(in, null);
						in.close();
						EmojiItem emoji = new EmojiItem(i, drawable, asset);
						emojis.add(emoji);
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return new EmojiAdapter(editController, emojis);
		}
		
		@Override
		protected void onPostExecute(EmojiAdapter emojiAdapter)
		{
			// onPostExecute runs on the UI thread, where the grid and progress bar can be changed.
			showEmojis(emojiAdapter);
		}

		protected void showEmojis(EmojiAdapter emojiAdapter)
		{
			emojiGrid.setVisibility(View.VISIBLE);
			emojiGrid.setAdapter(emojiAdapter);
			
			setProgressVisible(false);
		}
    }

    
}
