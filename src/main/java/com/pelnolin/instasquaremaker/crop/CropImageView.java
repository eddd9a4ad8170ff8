/*
 * A square ImageView that places its drawable with its own matrix and, in edit mode, lets the user
 * drag a crop rectangle over it. The crop is kept in fractions of the image, so view size, padding
 * and the edit-mode inset never change it; touches are turned into fractions through imageRect,
 * which follows the current image matrix. setMode fits the crop to a ratio, drag keeps it there,
 * and each accepted change is reported to the listener.
 */
package com.pelnolin.instasquaremaker.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A square view that shows the preview. In edit mode it draws a crop rectangle over the image,
 * kept as fractions of the image, that the user drags by its edges, corners or middle, free or at
 * a fixed ratio: mode 0 free, 1 1:1, 2 3:2, 3 4:3, 4 16:9, reversed (2:3, 3:4, 9:16) by setModeRev.
 * Outside edit mode, touches go to the custom touch listener.
 */
public class CropImageView extends ImageView {
    /**
     * Called after each accepted drag and after a fitting setMode, not after setCrop or resetCrop.
     */
    public interface OnCropChangeListener {
        void onCropChanged(CropImageView cropImageView);
    }

    /**
     * Width over height, indexed by mode; entry 0 is never used as a ratio, since fractionRatio
     * runs only for modes above 0.
     */
    private static final float[] RATIOS = {0f, 1f, 3f / 2f, 4f / 3f, 16f / 9f};
    /**
     * In edit mode the image is drawn at 0.9 of the scale that fits it.
     */
    private static final float EDIT_INSET = 0.9f;
    /**
     * Neither crop side may go below this fraction of the image.
     */
    private static final float MIN_SIZE = 0.05f;
    /**
     * Edge flags combine for corners, such as LEFT | TOP = 3; MOVE is only ever used alone.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    /**
     * Fractions from 0 to 1 of the image width and height, starting as the whole image.
     */
    private final RectF crop = new RectF(0, 0, 1, 1);
    private int mode = 0;
    private boolean modeRev = false;
    private boolean inEditMode = false;
    private OnCropChangeListener listener = null;
    private OnTouchListener customTouchListener = null;
    private MatrixAnimator animator;
    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    private int dragEdges = 0;
    /**
     * The previous touch in image fractions; drag works on the difference.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type makes the view use the matrix set below.
        setScaleType(ScaleType.MATRIX);
        animator = new MatrixAnimator(this);
        // 60 percent black over the parts cut away.
        shade.setColor(0x99000000);
        frame.setColor(0xFFFFFFFF);
        frame.setStyle(Paint.Style.STROKE);
        // A 2 dp frame line.
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Width decides when height is unspecified, otherwise the smaller side: 1080 by 1500 gives
        // 1080 square.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed on every resize.
        setImageMatrix(fitMatrix(inEditMode ? EDIT_INSET : 1f));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setImageMatrix(fitMatrix(inEditMode ? EDIT_INSET : 1f));
    }

    // Centres the image in the view at inset times the scale that fits it.
    private Matrix fitMatrix(float inset) {
        Matrix matrix = new Matrix();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            // View 1000 by 1000, image 4000 by 3000: scale min(0.25, 0.333) = 0.25, times 0.9 in
            // edit mode gives 0.225, so 900 by 675 shown at offset 50, 162.5.
            float scale = Math.min(vw / (float) d.getIntrinsicWidth(), vh / (float) d.getIntrinsicHeight()) * inset;
            matrix.setScale(scale, scale);
            matrix.postTranslate((vw - d.getIntrinsicWidth() * scale) / 2f, (vh - d.getIntrinsicHeight() * scale) / 2f);
        }
        return matrix;
    }

    // Where the image lies in the view.
    private RectF imageRect() {
        Drawable d = getDrawable();
        // Without a drawable this is an empty rectangle at the padding corner.
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        // The image matrix works inside the padding, so view coordinates need the padding added.
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    /**
     * Edit mode shrinks the image a little, animated, so the handles at its edges can be reached.
     */
    public void setInEditMode(boolean inEditMode) {
        if (this.inEditMode != inEditMode) {
            this.inEditMode = inEditMode;
            float[] values = new float[9];
            fitMatrix(inEditMode ? EDIT_INSET : 1f).getValues(values);
            // Only the target translation, cut to whole pixels, and the x scale go to the
            // animator, together with 200.
            animator.animateMatrix((int) values[Matrix.MTRANS_X], (int) values[Matrix.MTRANS_Y], values[Matrix.MSCALE_X], 200);
        }
        // Redraws even without a change, to show or hide the crop overlay.
        invalidate();
    }

