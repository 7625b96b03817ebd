package com.weltaren.android.utt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a ring in the background colour with an arc in the paint colour over it, starting
 * at the top and running clockwise; progress / maxProgress of the full circle is covered.
 * May be updated from any thread's Handler on the UI thread; values outside 0..max are clamped.
 */
public class CircleProgressBar extends View {

	private int maxProgress = 100;
	private int progress = 0;
	/** ring width in pixels */
	private int painWidth;
	private int bgcolor = 0xFFDDDDDD;
	private int paintColor = 0xFF3FA9F5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context) {
		super(context);
		init(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		painWidth = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		if (size <= painWidth) {
			return;
		}
		float half = painWidth / 2f;
		float left = getPaddingLeft() + (width - size) / 2f + half;
		float top = getPaddingTop() + (height - size) / 2f + half;
		oval.set(left, top, left + size - painWidth, top + size - painWidth);

		paint.setStrokeWidth(painWidth);
		if (Color.alpha(bgcolor) != 0) {
			paint.setColor(bgcolor);
			canvas.drawArc(oval, 0, 360, false, paint);
		}
		if (progress > 0 && maxProgress > 0) {
			paint.setColor(paintColor);
			canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
		}
	}

	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > maxProgress) {
			progress = maxProgress;
		}
		this.progress = progress;
		invalidate();
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress > 0 ? maxProgress : 1;
		if (progress > this.maxProgress) {
			progress = this.maxProgress;
		}
		invalidate();
	}

	/** Ring width in pixels. */
	public void setPainWidth(int painWidth) {
		this.painWidth = painWidth > 0 ? painWidth : 1;
		invalidate();
	}

	/** Colour of the ring under the progress arc; a transparent colour draws no ring. */
	public void setBgcolor(int bgcolor) {
		this.bgcolor = bgcolor;
		invalidate();
	}

	/** Colour of the progress arc. */
	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
		invalidate();
	}
}
