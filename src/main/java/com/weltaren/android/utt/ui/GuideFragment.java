/*
 * Shows a swipeable welcome walk-through built from three layouts and reports its end through a
 * Handler. onCreateView inflates every page up front into pageViews and builds one dot per page. A
 * page listener keeps the dots in step with the selected page, while the adapter only adds and
 * removes those same views. When the last page's button is tapped, finishGuide checks mDb for a
 * saved RegBean and posts TO_MAIN or TO_LOGIN once, so setHandler must be called before that tap.
 */
package com.weltaren.android.utt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.RegBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页:三页左右滑动(底部圆点指示当前页),最后一页的按钮结束引导。
 * 结束时通过 setHandler 传入的 Handler 发送选择:0 打开登录页,1 打开主页
 * (本机已有登录过的用户时)。
 */
public class GuideFragment extends Fragment {

	/** 打开登录页 */
	public static final int TO_LOGIN = 0;
	/** 打开主页 */
	public static final int TO_MAIN = 1;

	/**
	 * Array order is page order; the last layout must contain R.id.testmode.
	 */
	private static final int[] PAGES = { R.layout.guide_first_view, R.layout.guide_second_view,
			R.layout.guide_last_view };

	private Handler handler;
	private ViewPager viewPager;
	private LinearLayout dots;
	private final List<View> pageViews = new ArrayList<View>();
	/**
	 * Stays true after the first tap, so a double tap cannot send a second message.
	 */
	private boolean isDone = false;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.guide_layout, container, false);
		viewPager = (ViewPager) root.findViewById(R.id.viewpager);
		dots = (LinearLayout) root.findViewById(R.id.ll);

		// onCreateView can run again when the view is recreated; without clearing, the pages would
		// pile up and the adapter would count six.
		pageViews.clear();
		for (int layout : PAGES) {
			// viewPager is passed only for layout params; false leaves adding the view to the
			// adapter.
			pageViews.add(inflater.inflate(layout, viewPager, false));
		}
		// 最后一页的按钮
		View last = pageViews.get(pageViews.size() - 1);
		View start = last.findViewById(R.id.testmode);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});

		initDots();
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// ViewPager does not call onPageSelected for the first page, so dot 0 is marked by hand.
		selectDot(0);
		return root;
	}

	private void initDots() {
		dots.removeAllViews();
		// 5 dp in pixels: density 3.0 gives 15 px on each side of a dot.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(params);
			dot.setImageResource(R.drawable.dot_unselected);
			dots.addView(dot);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_selected
					: R.drawable.dot_unselected);
		}
	}

	/**
	 * 结束引导:本机已有登录过的用户时去主页,否则去登录页。只发送一次。
	 */
	private void finishGuide() {
		if (isDone || handler == null) {
			return;
		}
		isDone = true;
		handler.sendEmptyMessage(hasLoggedInUser() ? TO_MAIN : TO_LOGIN);
	}

	private boolean hasLoggedInUser() {
		// Any saved row counts, whatever it holds; mDb must already be open from
		// BaseApplication.onCreate.
		return BaseApplication.mDb.findAll(RegBean.class).size() > 0;
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			// The same view object comes back each time, so it must be removed in destroyItem
			// before it can be added again.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
