/*
 * Builds the filter panel's bottom toolbar and switches it between a root row of tool buttons and
 * sub-rows for solid colors, gradients and pattern groups. Each pick is written into the edit
 * controller's settings, followed by a blockInputFor call and a preview refresh. refreshTools
 * rebuilds the root row through fillToolbar, and every sub-row registers refreshTools as its back
 * action so the panel can return to the root. Colors and gradients can come either from inline
 * buttons or from a picker dialog opened by the filterEdit button. Pattern previews are made by
 * tiling a brush's tile bitmap, which is cached in patternBitmap and shared by every render call.
 */
package com.pelnolin.instasquaremaker.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelnolin.instasquaremaker.ImageHolder;
import com.pelnolin.instasquaremaker.MainActivity;
import com.pelnolin.instasquaremaker.R;
import com.pelnolin.instasquaremaker.brush.AbstractBrush;
import com.pelnolin.instasquaremaker.brush.GradientBrush;
import com.pelnolin.instasquaremaker.color.ColorButton;
import com.pelnolin.instasquaremaker.color.ColorButtonFactory;
import com.pelnolin.instasquaremaker.color.ColorPickerDialog;
import com.pelnolin.instasquaremaker.crop.CropImageView;
import com.pelnolin.instasquaremaker.ImageEditState;
import com.pelnolin.instasquaremaker.gradient.GradientButton;
import com.pelnolin.instasquaremaker.gradient.GradientButtonBuilder;
import com.pelnolin.instasquaremaker.gradient.GradientPickerDialog;
import com.pelnolin.instasquaremaker.shapes.DrawableLibrary;
import com.pelnolin.instasquaremaker.shapes.DrawableLibrary.DrawableGroup;

import java.util.LinkedList;

public class FilterEditPanel extends FilterToolbar {

    /**
     * Id of the button that configureButton rebinds in the color and gradient sub-rows, to open
     * the color picker or the gradient picker respectively.
     */
    final int filterEditId = R.id.filterEdit;
    final int editButtonId = R.id.filterEdit;
    final int blurButtonId = R.id.filterBlur;
    final int editIconRes = R.drawable.ic_edit_white_24dp;
    final int paletteIconRes = R.drawable.ic_palette_white_24dp;
    /**
     * Blur helper built with this panel; blurAction fires both of its seek-bar listeners.
     */
    private BlurToolbar filterState = new BlurToolbar(this);
    /**
     * Button edge in dp, converted to pixels with the screen density wherever buttons are built,
     * so 48 dp at density 3.0 gives 144 px.
     */
    int buttonSizeDp = 48;
    Runnable colorRefresher = null;
    Runnable gradientRefresher = null;
    /**
     * Row holding the current tool buttons; assigned in inflateBottomToolbar, then cleared and
     * refilled each time the panel switches rows.
     */
    LinearLayout toolButtonsLayout;

    /**
     * Returns to the root row: rebuilds the tool buttons, drops the back action, shows the filter
     * buttons and hides both seek bars.
     */
    Runnable refreshTools = new Runnable() {
        @Override
        public void run() {
            fillToolbar(toolButtonsLayout);
            setBackAction(null);
            hideLeftButtons();
            setFilterButtonsVisible(true);
            setSeekBar1Visible(false);
            setSeekBar2Visible(false);
        }
    };

    /**
     * Runs the blur toolbar's two seek-bar listeners with a null view, hides the first seek bar,
     * blocks input and refreshes the preview; the blur button then shows the second seek bar.
     */
    Runnable blurAction = new Runnable() {
        @Override
        public void run() {
            filterState.seekBar1Listener.onClick(null);
            filterState.seekBar2Listener.onClick(null);
            setSeekBar1Visible(false);
            editController.blockInputFor(200);
            editController.getActivity().refreshPreview();
        }
    };

