package com.weltaren.android.utt.ui.chat.expr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.InputStream;

/**
 * 动态表情: a drawable that plays a GIF resource. Each run() moves it to the frame due at the
 * current time (the caller then redraws); a resource that is not an animated GIF is drawn as its
 * still image.
 */
public class GifDrawalbe extends Drawable implements Runnable {

	private Movie mMovie;
	private Drawable mStill;
	private long mStartTime = 0;
	private int mPosition = 0;

	public GifDrawalbe(Context context, int resId) {
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			mMovie = Movie.decodeStream(is);
		} catch (Exception e) {
			mMovie = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
		if (mMovie == null || mMovie.duration() <= 0 || mMovie.width() <= 0 || mMovie.height() <= 0) {
			mMovie = null;
			try {
				mStill = context.getResources().getDrawable(resId);
			} catch (Exception e) {
				mStill = null;
			}
		}
	}

	/** 切换到当前时刻的帧 */
	@Override
	public void run() {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStartTime == 0) {
			mStartTime = now;
		}
		mPosition = (int) ((now - mStartTime) % mMovie.duration());
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (mMovie != null) {
			int save = canvas.save();
			canvas.translate(bounds.left, bounds.top);
			canvas.scale(bounds.width() / (float) mMovie.width(), bounds.height() / (float) mMovie.height());
			mMovie.setTime(mPosition);
			mMovie.draw(canvas, 0, 0);
			canvas.restoreToCount(save);
		} else if (mStill != null) {
			mStill.setBounds(bounds);
			mStill.draw(canvas);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mMovie != null ? mMovie.width() : mStill != null ? mStill.getIntrinsicWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return mMovie != null ? mMovie.height() : mStill != null ? mStill.getIntrinsicHeight() : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		if (mStill != null) {
			mStill.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (mStill != null) {
			mStill.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