    public void resetCrop() {
        // Resets without calling the listener.
        crop.set(0, 0, 1, 1);
        invalidate();
    }

    public void setCrop(float left, float top, float right, float bottom) {
        crop.set(left, top, right, bottom);
        invalidate();
    }

    public float getCropLeft() {
        return crop.left;
    }

    public float getCropTop() {
        return crop.top;
    }

    public float getCropRight() {
        return crop.right;
    }

    public float getCropBottom() {
        return crop.bottom;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Any fixed-ratio mode fits the crop at once; mode 0 leaves it as is.
        setMode(mode, mode != 0);
    }

    /**
     * With fit, the crop becomes the largest rectangle of the mode's ratio centred in the current
     * one.
     */
    public void setMode(int mode, boolean fit) {
        this.mode = mode;
        // Whole image 4000 by 3000, mode 1 not reversed: k = 1 * 3000 / 4000 = 0.75, w / h = 1 >
        // 0.75, so w = 0.75 and the crop becomes 0.125, 0, 0.875, 1, a 3000 by 3000 square.
        if (fit && mode > 0) {
            float k = fractionRatio();
            float w = crop.width(), h = crop.height();
            // Only the side that is too long shrinks, so the new crop stays inside the old one and
            // keeps its centre.
            if (w / h > k) {
                w = h * k;
            } else {
                h = w / k;
            }
            crop.set(crop.centerX() - w / 2, crop.centerY() - h / 2, crop.centerX() + w / 2, crop.centerY() + h / 2);
            notifyChange();
        }
        invalidate();
    }

    public boolean isModeRev() {
        return modeRev;
    }

    public void setModeRev(boolean modeRev) {
        this.modeRev = modeRev;
    }

    /**
     * Ratios follow the photo: reversed (taller than wide) for a portrait photo.
     */
    public void setDefaultModeRev() {
        Drawable d = getDrawable();
        // A square photo or no drawable means not reversed.
        modeRev = d != null && d.getIntrinsicHeight() > d.getIntrinsicWidth();
    }

    public void setOnChangeListener(OnCropChangeListener listener) {
        this.listener = listener;
    }

    public void setCustomOnTouchListener(OnTouchListener listener) {
        this.customTouchListener = listener;
    }

    /**
     * A distance in view pixels as a fraction of the shown image's width (or height), clamped to
     * 0..1 when asked.
     */
    public float toCropFractionClamped(float px, boolean horizontal, boolean clamp) {
        RectF image = imageRect();
        float size = horizontal ? image.width() : image.height();
        // A zero-size image gives 0 instead of dividing by zero.
        float fraction = size > 0 ? px / size : 0;
        return clamp ? Math.max(0f, Math.min(1f, fraction)) : fraction;
    }