    /**
     * Opens a color picker with the current background color as both of its initial values; it
     * does nothing without a controller or activity, or while the activity reports busy.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((editController != null) && (editController.getActivity() != null)) {
                MainActivity activity = editController.getActivity();
                if (activity.isBusy()) {
                    return;
                }

                activity.blockInputFor(500);

                int selectedIndex =  editController.getProjectSettings().getBackgroundColor();
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity,
                        selectedIndex, selectedIndex,
                        activity.getColorSamples(), activity.getDominantColors(), activity.getPresetColors());

                ColorPickerDialog.ColorPickListener cpl = new ColorPickerDialog.ColorPickListener() {
                    @Override
                    public void onColorPicked(int i) {
                        if (editController.getActivity() != null) {
                            // The picked value is stored both as the background color and as the
                            // transform color, the same pairing the color buttons in
                            // showColorTools use.
                            editController.getProjectSettings().setBackgroundColor(i);
                            editController.getProjectSettings().getTransform().setColor(i);
                            editController.getActivity().blockInputFor(100);
                            editController.getActivity().refreshPreview();
                        }
                    }
                };

                colorPickerDialog.setListener(cpl);
                colorPickerDialog.show();
            }
        }
    };

    /**
     * Opens the gradient picker under the same controller, activity and busy checks as the color
     * picker; each change the picker reports replaces the transform's brush.
     */
    View.OnClickListener gradientClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((editController != null) && (editController.getActivity() != null)) {
                MainActivity activity = editController.getActivity();
                if (activity.isBusy()) {
                    return;
                }
                activity.blockInputFor(500);

                //gradient picker
                int c1, c2;
                boolean vertical;
                // When the transform is not yet a gradient and at least two color samples exist,
                // the dialog starts from the first two samples, vertical if the computed image
                // state is portrait and false if that state is null. Otherwise it starts from the
                // transform's own start and end colors and orientation, which includes the case of
                // missing samples.
                if(!editController.getProjectSettings().getTransform().isGradientMode()
                        && activity.getColorSamples() != null && activity.getColorSamples().length >= 2) {
                    c1 = activity.getColorSamples()[0];
                    c2 = activity.getColorSamples()[1];
                    ImageHolder tmp = activity.computeEditState(editController.getProjectSettings());
                    vertical = (tmp != null) ? tmp.isPortrait(): false;
                }else {
                    c1 = editController.getProjectSettings().getTransform().getStartColor();
                    c2 = editController.getProjectSettings().getTransform().getEndColor();
                    vertical = editController.getProjectSettings().getTransform().isVertical();
                }

                // The direction always comes from the current transform, whichever branch picked
                // the colors.
                GradientPickerDialog gradientPickerDialog = new GradientPickerDialog(activity,
                        c1, c2,
                        vertical, editController.getProjectSettings().getTransform().getDirection(),
                        activity.getColorSamples(), activity.getGradientPresets());

                GradientPickerDialog.OnGradientChangedListener pl = new GradientPickerDialog.OnGradientChangedListener() {
                    @Override
                    public void onGradientChanged(int color1, int color2, boolean vertical, int direction) {
                        // Every change builds a new brush instead of editing the current one;
                        // setBrush receives the orientation alongside it.
                        GradientBrush gb = new GradientBrush();
                        gb.setStartColor(color1);
                        gb.setEndColor(color2);
                        gb.setVertical(vertical);
                        gb.setDirection(direction);
                        editController.getProjectSettings().getTransform().setBrush(gb, vertical);
                        editController.getActivity().blockInputFor(100);
                        editController.getActivity().refreshPreview();
                    }
                };

                gradientPickerDialog.setListener(pl);
                gradientPickerDialog.show();
            }
        }
    };

    /**
     * This panel has no top toolbar.
     */
    @Override
    protected ViewGroup inflateTopToolbar(){
        return null;
    }

    @Override
    protected ViewGroup inflateBottomToolbar(){
        // toolButtonsLayout has to be found before refreshTools runs, because fillToolbar clears
        // and fills it; fillToolbar also reads editController, so the controller must already be
        // set.
        ViewGroup vg = super.inflateBottomToolbar();
        toolButtonsLayout = (LinearLayout) vg.findViewById(R.id.filterButtonsLinearLayout);
        hideLeftButtons();
        refreshTools.run();
        return vg;
    }

    @Override
    public void onAttach(EditController controller) {
        super.onAttach(controller); //invoke attach

        CropImageView cropImageView = (CropImageView) controller.getActivity().findViewById(R.id.cropview);

        cropImageView.resetCrop();
        //disable crop stuff
        cropImageView.setOnChangeListener(null);
        cropImageView.setInEditMode(false);

        //bind new touch listener
        cropImageView.setCustomOnTouchListener(controller.getCropHelper().getTouchListener());
    }

    @Override
    public void onDetach() {
        //unbind custom touch listener
        CropImageView cropImageView = (CropImageView) editController.getActivity().findViewById(R.id.cropview);
        cropImageView.setCustomOnTouchListener(null);
    }

    /**
     * Clears the row and adds, in this order, the color, blur and gradient buttons followed by one
     * sample button per drawable group, all sharing a single LayoutParams; it then scrolls back to
     * the left edge.
     */
    private void fillToolbar(final LinearLayout layout) {

        layout.removeAllViews();

        final Activity context = editController.getActivity();

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are truncated to whole pixels: at density 2.5 a 48 dp button is 120 px and a 3 dp
        // margin is 7 px, since 7.5 drops its fraction.
        int sizeInPx = (int) (buttonSizeDp * density);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                sizeInPx,
                sizeInPx);
        ll.setMargins(
                (int) (3 * density),
                (int) (3 * density),
                (int) (3 * density),
                (int) (3 * density));

        ImageButton cb = new ImageButton(context);
        cb.setImageResource(R.drawable.color);
        cb.setLayoutParams(ll);
        cb.setPadding(0, 0, 0, 0);
        layout.addView(cb);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorTools(layout);
            }
        });

        ImageButton bb = new ImageButton(context);
        bb.setImageResource(R.drawable.blur);
        bb.setLayoutParams(ll);
        bb.setPadding(0, 0, 0, 0);
        layout.addView(bb);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurAction.run();
                setSeekBar2Visible(true);
            }
        });

        //add gradient button
        GradientButton gb = new GradientButton(context, false, 0xff6B81FF, 0xffFFDE5B);
        gb.setLayoutParams(ll);
        gb.setPadding(0, 0, 0, 0);
        layout.addView(gb);
        gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGradientTools(layout);
            }
        });

        DrawableLibrary library = DrawableLibrary.getInstance();

        // Each group becomes one button whose image samples the group's brushes; tapping it opens
        // that group's brushes as a sub-row.
        final LinkedList<DrawableGroup> groups = library.getGroups();
        for(DrawableGroup group: groups) {
            ImageButton ib = createSampleButton(
                    context, group, sizeInPx, ll);

            final LinkedList<AbstractBrush> params = group.getDrawables();
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterTools(layout, params);
                }
            });
            layout.addView(ib);
        }

        // Scrolled to the left so the newly filled row starts at its first button.
        if (editController.getActivity() != null) {
            HorizontalScrollView scrollView = (HorizontalScrollView) editController.getActivity().findViewById(R.id.fileterHorizontalScrollView);
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }
    }

    /**
     * Replaces the row with color buttons built from the presets and samples; it rebinds the
     * filterEdit button to the full color picker and makes back return to the root row.
     */
    private void showColorTools(final LinearLayout layout){

        layout.removeAllViews();

        final MainActivity activity = editController.getActivity();

        ColorButtonFactory mColorButtonFactory=
                new ColorButtonFactory(activity, null, activity.getPresetColors(), activity.getColorSamples());

        mColorButtonFactory.populate(activity, layout, buttonSizeDp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ColorButton) {
                    //select buttons
                    if (editController.getActivity() != null) {
                        ColorButton cb = (ColorButton) v;
                        // The button's color is used both as the background color and as the
                        // transform color.
                        int color = cb.getBackgroundColor();
                        editController.getProjectSettings().setBackgroundColor(color);
                        editController.getProjectSettings().getTransform().setColor(color);
                        editController.blockInputFor(200);
                        editController.getActivity().refreshPreview();
                    }
                }
            }
        });

        setBackAction(refreshTools);
        configureButton(filterEditId, colorClickListener, paletteIconRes);
    }

    /**
     * Replaces the row with gradient buttons built from the samples and presets; it rebinds the
     * filterEdit button to the gradient picker and makes back return to the root row.
     */
    private void showGradientTools(final LinearLayout layout){

        layout.removeAllViews();

        final MainActivity activity = editController.getActivity();

        GradientButtonBuilder gbf = new GradientButtonBuilder(activity, activity.getColorSamples(), activity.getGradientPresets());

        gbf.populate(activity, layout, buttonSizeDp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof GradientButton) {
                    //select button
                    if (editController.getActivity() != null) {
                        MainActivity activity = editController.getActivity();
                        GradientButton cb = (GradientButton) v;
                        ImageEditState state = editController.getProjectSettings();
                        GradientBrush gb = new GradientBrush();
                        gb.setStartColor(cb.getColor1());
                        gb.setEndColor(cb.getColor2());
                        // An existing gradient keeps its orientation; otherwise vertical follows
                        // whether the computed image state is portrait, and false when it is null.
                        // The direction is the tapped button's mode.
                        if(state.getTransform().isGradientMode()){
                            gb.setVertical(state.getTransform().isVertical());
                        }else {
                            ImageHolder tmp = activity.computeEditState(state);
                            gb.setVertical((tmp != null) ? tmp.isPortrait(): false);
                        }
                        gb.setDirection(cb.getMode());
                        editController.getProjectSettings().getTransform().setBrush(gb, gb.isVertical());
                        editController.getActivity().blockInputFor(100);
                        editController.getActivity().refreshPreview();
                    }
                }
            }
        });

        setBackAction(refreshTools);
        configureButton(filterEditId, gradientClickListener, editIconRes);

        if (editController.getActivity() != null) {
            HorizontalScrollView scrollView = (HorizontalScrollView) editController.getActivity().findViewById(R.id.fileterHorizontalScrollView);
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }
    }

    /**
     * Replaces the row with one button per brush of the chosen group; each pattern button's click
     * is handled in createPatternButton, which sets the brush as the transform's shape.
     */
    private void showFilterTools(final LinearLayout layout,
                                 LinkedList<AbstractBrush> drawables){

        layout.removeAllViews();
        Context context = editController.getActivity();
        addPatternButtons(context, layout, drawables, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBackAction(refreshTools);
        hideLeftButtons();

        if (editController.getActivity() != null) {
            HorizontalScrollView scrollView = (HorizontalScrollView) editController.getActivity().findViewById(R.id.fileterHorizontalScrollView);
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }
    }

    /**
     * Builds pattern buttons at buttonSizeDp with 3 dp margins, the same sizing fillToolbar uses,
     * and appends them to the row in list order.
     */
    public void addPatternButtons(Context activity, LinearLayout layout,
                                  LinkedList<AbstractBrush> params,
                                  final View.OnClickListener listener) {

        float density = editController.getActivity().getResources().getDisplayMetrics().density;
        int sizeInPx = (int) (buttonSizeDp * density);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                sizeInPx,
                sizeInPx);
        ll.setMargins((int) (3 * density),
                (int) (3 * density),
                (int) (3 * density),
                (int) (3 * density));

        for (AbstractBrush p : params) {
            ImageButton ib = createPatternButton(activity, p, sizeInPx, ll);
            layout.addView(ib);
        }
    }

    /**
     * Renders a size x size preview by repeating one brush tile whose dimensions are scaled down
     * from size according to the brush's width and height.
     */
    Bitmap renderPatternTile(AbstractBrush b, int size){
        float maxAR = 4;
        // In the general case the tile is shrunk by the smaller brush dimension, capped at 4, and
        // arY keeps the height to width ratio. For example, width 2 and height 3 give aspectRatio
        // 2 and arY 3.
        float aspectRatio = Math.min(maxAR, Math.min(b.getHeight(), b.getWidth()));
        float arY = b.getHeight()*aspectRatio/b.getWidth();

        // Strips, where exactly one side equals 1 and the sides differ, instead use each dimension
        // capped at 7. For example, width 1 and height 3 with size 144 give a tile
        // alignTileSize(144) wide and alignTileSize(48) tall.
        if((b.getHeight() != b.getWidth())
                && ((1f == b.getHeight()) || (1f == b.getWidth()))) {
            aspectRatio = Math.min(b.getWidth(),7);
            arY = Math.min(b.getHeight(),7);
        }

        // Both sides are kept at least 1, because Bitmap.createBitmap rejects zero sizes.
        int w = Math.max(1, b.alignTileSize((int) (size / aspectRatio)));
        int h = Math.max(1, b.alignTileSize((int) (size / arY)));

        //render tile in full quality
        if(patternBitmap == null || patternBitmap.getWidth() != w || patternBitmap.getHeight() != h) {
            if(patternBitmap != null) {
                patternBitmap.recycle();
                patternBitmap = null;
            }
            patternBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        Bitmap tile = patternBitmap;
        Canvas tileCanvas = new Canvas(tile);
        b.draw(tileCanvas, null);
        // The result is a new bitmap of the requested size, covered by repeating the tile.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int startY = 0;
        // A positive offset starts tiling before the edge: offsetY 0.5 with a 40 px tile gives
        // startY -20, so the first row is cut in half, while an offset of 1 gives 0.
        if (b.getOffsetY() > 0) {
            startY = (int) (tile.getHeight() * (b.getOffsetY() - 1));
        }
        for (int h2 = startY; h2 < bitmapHeight;
             h2 += tile.getHeight()) {

            int startX = 0; //ensure we start from left
            // The horizontal offset works the same way and is recomputed for each row, so every
            // row starts at the same x.
            if (b.getOffsetX() > 0) {
                startX = (int) ((b.getOffsetX() - 1) * tile.getWidth());
            }
            for (int w2 = startX; w2 < bitmapWidth;
                 w2 += tile.getWidth()) {
                canvas.drawBitmap(tile, w2, h2, p);
            }
        }
        return bitmap;
    }

    private ImageButton createPatternButton(Context activity,
                                            final AbstractBrush b,
                                            int size,
                                            LinearLayout.LayoutParams ll) {
        final ImageButton ib = new ImageButton(activity);
        Bitmap tmpBitmap = renderPatternTile(b, size);
        ib.setImageBitmap(tmpBitmap);
        ib.setLayoutParams(ll);
        ib.setPadding(0, 0, 0, 0);

        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shape goes into getSettings() of the activity, whereas color and gradient
                // choices go into the controller's project settings.
                editController.getActivity().getSettings().getTransform().setShape(b);
                editController.blockInputFor(200);
                editController.getActivity().refreshPreview();
            }
        });
        return ib;
    }

    /**
     * Wraps a group sample in a button with 10 px padding, without a click handler; fillToolbar
     * attaches one.
     */
    private ImageButton createSampleButton(Context context, DrawableGroup group, int size,
                                           LinearLayout.LayoutParams ll) {
        ImageButton ib = new ImageButton(context);
        Bitmap tmpBitmap = renderSampleTile(group, size);
        ib.setImageBitmap(tmpBitmap);
        ib.setLayoutParams(ll);
        ib.setPadding(10, 10, 10, 10);
        return ib;
    }

    /**
     * Fills a size x size bitmap with a grid of half-size pattern previews, cycling through the
     * group's brushes with a running index that carries across rows. With size 143 the cells are
     * 71 px, so rows and columns start at 0, 71 and 142, and the last ones are clipped at the
     * edge. An empty group makes get(0) throw.
     */
    Bitmap renderSampleTile(DrawableGroup g, int size){

        int w = Math.max(1, (int) (size / 2f));
        int h = Math.max(1, (int) (size / 2f));


        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int index = 0;
        for (int h2 = 0; h2 < bitmapHeight; h2 += h) {
            int w2 = 0;
            while (w2 < bitmapWidth) {
                //render sample tiles
                AbstractBrush ab = g.getDrawables().get(index);
                Bitmap tmpBitmap = renderPatternTile(ab, w);
                canvas.drawBitmap(tmpBitmap, w2, h2, p);
                // Advancing by the rendered width matches the cell size, because renderPatternTile
                // returns a bitmap exactly w wide.
                w2 += tmpBitmap.getWidth();
                // The modulo wraps the index back to the first brush, so a group with fewer
                // brushes than cells repeats them.
                index = (index + 1) % g.getDrawables().size();
            }
        }

        return bitmap;
    }

    /**
     * Tile cache shared by every renderPatternTile call, including the many made by
     * renderSampleTile; it lives as long as this panel.
     */
    Bitmap patternBitmap = null;
}
