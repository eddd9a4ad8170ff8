/*
 * Shows one image as the sticker's content, stretched to fill the sticker, and keeps a free-form
 * owner id alongside it. getMainView creates the ImageView lazily and is the only place that
 * assigns it, so it must run before any image setter or getImageBitmap.
 */
package com.dalvolor.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {

	private ImageView imageView;
	private String ownerId;

	public StickerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerImageView(Context context) {
		super(context);
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	@Override
	public View getMainView() {
		
		if (imageView == null) {
			imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY );
		}
		return imageView;
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int ResId) {
		imageView.setImageResource(ResId);
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
	
	public Bitmap getImageBitmap() {
		
		// The cast holds only while the current drawable is a BitmapDrawable, as
		// ImageView.setImageBitmap produces. Any other drawable type throws ClassCastException,
		// and having no drawable throws NullPointerException.
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
	}

}
