/*
 * Composes a square output from a source holder and an edit state, and copies finished images into
 * bitmaps. Each render method maps the crop into the rotated source, takes the canvas side from
 * the transform and sizes the target. It then lays down the transform's render, which is cached in
 * the scratch holder when one is passed and reused while its keys still match. The cropped source
 * is pasted at a position from clampToBounds or centerOffset, and the filter chain is reapplied
 * over it. The state changes as a side effect: anchored placements write their offset back, and
 * clampToBounds corrects an out-of-range offset.
 */
package com.pelnolin.instasquaremaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import com.pelnolin.imagelib.java.ILvImage;
import com.pelnolin.instasquaremaker.brush.ImageFilter;

import java.io.ByteArrayOutputStream;

/**
 * Composes a source image onto a square canvas: an optional crop, a border sized by the margin,
 * placement chosen by the alignment, a cached transform render when a scratch holder is given, and
 * the overlay filters.
 */
public class ImageRenderer {
    /**
     * Renders source into target, whose image ends up square with side mCanvasSide. Target's image
     * is released and reallocated whenever that side changes.
     */
    public static void renderPair(ImageHolder source, ImageHolder scratch, ImageHolder spare,
                                  ImageHolder target, ImageEditState state, boolean shapeChanged) {
        int mMargin = state.getMargin();
        // Without shapeChanged the crop edges are ignored and the frame is the whole source,
        // starting at 0,0.
        int frameTop = 0;
        int frameWidth = source.getWidth();
        int frameHeight = source.getHeight();
        int frameLeft;
        if (shapeChanged) {
            float stateLeft = state.getLeft();
            float stateRight = state.getRight();
            float stateTop = state.getTop();
            float stateBottom = state.getBottom();
            float left;
            float top;
            float right;
            float bottom;
            // map the crop edges into the frame of the rotated source
            int rot = source.getRotation();
            // Example at 90: a crop of left 0.1, right 0.9, top 0.2, bottom 0.6 becomes left 0.4,
            // right 0.8, top 0.1, bottom 0.9.
            if (90 == rot) {
                right = 1.0f - stateTop;
                left = 1.0f - stateBottom;
                top = stateLeft;
                bottom = stateRight;
            } else if (180 == rot) {
                left = 1.0f - stateRight;
                right = 1.0f - stateLeft;
                bottom = 1.0f - stateTop;
                top = 1.0f - stateBottom;
            } else if (270 == rot) {
                top = 1.0f - stateRight;
                bottom = 1.0f - stateLeft;
                right = stateBottom;
                left = stateTop;
            } else {
                top = stateTop;
                left = stateLeft;
                right = stateRight;
                bottom = stateBottom;
            }
            // Clamping keeps each edge inside the source. Example: a 1000x800 source with left
            // 0.4, right 0.8, top 0.1, bottom 0.9 gives a frame at 400,80 of size 400x640.
            float clampedTop = Math.min(1.0f, Math.max(0.0f, top));
            float clampedBottom = Math.min(1.0f, Math.max(0.0f, bottom));
            float clampedLeft = Math.min(1.0f, Math.max(0.0f, left));
            float clampedRight = Math.min(1.0f, Math.max(0.0f, right));
            frameLeft = Math.round(source.getWidth() * clampedLeft);
            frameTop = Math.round(source.getHeight() * clampedTop);
            frameWidth = Math.round((clampedRight - clampedLeft) * source.getWidth());
            frameHeight = Math.round((clampedBottom - clampedTop) * source.getHeight());
        } else {
            frameLeft = 0;
        }
        int mFrameMax = Math.max(frameWidth, frameHeight);
        int mCanvasSide;
        // A shape transform picks the side from the frame size, and a filter transform clamps the
        // longer frame side against the source image. Otherwise the longer frame side is used as
        // it is, so the frame fits without scaling.
        if (state != null && state.getTransform() != null && state.getTransform().isShapeMode()) {
            mCanvasSide = state.getTransform().fitSize(frameWidth, frameHeight);
        } else if (state != null && state.getTransform() != null && state.getTransform().isFilter()) {
            mCanvasSide = state.getTransform().clampSize(source.getImage(), mFrameMax);
        } else {
            mCanvasSide = mFrameMax;
        }
        // border size, given by the margin in thousandths of the canvas
        int mMinFrame = Math.round((float) mCanvasSide * mMargin / 1000.0f);
        // Only a ready target whose side differs is reallocated; a change of format alone keeps
        // the old image.
        if (target.isReady() && target.getImage() != null &&
                (mCanvasSide != target.getImage().getHeight() || mCanvasSide != target.getImage().getWidth())) {
            target.getImage().release();
            target.setImage(null);
        }
        // A fresh target is a square of the canvas side in the source's format.
        if (target.getImage() == null) {
            target.allocate(mCanvasSide, mCanvasSide, source.getFormat());
        }
        if (scratch != null) {
            // The scratch image is released when its format or side no longer agrees with the
            // target's, and is then reallocated below at the canvas side.
            if ((scratch.getImage() == null || target.getFormat() != scratch.getFormat() || target.getWidth() != scratch.getWidth() || target.getHeight() != scratch.getWidth()) && scratch.getImage() != null) {
                scratch.getImage().release();
                scratch.setImage(null);
            }
            if (scratch.getImage() == null) {
                scratch.allocate(mCanvasSide, mCanvasSide, source.getFormat());
            }
            // Rotation is part of the cache key because the transform renders from the rotated
            // source pixels.
            int rotation = source.getRotation();
            // Filter slots 2 and 1 hold the overlay filters. They count as cache keys only
            // when the cached transform is a filter.
            ImageFilter mMidEffect = state.getFilters().getFilter(2);
            ImageFilter mAfterEffect = state.getFilters().getFilter(1);
            // A render is needed when no transform is cached, the cached one does not match, or
            // the rotation differs. For a cached filter, it is also needed when either overlay
            // slot differs by sameEffect. Otherwise the scratch pixels are reused as they stand.
            if (scratch.getFilter() == null || !scratch.getFilter().matches(state.getTransform()) ||
                    scratch.getRotation() != rotation || (scratch.getFilter().isFilter() && (
                    !sameEffect(scratch.getOverlay(2), mMidEffect) || !sameEffect(scratch.getOverlay(1), mAfterEffect)))) {
                state.getTransform().render(scratch.getImage(), source.getImage());
                // The cached key is the transform's copy() rather than the state's own object. It
                // is stored together with the raw rotation, which setRotationRaw records without
                // turning the scratch pixels.
                scratch.setFilter(state.getTransform().copy());
                scratch.setRotationRaw(rotation);
                // Overlay slots are applied in place on the scratch only for a filter transform
                // with at least one slot set, so they become part of the cached pixels.
                if ((mMidEffect != null || mAfterEffect != null) && scratch.getFilter().isFilter()) {
                    scratch.setOverlay(2, state.getFilters().getFilter(2));
                    scratch.setOverlay(1, state.getFilters().getFilter(1));
                    scratch.getOverlays().applyTo(scratch.getImage(), scratch.getImage());
                }
            }
            // Each call starts the target from the cached background at its origin, and the source
            // is pasted over it below.
            target.getImage().pasteAt(scratch.getImage(), 0, 0);
        } else {
            // Without a scratch holder the transform renders straight into the target on every
            // call, and the same overlay rule applies.
            state.getTransform().render(target.getImage(), source.getImage());
            ImageFilter mMidEffect = state.getFilters().getFilter(2);
            ImageFilter mAfterEffect = state.getFilters().getFilter(1);
            if ((mMidEffect != null || mAfterEffect != null) && state.getTransform().isFilter()) {
                target.setOverlay(2, state.getFilters().getFilter(2));
                target.setOverlay(1, state.getFilters().getFilter(1));
                target.getOverlays().applyTo(target.getImage(), target.getImage());
            }
        }
        int scaledWidth;
        int scaledHeight;
        Point outPoint;
        // Three placements follow. With a border, the frame is scaled into the inner square. With
        // no border and a canvas equal to the longer frame side, it is copied 1:1. Otherwise it is
        // scaled so its longer side fills the canvas.
        if (mMinFrame != 0) {
            // Example: on a 1080 canvas with a border of 54, a 400x640 frame is not wider than
            // tall, so its height is 1080 - 108 = 972 and its width is round(400 / 640 * 972) =
            // 608.
            if (frameHeight < frameWidth) {
                scaledWidth = mCanvasSide - (mMinFrame * 2);
                scaledHeight = (int) Math.round(((double) frameHeight / (double) frameWidth) * scaledWidth);
            } else {
                scaledHeight = mCanvasSide - (mMinFrame * 2);
                scaledWidth = (int) Math.round(((double) frameWidth / (double) frameHeight) * scaledHeight);
            }
            // Alignment 4 keeps the user-set offset, clamped into the canvas. Other alignments
            // compute an anchored position and store it back as a fraction of the side.
            if (4 == state.getAlignment()) {
                outPoint = clampToBounds(state, scaledWidth, scaledHeight, mCanvasSide);
            } else {
                outPoint = centerOffset(mCanvasSide, scaledWidth, scaledHeight, mMinFrame, state.getAlignment(), source.isPortrait());
                // Example: a centred 608-wide image on a 1080 canvas gives x = 236 and an offset
                // of 236/1080, so a later switch to alignment 4 starts from this spot.
                state.setOffset((float) outPoint.x / mCanvasSide, (float) outPoint.y / mCanvasSide);
            }
            // The frame is told the placement before any pixels are pasted.
            if (state.getFrame() != null) {
                state.getFrame().onImagePlaced(target.getImage(), mCanvasSide, outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
            // The source's frame rectangle is scaled into the placed rectangle of the target,
            // drawing over the background laid down above.
            target.getImage().pasteScaled(outPoint.x, outPoint.y, scaledWidth, scaledHeight, source.getImage(), frameLeft, frameTop, frameWidth, frameHeight, 0);
            // The filter chain is reapplied in place over the placed rectangle, unless it is
            // idle or already matches the source's overlays.
            if (!state.getFilters().isIdle() && !state.getFilters().matchesChain(source.getOverlays())) {
                // Source and destination are the same target rectangle, so the chain is given only
                // the pasted area and works on it in place.
                state.getFilters().applyChain(target.getImage(), outPoint.x, outPoint.y, target.getImage(), outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
        } else if (mFrameMax == mCanvasSide) {
            if (4 == state.getAlignment()) {
                outPoint = clampToBounds(state, frameWidth, frameHeight, mCanvasSide);
            } else {
                outPoint = centerOffset(mCanvasSide, frameWidth, frameHeight, mMinFrame, state.getAlignment(), source.isPortrait());
                state.setOffset((float) outPoint.x / mCanvasSide, (float) outPoint.y / mCanvasSide);
            }
            if (state.getFrame() != null) {
                state.getFrame().onImagePlaced(target.getImage(), mCanvasSide, outPoint.x, outPoint.y, frameWidth, frameHeight);
            }
            target.getImage().pasteRegion(source.getImage(), frameLeft, frameTop, frameWidth, frameHeight, outPoint.x, outPoint.y);
            if (!state.getFilters().isIdle() && !state.getFilters().matchesChain(source.getOverlays())) {
                state.getFilters().applyChain(target.getImage(), outPoint.x, outPoint.y, target.getImage(), outPoint.x, outPoint.y, frameWidth, frameHeight);
            }
        } else {
            // The transform chose a different side, so the longer frame side is scaled to the
            // canvas: a 400x640 frame on a 1080 canvas gives a width of round(0.625 * 1080) = 675
            // and a height of 1080.
            if (frameHeight < frameWidth) {
                scaledHeight = (int) Math.round(((double) frameHeight / (double) frameWidth) * mCanvasSide);
                scaledWidth = mCanvasSide;
            } else {
                scaledWidth = (int) Math.round(((double) frameWidth / (double) frameHeight) * mCanvasSide);
                scaledHeight = mCanvasSide;
            }
            if (4 == state.getAlignment()) {
                outPoint = clampToBounds(state, scaledWidth, scaledHeight, mCanvasSide);
            } else {
                outPoint = centerOffset(mCanvasSide, scaledWidth, scaledHeight, mMinFrame, state.getAlignment(), source.isPortrait());
                state.setOffset((float) outPoint.x / mCanvasSide, (float) outPoint.y / mCanvasSide);
            }
            if (state.getFrame() != null) {
                state.getFrame().onImagePlaced(target.getImage(), mCanvasSide, outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
            target.getImage().pasteScaled(outPoint.x, outPoint.y, scaledWidth, scaledHeight, source.getImage(), frameLeft, frameTop, frameWidth, frameHeight, 0);
            if (!state.getFilters().isIdle() && !state.getFilters().matchesChain(source.getOverlays())) {
                state.getFilters().applyChain(target.getImage(), outPoint.x, outPoint.y, target.getImage(), outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
        }
    }

    /**
     * Runs the same steps as renderPair, with one holder fewer in its parameters; the worked
     * numbers given there hold here too.
     */
    public static void renderSingle(ImageHolder source, ImageHolder scratch, ImageHolder target,
                                    ImageEditState state, boolean shapeChanged) {
        int mMargin = state.getMargin();
        int frameTop = 0;
        int frameWidth = source.getWidth();
        int frameHeight = source.getHeight();
        int frameLeft;
        if (shapeChanged) {
            float stateLeft = state.getLeft();
            float stateRight = state.getRight();
            float stateTop = state.getTop();
            float stateBottom = state.getBottom();
            float left;
            float top;
            float right;
            float bottom;
            // map the crop edges into the frame of the rotated source
            int rot = source.getRotation();
            // Example at 180: a crop of left 0.1, right 0.5, top 0.2, bottom 0.7 becomes left 0.5,
            // right 0.9, top 0.3, bottom 0.8. At 270 the same crop gives left 0.2, right 0.7, top
            // 0.5, bottom 0.9.
            if (90 == rot) {
                right = 1.0f - stateTop;
                left = 1.0f - stateBottom;
                top = stateLeft;
                bottom = stateRight;
            } else if (180 == rot) {
                left = 1.0f - stateRight;
                right = 1.0f - stateLeft;
                bottom = 1.0f - stateTop;
                top = 1.0f - stateBottom;
            } else if (270 == rot) {
                top = 1.0f - stateRight;
                bottom = 1.0f - stateLeft;
                right = stateBottom;
                left = stateTop;
            } else {
                top = stateTop;
                left = stateLeft;
                right = stateRight;
                bottom = stateBottom;
            }
            float clampedTop = Math.min(1.0f, Math.max(0.0f, top));
            float clampedBottom = Math.min(1.0f, Math.max(0.0f, bottom));
            float clampedLeft = Math.min(1.0f, Math.max(0.0f, left));
            float clampedRight = Math.min(1.0f, Math.max(0.0f, right));
            frameLeft = Math.round(source.getWidth() * clampedLeft);
            frameTop = Math.round(source.getHeight() * clampedTop);
            // A crop edge beyond 0 or 1, such as a right edge of 1.2, is clamped to 1 before these
            // products, so the frame ends at the source edge.
            frameWidth = Math.round((clampedRight - clampedLeft) * source.getWidth());
            frameHeight = Math.round((clampedBottom - clampedTop) * source.getHeight());
        } else {
            frameLeft = 0;
        }
        int mFrameMax = Math.max(frameWidth, frameHeight);
        int mCanvasSide;
        if (state != null && state.getTransform() != null && state.getTransform().isShapeMode()) {
            mCanvasSide = state.getTransform().fitSize(frameWidth, frameHeight);
        } else if (state != null && state.getTransform() != null && state.getTransform().isFilter()) {
            mCanvasSide = state.getTransform().clampSize(source.getImage(), mFrameMax);
        } else {
            mCanvasSide = mFrameMax;
        }
        // border size, given by the margin in thousandths of the canvas
        int mMinFrame = Math.round((float) mCanvasSide * mMargin / 1000.0f);
        if (target.isReady() && target.getImage() != null &&
                (mCanvasSide != target.getImage().getHeight() || mCanvasSide != target.getImage().getWidth())) {
            target.getImage().release();
            target.setImage(null);
        }
        if (target.getImage() == null) {
            target.allocate(mCanvasSide, mCanvasSide, source.getFormat());
        }
        if (scratch != null) {
            if ((scratch.getImage() == null || target.getFormat() != scratch.getFormat() || target.getWidth() != scratch.getWidth() || target.getHeight() != scratch.getWidth()) && scratch.getImage() != null) {
                scratch.getImage().release();
                scratch.setImage(null);
            }
            if (scratch.getImage() == null) {
                scratch.allocate(mCanvasSide, mCanvasSide, source.getFormat());
            }
            int rotation = source.getRotation();
            ImageFilter mMidEffect = state.getFilters().getFilter(2);
            ImageFilter mAfterEffect = state.getFilters().getFilter(1);
            // On a cache hit nothing is rendered, and the target still receives the cached pixels
            // through pasteAt below.
            if (scratch.getFilter() == null || !scratch.getFilter().matches(state.getTransform()) ||
                    scratch.getRotation() != rotation || (scratch.getFilter().isFilter() && (
                    !sameEffect(scratch.getOverlay(2), mMidEffect) || !sameEffect(scratch.getOverlay(1), mAfterEffect)))) {
                state.getTransform().render(scratch.getImage(), source.getImage());
                scratch.setFilter(state.getTransform().copy());
                scratch.setRotationRaw(rotation);
                if ((mMidEffect != null || mAfterEffect != null) && scratch.getFilter().isFilter()) {
                    scratch.setOverlay(2, state.getFilters().getFilter(2));
                    scratch.setOverlay(1, state.getFilters().getFilter(1));
                    scratch.getOverlays().applyTo(scratch.getImage(), scratch.getImage());
                }
            }
            target.getImage().pasteAt(scratch.getImage(), 0, 0);
        } else {
            state.getTransform().render(target.getImage(), source.getImage());
            ImageFilter mMidEffect = state.getFilters().getFilter(2);
            ImageFilter mAfterEffect = state.getFilters().getFilter(1);
            if ((mMidEffect != null || mAfterEffect != null) && state.getTransform().isFilter()) {
                target.setOverlay(2, state.getFilters().getFilter(2));
                target.setOverlay(1, state.getFilters().getFilter(1));
                target.getOverlays().applyTo(target.getImage(), target.getImage());
            }
        }
        int scaledWidth;
        int scaledHeight;
        Point outPoint;
        if (mMinFrame != 0) {
            // Example: a landscape 800x500 frame on a 1000 canvas with a border of 50 gets a width
            // of 900 and a height of round(0.625 * 900) = 563.
            if (frameHeight < frameWidth) {
                scaledWidth = mCanvasSide - (mMinFrame * 2);
                scaledHeight = (int) Math.round(((double) frameHeight / (double) frameWidth) * scaledWidth);
            } else {
                scaledHeight = mCanvasSide - (mMinFrame * 2);
                scaledWidth = (int) Math.round(((double) frameWidth / (double) frameHeight) * scaledHeight);
            }
            if (4 == state.getAlignment()) {
                outPoint = clampToBounds(state, scaledWidth, scaledHeight, mCanvasSide);
            } else {
                outPoint = centerOffset(mCanvasSide, scaledWidth, scaledHeight, mMinFrame, state.getAlignment(), source.isPortrait());
                state.setOffset((float) outPoint.x / mCanvasSide, (float) outPoint.y / mCanvasSide);
            }
            if (state.getFrame() != null) {
                state.getFrame().onImagePlaced(target.getImage(), mCanvasSide, outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
            target.getImage().pasteScaled(outPoint.x, outPoint.y, scaledWidth, scaledHeight, source.getImage(), frameLeft, frameTop, frameWidth, frameHeight, 0);
            if (!state.getFilters().isIdle() && !state.getFilters().matchesChain(source.getOverlays())) {
                state.getFilters().applyChain(target.getImage(), outPoint.x, outPoint.y, target.getImage(), outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
        } else if (mFrameMax == mCanvasSide) {
            if (4 == state.getAlignment()) {
                outPoint = clampToBounds(state, frameWidth, frameHeight, mCanvasSide);
            } else {
                outPoint = centerOffset(mCanvasSide, frameWidth, frameHeight, mMinFrame, state.getAlignment(), source.isPortrait());
                state.setOffset((float) outPoint.x / mCanvasSide, (float) outPoint.y / mCanvasSide);
            }
            if (state.getFrame() != null) {
                state.getFrame().onImagePlaced(target.getImage(), mCanvasSide, outPoint.x, outPoint.y, frameWidth, frameHeight);
            }
            target.getImage().pasteRegion(source.getImage(), frameLeft, frameTop, frameWidth, frameHeight, outPoint.x, outPoint.y);
            if (!state.getFilters().isIdle() && !state.getFilters().matchesChain(source.getOverlays())) {
                state.getFilters().applyChain(target.getImage(), outPoint.x, outPoint.y, target.getImage(), outPoint.x, outPoint.y, frameWidth, frameHeight);
            }
        } else {
            // Example: a landscape 800x500 frame on a 1200 canvas gets a height of round(0.625 *
            // 1200) = 750 and a width of 1200, so a centred image sits at 0,225.
            if (frameHeight < frameWidth) {
                scaledHeight = (int) Math.round(((double) frameHeight / (double) frameWidth) * mCanvasSide);
                scaledWidth = mCanvasSide;
            } else {
                scaledWidth = (int) Math.round(((double) frameWidth / (double) frameHeight) * mCanvasSide);
                scaledHeight = mCanvasSide;
            }
            if (4 == state.getAlignment()) {
                outPoint = clampToBounds(state, scaledWidth, scaledHeight, mCanvasSide);
            } else {
                outPoint = centerOffset(mCanvasSide, scaledWidth, scaledHeight, mMinFrame, state.getAlignment(), source.isPortrait());
                state.setOffset((float) outPoint.x / mCanvasSide, (float) outPoint.y / mCanvasSide);
            }
            if (state.getFrame() != null) {
                state.getFrame().onImagePlaced(target.getImage(), mCanvasSide, outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
            target.getImage().pasteScaled(outPoint.x, outPoint.y, scaledWidth, scaledHeight, source.getImage(), frameLeft, frameTop, frameWidth, frameHeight, 0);
            if (!state.getFilters().isIdle() && !state.getFilters().matchesChain(source.getOverlays())) {
                state.getFilters().applyChain(target.getImage(), outPoint.x, outPoint.y, target.getImage(), outPoint.x, outPoint.y, scaledWidth, scaledHeight);
            }
        }
    }

    /**
     * Turns the stored fractional offset into pixels by truncation and pushes the rectangle back
     * inside the canvas, writing each corrected fraction back into the state. Example: an x offset
     * of 0.8 on a 1000 canvas with a width of 400 gives 800, which overflows, so x becomes 600 and
     * the x offset becomes 0.6.
     */
    private static Point clampToBounds(ImageEditState state, int width, int height, int canvasSize) {
        Point point = new Point((int) (state.getOffsetX() * canvasSize), (int) (state.getOffsetY() * canvasSize));
        if (point.x + width > canvasSize) {
            point.x = canvasSize - width;
            state.setOffsetX((float) point.x / canvasSize);
        }
        // The low-edge check runs after the high-edge one, so an image wider than the canvas ends
        // up at 0 rather than at a negative position.
        if (point.x < 0) {
            point.x = 0;
            state.setOffsetX(0.0f);
        }
        if (point.y + height > canvasSize) {
            point.y = canvasSize - height;
            state.setOffsetY((float) point.y / canvasSize);
        }
        if (point.y < 0) {
            point.y = 0;
            state.setOffsetY(0.0f);
        }
        return point;
    }

    /**
     * Starts centred, with integer division rounding down, and moves one axis to a border edge
     * according to the alignment. Example: a 1080 canvas, a 608x972 image, a border of 54 and a
     * portrait source give 54,54 at alignment 2, 418,54 at alignment 1, and 236,54 at alignment 0.
     */
    private static Point centerOffset(int canvasSize, int width, int height, int mMinFrame, int mAlignment, boolean isPortrait) {
        int x = (canvasSize - width) / 2;
        int y = (canvasSize - height) / 2;
        // For a portrait source, alignment 2 moves to the left border and 1 to the right.
        // Otherwise alignment 2 moves to the bottom border and 1 to the top. Alignment 0 and any
        // other value stay centred.
        if (mAlignment != 0 && isPortrait) {
            if (mAlignment == 2) {
                x = mMinFrame;
            } else if (mAlignment == 1) {
                x = canvasSize - width - mMinFrame;
            }
        } else if (mAlignment == 2) {
            y = canvasSize - height - mMinFrame;
        } else if (mAlignment == 1) {
            y = mMinFrame;
        }
        return new Point(x, y);
    }

    /**
     * Reuses the holder's bitmap when it exists, is not recycled and has the image's size.
     * Otherwise it creates an ARGB_8888 bitmap. If that runs out of memory, it releases the holder
     * and tries once more before falling back to decodeScaled. Failures after the retry are only
     * logged.
     */
    public static void copyToBitmap(BitmapHolder holder, ILvImage image) {
        Bitmap bitmap = holder.getBitmap();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getHeight() != image.getHeight() || bitmap.getWidth() != image.getWidth()) {
            if (bitmap != null && !bitmap.isRecycled()) {}
            try {
                bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError outOfMemoryError) {
                // Releasing the holder first may free the memory its old bitmap held, giving the
                // retry a chance to succeed.
                holder.release();
                try {
                    bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError retryError) {
                    retryError.printStackTrace();
                    Log.d(ImageRenderer.class.getSimpleName(), "Trying to create bitmap inside catch of outofmemory");
                    try {
                        bitmap = decodeScaled(bitmap, image.getWidth(), image.getHeight());
                    } catch (OutOfMemoryError | Exception decodeError) {
                        Log.d(ImageRenderer.class.getSimpleName(), "OutOfMemoryError or Exception thrown when trying to decode bitmap");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d(ImageRenderer.class.getSimpleName(), "Exception catched on copyToBitmap");
                }
            }
        }
        // The holder is set before the pixel copy, so it keeps whichever bitmap this method ended
        // with.
        holder.setBitmap(bitmap);
        image.copyTo(bitmap);
    }

    /**
     * True when both are null, false when only one is, and otherwise the result of isSameAs.
     */
    static boolean sameEffect(ImageFilter a, ImageFilter b) {
        return (a == null) == (b == null) && (a == null || a.isSameAs(b));
    }

    /**
     * Round-trips the bitmap through JPEG at quality 100 in memory, then decodes it again with a
     * power-of-two sample size chosen for the requested size.
     */
    private static Bitmap decodeScaled(Bitmap bitmap, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        // The first decode only reads the encoded dimensions into options and returns no pixels,
        // so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request.
     * Example: 4000x3000 against 1000x750 halves to 2000x1500. Size 1 passes the test, but size 2
     * gives 1000, which is not above 1000, so 2 is returned and the decode comes out at 2000x1500.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize = 1;
        // An image no larger than the request in either direction keeps a sample size of 1.
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            for (; halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth; sampleSize *= 2) {}
        }
        return sampleSize;
    }
}