    // The crop's width over its height in fractions, for the mode's ratio in pixels.
    private float fractionRatio() {
        // Reversed swaps the ratio, 3:2 becoming 2:3.
        float ratio = modeRev ? 1f / RATIOS[mode] : RATIOS[mode];
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return ratio;
        }
        // A fraction of the width is worth width pixels, so the pixel ratio is multiplied by
        // height / width; without a drawable the pixel ratio is returned.
        return ratio * d.getIntrinsicHeight() / d.getIntrinsicWidth();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onCropChanged(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inEditMode) {
            if (customTouchListener != null) {
                // The custom listener alone decides whether the event is consumed.
                return customTouchListener.onTouch(this, event);
            }
            return super.onTouchEvent(event);
        }
        RectF image = imageRect();
        if (image.width() <= 0 || image.height() <= 0) {
            // With no image shown, edit-mode touches are taken and ignored.
            return true;
        }
        // The touch in image fractions; it can fall outside 0 to 1.
        float fx = (event.getX() - image.left) / image.width();
        float fy = (event.getY() - image.top) / image.height();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density;
                // A 24 dp grab distance, turned into fractions of each side.
                float tx = reach / image.width(), ty = reach / image.height();
                // An edge is grabbed only when the touch is also within the crop's span on the
                // other axis, widened by the same distance.
                boolean alongX = fx > crop.left - tx && fx < crop.right + tx;
                boolean alongY = fy > crop.top - ty && fy < crop.bottom + ty;
                dragEdges = 0;
                // When both edges are in reach of a tiny crop, left wins over right; below, top
                // wins over bottom. One horizontal and one vertical flag make a corner.
                if (alongY && Math.abs(fx - crop.left) < tx) {
                    dragEdges |= LEFT;
                } else if (alongY && Math.abs(fx - crop.right) < tx) {
                    dragEdges |= RIGHT;
                }
                if (alongX && Math.abs(fy - crop.top) < ty) {
                    dragEdges |= TOP;
                } else if (alongX && Math.abs(fy - crop.bottom) < ty) {
                    dragEdges |= BOTTOM;
                }
                // A touch inside the crop but away from the edges moves it; a touch outside sets
                // no flag, so the following moves do nothing.
                if (dragEdges == 0 && crop.contains(fx, fy)) {
                    dragEdges = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(fx - lastX, fy - lastY);
                break;
            default:
                break;
        }
        // Updated on every event, DOWN included, so the first move measures from the touch point.
        lastX = fx;
        lastY = fy;
        return true;
    }

    // Moves the dragged edges; a move that would leave the image or the ratio is dropped.
    private void drag(float dx, float dy) {
        RectF next = new RectF(crop);
        if (dragEdges == MOVE) {
            // The offset is clamped to keep the rectangle inside the image: left 0.1 and dx -0.3
            // gives an offset of -0.1.
            next.offset(Math.max(-next.left, Math.min(1 - next.right, dx)), Math.max(-next.top, Math.min(1 - next.bottom, dy)));
        } else if (dragEdges != 0) {
            if ((dragEdges & LEFT) != 0) next.left += dx;
            if ((dragEdges & RIGHT) != 0) next.right += dx;
            if ((dragEdges & TOP) != 0) next.top += dy;
            if ((dragEdges & BOTTOM) != 0) next.bottom += dy;
            // For a ratio, a side edge or corner sets the height from the width, moving top for a
            // top corner and bottom otherwise; a top or bottom edge sets the width from the height
            // by moving right. With k = 0.75 and width 0.6, the height becomes 0.8.
            if (mode > 0) {
                float k = fractionRatio();
                if ((dragEdges & (LEFT | RIGHT)) != 0) {
                    if ((dragEdges & TOP) != 0) {
                        next.top = next.bottom - next.width() / k;
                    } else {
                        next.bottom = next.top + next.width() / k;
                    }
                } else {
                    next.right = next.left + next.height() * k;
                }
            }
        }
        // A step that leaves the image or falls below the minimum size is dropped whole, not
        // clamped, and lastX and lastY still advance, so that part of the finger's path is lost;
        // an unchanged crop notifies no one.
        if (next.left >= 0 && next.top >= 0 && next.right <= 1 && next.bottom <= 1
                && next.width() >= MIN_SIZE && next.height() >= MIN_SIZE && !next.equals(crop)) {
            crop.set(next);
            notifyChange();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!inEditMode) {
            return;
        }
        RectF image = imageRect();
        // The crop in view coordinates.
        RectF c = new RectF(image.left + crop.left * image.width(), image.top + crop.top * image.height(),
                image.left + crop.right * image.width(), image.top + crop.bottom * image.height());
        // Bands above and below span the full width; the side bands cover only the crop's height,
        // so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, c.top, shade);
        canvas.drawRect(image.left, c.bottom, image.right, image.bottom, shade);
        canvas.drawRect(image.left, c.top, c.left, c.bottom, shade);
        canvas.drawRect(c.right, c.top, image.right, c.bottom, shade);
        canvas.drawRect(c, frame);
    }
}
