/*
 * Owns the active editing tool and switches between the crop, edit, blur, filter and emoji tools,
 * each created once and reused on every switch. setCurrentToolbar detaches the old tool before
 * attaching the new one, since all of them inflate into the same toolbar parents. The controller
 * also hands out the activity, its settings and the crop touch helper. It keeps a cached square
 * preview cut from the center of the base image.
 */
package com.pelnolin.instasquaremaker.ui;

import android.app.ProgressDialog;
import android.os.SystemClock;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.ImageEditState;
import com.pelnolin.instasquaremaker.MainActivity;
import com.pelnolin.instasquaremaker.crop.CropTouchController;

public class EditController {
    boolean busy = false;
    ProgressDialog progressDialog = null;

    MainActivity activity = null;
    ILvImage previewImage = null;

    CropTouchController cropHelper = new CropTouchController(this);


    public CropTouchController getCropHelper() {
        return cropHelper;
    }

    EditToolbar editToolbar = new EditToolbar();
    CropToolbar cropToolbar = new CropToolbar();


    EditTool currentToolbar = null;

    FilterEditPanel blurToolbar = new FilterEditPanel();
    FilterPanel filterToolbar = new FilterPanel();
    EmojiGridToolbar emojiToolbar = new EmojiGridToolbar();

    public EditTool getCurrentToolbar() {
        return currentToolbar;
    }


    private long touchDeadline = 0;

    /**
     * Stores the moment input is blocked until, on the elapsed-realtime clock. Longer requests are
     * clamped, so 5000 gives a deadline one second ahead.
     */
    public void blockInputFor(long ms) {
        ms = Math.min(1000, ms); // 1 sec max
        touchDeadline = SystemClock.elapsedRealtime() + ms;

    }

    private int unusedCounter = 0;


    public EditController(MainActivity activity) {
        this.activity = activity;
    }

    public MainActivity getActivity() {
        return activity;
    }

    public ImageEditState getProjectSettings() {
        return activity.getSettings();
    }


    /**
     * onDetach of the old tool runs before onAttach of the new one, and passing null only
     * detaches. If onAttach throws, currentToolbar stays null.
     */
    public void setCurrentToolbar(EditTool toolbar) {
        if (currentToolbar != null) {
            currentToolbar.onDetach();
            currentToolbar = null;
        }
        if (toolbar != null) {
            toolbar.onAttach(this);
            currentToolbar = toolbar;
        }
    }

    public void showBlurToolbar() {
        setCurrentToolbar(blurToolbar);
    }

    public void showCropToolbar() {
        setCurrentToolbar(cropToolbar);
    }

    public void showEditToolbar() {
        setCurrentToolbar(editToolbar);
    }
    public void showFilterToolbar() {
        setCurrentToolbar(filterToolbar);
    }
    public void showEmojiToolbar () {
        setCurrentToolbar(emojiToolbar );
    }

    /**
     * Cuts the largest centered square from base and scales it into a new tw x th image. Example:
     * a 400x300 base gives min 300, so a 300x300 source square at (50, 0) is used.
     */
    static ILvImage scaleCenterCrop(ILvImage base, int tw, int th ) {
        if ( base == null) {
            return null;
        } else {
            ILvImage image = new ILvImage(tw, th, 2 );
            if ( base != null ) {
                int min  = Math.min(base.getWidth(), base.getHeight());
                image.pasteScaled(0,0, image.getWidth(), image.getHeight(), base, (base.getWidth()-min)/2,(base.getHeight()-min)/2, min, min, 0);
            }
            return image;
        }

    }
    /**
     * Keeps a single preview. A different max releases it and builds a new max x max image from
     * the base; max 0 releases any cached preview and returns null.
     */
    public ILvImage getPreviewImage(int max) {
        if ( previewImage != null && previewImage.getWidth() != max ) {
            previewImage.release();
            previewImage = null;
        }
        if ( previewImage == null && max != 0) {
            previewImage = scaleCenterCrop(activity.getBaseState().getImage(), max, max );
        }
        return previewImage;
    }

}
