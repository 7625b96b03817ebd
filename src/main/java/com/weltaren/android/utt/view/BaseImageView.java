package com.weltaren.android.utt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to a shape: subclasses give the shape as a mask bitmap
 * (getBitmap()) of the view's size, and only the pixels where the mask is opaque are drawn.
 * The mask is made again only when the view's size changes.
 */
public abstract class BaseImageView extends ImageView {

	protected Context mContext;

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap mMask;

	public BaseImageView(Context context) {
		super(context);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/** The shape as an ARGB bitmap of the view's current size. */
	public abstract Bitmap getBitmap();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMask != null) {
			mMask.recycle();
			mMask = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		if (mMask == null) {
			mMask = getBitmap();
		}
		if (mMask == null) {
			super.onDraw(canvas);
			return;
		}
		// The picture is drawn into a layer, then the mask keeps only its own opaque part.
		int saveCount = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
		canvas.restoreToCount(saveCount);
	}
}
