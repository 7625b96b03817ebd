package com.weltaren.android.utt.ui.staticclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a list row: it measures itself as high as all its rows, so the row
 * shows the whole grid and the grid itself never scrolls.
 */
public class StaticClassGridView extends GridView {

	public StaticClassGridView(Context context) {
		super(context);
	}

	public StaticClassGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StaticClassGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The parent's height spec is ignored, so a fixed or match_parent height never caps the grid.
	 * The width spec is passed through unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds makes GridView measure every row
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
