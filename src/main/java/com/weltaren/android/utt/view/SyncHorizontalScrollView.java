package com.weltaren.android.utt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * HorizontalScrollView for a row of tabs with two arrow images beside it: the left arrow shows
 * while tabs are hidden on the left, the right arrow while tabs are hidden on the right, and both
 * are hidden when the whole row fits.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	/** the scrolled content (the tab row with its indicator) */
	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Stays 0 until setSomeParam() supplies the screen width.
	 */
	private int windowWitdh = 0;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param view the content that scrolls
	 * @param leftImage arrow shown while there is more on the left
	 * @param rightImage arrow shown while there is more on the right
	 * @param context its screen width stands for this view's width until it is laid out
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.windowWitdh = dm.widthPixels;
		showAndHideArrow();
	}

	/** 根据滚动位置显示或隐藏左右箭头 */
	public void showAndHideArrow() {
		// The arrows are null until setSomeParam(), so layout and scroll callbacks made before
		// then do nothing. view is set in the same call, so it is not read while still null.
		if (leftImage == null || rightImage == null) {
			return;
		}
		int contentWidth = view.getWidth();
		// getWidth() is 0 before the first layout, so the screen width is used instead. Example:
		// content 1200 px, width 1080. At scrollX 0 only the right arrow shows. At scrollX 120,
		// 120 + 1080 is not below 1200, so only the left arrow shows.
		int width = getWidth() > 0 ? getWidth() : windowWitdh;
		if (contentWidth <= width) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		int scrollX = getScrollX();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(scrollX + width < contentWidth ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Keeps the arrows in step with every scroll, whether dragged, flung or set from code.
		showAndHideArrow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs again after each layout, because the widths that were 0 before layout are known
		// from here on.
		showAndHideArrow();
	}
}
