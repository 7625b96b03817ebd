package com.weltaren.android.utt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView that shows its picture cut to the largest circle that fits inside the
 * padding, scaled to fill the circle (centre crop) whatever the scale type.
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	/** Bitmap of the current drawable, made again when the drawable or the size changes. */
	private Bitmap mBitmap;
	private BitmapShader mShader;
	private boolean mDirty = true;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mDirty = true;
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mDirty = true;
		invalidate();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		mDirty = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mDirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		if (width <= 0 || height <= 0 || getDrawable() == null) {
			return;
		}
		if (mDirty) {
			setup(width, height);
			mDirty = false;
		}
		if (mShader == null) {
			return;
		}
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(left + width / 2f, top + height / 2f, radius, mBitmapPaint);
	}

	private void setup(int width, int height) {
		mBitmap = toBitmap(getDrawable(), width, height);
		if (mBitmap == null) {
			mShader = null;
			mBitmapPaint.setShader(null);
			return;
		}
		mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// centre crop the bitmap into the square that holds the circle
		float side = Math.min(width, height);
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		float scale = Math.max(side / bw, side / bh);
		float dx = getPaddingLeft() + (width - bw * scale) / 2f;
		float dy = getPaddingTop() + (height - bh * scale) / 2f;
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(dx, dy);
		mShader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(mShader);
	}

	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			return null;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (drawable instanceof ColorDrawable || w <= 0 || h <= 0) {
			w = width;
			h = height;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
