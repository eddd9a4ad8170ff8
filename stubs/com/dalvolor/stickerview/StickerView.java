// Stand-in for the sticker library's base view: shows the subclass's main view with remove, flip
// and zoom handles (the StickerResources drawables); a drag on the sticker moves it, the zoom
// handle scales it, flip mirrors it and remove takes it out of its container.
package com.dalvolor.stickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class StickerView extends FrameLayout {
    private ImageView border;
    private ImageView removeHandle;
    private ImageView flipHandle;
    private ImageView zoomHandle;
    private View mainView;
    private ViewGroup container;
    private int handleSize;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public abstract View getMainView();

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        handleSize = (int) (24 * density);
        int size = (int) (120 * density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        border = new ImageView(context);
        border.setImageResource(StickerResources.DrawableIds.c10);
        border.setScaleType(ImageView.ScaleType.FIT_XY);
        border.setAlpha(0.3f);
        addView(border, inset(FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));

        removeHandle = handle(context, StickerResources.DrawableIds.remove, Gravity.TOP | Gravity.LEFT);
        flipHandle = handle(context, StickerResources.DrawableIds.flip, Gravity.BOTTOM | Gravity.LEFT);
        zoomHandle = handle(context, StickerResources.DrawableIds.zoominout, Gravity.BOTTOM | Gravity.RIGHT);

        mainView = getMainView();
        if (mainView.getParent() == null) {
            addView(mainView, 0, inset(FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        removeHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = container != null ? container : (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(StickerView.this);
                }
            }
        });
        flipHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainView.setScaleX(-mainView.getScaleX());
            }
        });
        zoomHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    int min = handleSize * 3;
                    lp.width = Math.max(min, lp.width + (int) (event.getRawX() - lastX));
                    lp.height = Math.max(min, lp.height + (int) (event.getRawY() - lastY));
                    setLayoutParams(lp);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    setX(getX() + event.getRawX() - lastX);
                    setY(getY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    private FrameLayout.LayoutParams inset(int size, int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, gravity);
        lp.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return lp;
    }

    private ImageView handle(Context context, int drawable, int gravity) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        addView(view, new FrameLayout.LayoutParams(handleSize, handleSize, gravity));
        return view;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ImageView getImageViewFlip() {
        return flipHandle;
    }

    /** Shows or hides the border and the handles. */
    protected void a(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        border.setVisibility(visibility);
        removeHandle.setVisibility(visibility);
        zoomHandle.setVisibility(visibility);
        if (!(this instanceof StickerTextView)) {
            flipHandle.setVisibility(visibility);
        }
    }

    /** Hides the handles. */
    public void b() {
        a(false);
    }

    /** Shows the handles. */
    public void c() {
        a(true);
    }
}
