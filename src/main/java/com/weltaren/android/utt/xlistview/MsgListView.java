/*
 * Pull handling is done in onTouchEvent. While a finger moves at the top, the header's visible
 * height grows by the scaled delta; at the bottom, the footer's bottom margin grows instead. On
 * release, startRefresh or startLoadMore fires if the threshold was passed, and resetHeaderHeight
 * or resetFooterHeight starts the one shared Scroller. computeScroll then writes each animated
 * value back into the header or footer, choosing between them by mScrollBack. onScroll records the
 * row count used to detect the bottom. The static sChildFocus flag is shared by every instance and
 * turns off both interception and pulls.
 */
package com.weltaren.android.utt.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.weltaren.android.utt.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down-to-refresh and pull-up-to-load-more.
 * <p>
 * Pulling the top of the list down opens a header (R.layout.xlistview_header); let go once it is
 * fully open and IXListViewListener.onRefresh() is called, and the header stays open until
 * stopRefresh(). Pulling the bottom up past 50 px (or tapping the footer,
 * R.layout.xlistview_footer) calls onLoadMore(), and the footer shows its progress until
 * stopLoadMore(). Both are off until setPullRefreshEnable / setPullLoadEnable turn them on.
 * <p>
 * Header ids: xlistview_header_arrow (ImageView), xlistview_header_progressbar,
 * xlistview_header_hint_textview, xlistview_header_time (TextView). Footer ids:
 * xlistview_footer_content, xlistview_footer_progressbar, xlistview_footer_hint_textview.
 */
public class MsgListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新和上拉加载的回调 */
	public interface IXListViewListener {
		/**
		 * Called on a release with the header pulled past its content height. It is not called
		 * again until stopRefresh clears mPullRefreshing.
		 */
		void onRefresh();

		/**
		 * Called on a release past the threshold or on a footer tap. Repeat calls are dropped
		 * while mPullLoading is set, so the host must call stopLoadMore or setPullLoadEnable(true)
		 * before another load can start.
		 */
		void onLoadMore();
	}

	/**
	 * Tells computeScroll which view the single Scroller drives. Starting a footer scroll replaces
	 * a running header scroll, because startScroll restarts the Scroller.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/**
	 * Spring-back time in milliseconds for the header or footer.
	 */
	private static final int SCROLL_DURATION = 400;
	/** pull distance in px past which letting go of the footer loads more */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** the header/footer follows the finger at 1/1.8 of its speed */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * States shared by header and footer: 0 at rest, 1 when letting go would trigger, 2 while the
	 * listener's work runs.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Set while a child of a list (e.g. a hold-to-record button) owns the touch: no MsgListView
	 * takes the gesture over for scrolling or pulling until unRegisterChildFocus().
	 */
	private static boolean sChildFocus = false;

	/**
	 * This flag is static, so one call affects every MsgListView in the process. A caller that
	 * registers must unregister, or no list opens its header or footer again.
	 */
	public static void registerChildFocus() {
		sChildFocus = true;
	}

	public static void unRegisterChildFocus() {
		sChildFocus = false;
	}

	/**
	 * Raw screen Y of the last tracked event. -1 means none is tracked.
	 */
	private float mLastY = -1;
	/**
	 * Animates a single number on the Y axis: the header's visible height or the footer's bottom
	 * margin, read back in computeScroll.
	 */
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	private PullHeader mHeaderView;
	private PullFooter mFooterView;

	private boolean mEnablePullRefresh = false;
	/**
	 * True from startRefresh until stopRefresh. While it is set, moves don't change the header
	 * state, and a release settles the header at its content height instead of 0.
	 */
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set when setAdapter adds the footer. The bottom checks in onTouchEvent wait for it.
	 */
	private boolean mIsFooterReady = false;
	/**
	 * Row count of the list's adapter, with header and footer rows included. When it equals
	 * getLastVisiblePosition() + 1, the footer row is on screen.
	 */
	private int mTotalItemCount;

	public MsgListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MsgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new android.view.animation.DecelerateInterpolator());
		// The list listens to its own scroll only to record mTotalItemCount. A caller's later
		// setOnScrollListener would take this listener's place.
		super.setOnScrollListener(this);

		mHeaderView = new PullHeader(context);
		addHeaderView(mHeaderView, null, false);
		// The header row starts at height 0, and its content stays invisible until pull refresh is
		// enabled.
		mHeaderView.setContentVisible(false);

		mFooterView = new PullFooter(context);
		// The footer starts at height 0 and not clickable until setPullLoadEnable(true).
		mFooterView.setVisible(false);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.setClickable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, before the first adapter, so it stays the last row
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否开启下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	/** 是否开启上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.setVisible(false);
			mFooterView.setClickable(false);
		} else {
			// Enabling also clears mPullLoading, so a load still marked as running is forgotten
			// and the next pull or tap can call onLoadMore again.
			mPullLoading = false;
			mFooterView.setVisible(true);
			mFooterView.setState(STATE_NORMAL);
			mFooterView.setClickable(true);
		}
	}

	/** 停止刷新, 收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Time of this finish as month-day hour:minute in the default locale, shown in the
			// header on later pulls.
			mHeaderView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
			// Now that mPullRefreshing is false, the header springs back to 0 instead of staying
			// at its content height.
			resetHeaderHeight();
		}
		// Runs even when no refresh was pending, so an arrow left pointing up rotates back.
		mHeaderView.setState(STATE_NORMAL);
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		// Only the flag and the footer's look change here. The footer margin was already sprung
		// back on release.
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.setState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Texts of the header: normalHint while pulling, readyHint once letting go would refresh;
	 * both in textColor (also used for the time).
	 */
	public void resetHeadHintTextView(String normalHint, String readyHint, int textColor) {
		// Applied at once through applyState. The loading text is never replaced and stays the
		// string resource.
		mHeaderView.setHints(normalHint, readyHint, textColor);
	}

	/**
	 * Texts of the footer: normalHint at rest, readyHint once letting go would load more; in
	 * textColor.
	 */
	public void resetFootHintTextView(String normalHint, String readyHint, int textColor) {
		mFooterView.setHints(normalHint, readyHint, textColor);
	}

	/** Background resource (drawable or colour) of the footer's content. */
	public void resetFootContentBackground(int resid) {
		mFooterView.setContentBackground(resid);
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RADIO and may be negative. For example, an 18 px
		// finger move adds 10 px, and setVisibleHeight clamps the result at 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// READY only once more than the whole content shows. For example, with 100 px of
			// content, 101 visible is READY and 100 is NORMAL.
			if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(STATE_READY);
			} else {
				mHeaderView.setState(STATE_NORMAL);
			}
		}
		// keep the header in sight while it is pulled
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// while refreshing and only partly shown, leave it as it is
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		// The target is 0 (closed) unless a refresh is running, in which case an over-pulled
		// header settles at its content height. For example, 150 visible with 100 of content
		// scrolls by -50 to 100.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderView.getContentHeight()) {
			finalHeight = mHeaderView.getContentHeight();
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// invalidate leads to the draw pass that calls computeScroll, which steps the animation.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// delta is positive when the finger moves up, because the caller negates it.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// For example, a margin of 40 plus a delta of 15 gives 55, above 50, so the footer
			// shows READY.
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(STATE_READY);
			} else {
				mFooterView.setState(STATE_NORMAL);
			}
		}
		// Set after the state check. setBottomMargin clamps negatives to 0.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Always animates back to 0, even while loading. The progress view is part of the footer's
		// content, not of the margin.
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// The flag is set before the listener runs, so a stopRefresh made inside onRefresh clears
		// it and is honoured.
		mPullRefreshing = true;
		mHeaderView.setState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Shared by the release path and the footer tap. It does nothing if loading is off or
		// already running.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a child holds the touch, the list never steals the gesture from it.
		if (sChildFocus) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (sChildFocus) {
			// Clearing mLastY makes the next tracked gesture start fresh instead of jumping by the
			// distance moved in between.
			mLastY = -1;
			return super.onTouchEvent(ev);
		}
		// If no DOWN was seen, the current event seeds mLastY, so the first MOVE gives a delta of
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down the screen.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header also takes upward moves while it is partly open, so pushing back shrinks
			// it. The footer branch is only tried when the header branch doesn't apply.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the top is reached: pull the header open
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && mIsFooterReady
					&& getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// the bottom is reached: pull the footer up
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than DOWN and MOVE, including UP, CANCEL and multi-touch pointer
		// actions, is handled as a release.
		default:
			mLastY = -1;
			// The header is only reset while the top row is visible.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					// After this, mPullRefreshing is true, so resetHeaderHeight settles the header
					// at its content height rather than closing it.
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1) {
				// A release with a margin above 50 starts loading. The margin springs back to 0
				// either way.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Normal ListView scrolling still gets every event alongside the pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has ended. Each step writes
		// getCurrY() and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}

	private static int dp(Context context, int dp) {
		// Rounds to the nearest pixel. For example, 60 dp at density 1.5 gives (int) 90.5, which
		// is 90.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 下拉头部: holds the inflated R.layout.xlistview_header at its natural height and shows only
	 * its lowest getVisibleHeight() pixels.
	 */
	private static class PullHeader extends ViewGroup {
		private final View mContent;
		private final View mArrow;
		private final View mProgressBar;
		private final TextView mHint;
		private final TextView mTime;
		private final Animation mRotateUp;
		private final Animation mRotateDown;
		/**
		 * Used as the content height before the first measure, so a pull made before layout still
		 * has a threshold.
		 */
		private final int mFallbackHeight;

		/**
		 * Becomes this view's measured height. Only the lowest mVisibleHeight pixels of the
		 * content show.
		 */
		private int mVisibleHeight = 0;
		private int mState = STATE_NORMAL;
		private String mNormalHint;
		private String mReadyHint;
		private final String mLoadingHint;

		PullHeader(Context context) {
			super(context);
			// List rows need AbsListView.LayoutParams. The actual height comes from onMeasure,
			// whatever the spec says.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			mContent = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
			addView(mContent);
			mArrow = mContent.findViewById(R.id.xlistview_header_arrow);
			mProgressBar = mContent.findViewById(R.id.xlistview_header_progressbar);
			mHint = (TextView) mContent.findViewById(R.id.xlistview_header_hint_textview);
			mTime = (TextView) mContent.findViewById(R.id.xlistview_header_time);
			mNormalHint = context.getString(R.string.xlistview_header_hint_normal);
			mReadyHint = context.getString(R.string.xlistview_header_hint_ready);
			mLoadingHint = context.getString(R.string.xlistview_header_hint_loading);
			mFallbackHeight = dp(context, 60);

			// Turns the arrow by 180 degrees in 180 ms on READY and back on a return to NORMAL.
			// fillAfter keeps the end angle.
			mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUp.setDuration(180);
			mRotateUp.setFillAfter(true);
			mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateDown.setDuration(180);
			mRotateDown.setFillAfter(true);
			// Sets up the arrow, progress bar and hint for STATE_NORMAL.
			applyState();
		}

		void setContentVisible(boolean visible) {
			mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}

		void setHints(String normalHint, String readyHint, int textColor) {
			mNormalHint = normalHint;
			mReadyHint = readyHint;
			mHint.setTextColor(textColor);
			mTime.setTextColor(textColor);
			applyState();
		}

		void setRefreshTime(String time) {
			mTime.setText(time);
		}

		void setState(int state) {
			// Header states are set again on every move, so repeated states return here and the
			// arrow is not re-animated.
			if (state == mState) {
				return;
			}
			if (state == STATE_READY) {
				mArrow.startAnimation(mRotateUp);
			} else if (mState == STATE_READY && state == STATE_NORMAL) {
				mArrow.startAnimation(mRotateDown);
			} else {
				mArrow.clearAnimation();
			}
			mState = state;
			applyState();
		}

		private void applyState() {
			// Loading hides the arrow, and its kept rotation is dropped first.
			if (mState == STATE_LOADING) {
				mArrow.clearAnimation();
			}
			mArrow.setVisibility(mState == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
			mProgressBar.setVisibility(mState == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
			mHint.setText(mState == STATE_LOADING ? mLoadingHint : mState == STATE_READY ? mReadyHint
					: mNormalHint);
		}

		int getContentHeight() {
			int h = mContent.getMeasuredHeight();
			// The natural height of the inflated layout, or the fallback while it is 0 before the
			// first measure.
			return h > 0 ? h : mFallbackHeight;
		}

		int getVisibleHeight() {
			return mVisibleHeight;
		}

		void setVisibleHeight(int height) {
			// Negative heights from upward drags are clamped to 0. requestLayout runs only on a
			// real change.
			if (height < 0) {
				height = 0;
			}
			if (height != mVisibleHeight) {
				mVisibleHeight = height;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The content is measured at full width with an unbounded height, giving its natural
			// height. The header itself reports only mVisibleHeight.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(width, mVisibleHeight);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int height = b - t;
			// The content's bottom is pinned to the header's bottom. For example, a 40 px header
			// with 100 px of content places it from -60 to 40, showing its lowest 40 px.
			mContent.layout(0, height - mContent.getMeasuredHeight(), r - l, height);
		}
	}

	/**
	 * 上拉底部: the inflated R.layout.xlistview_footer with getBottomMargin() pixels of pull
	 * space under it; of height 0 while hidden.
	 */
	private static class PullFooter extends ViewGroup {
		private final View mContent;
		private final View mBackground;
		private final View mProgressBar;
		private final TextView mHint;
		private String mNormalHint;
		private String mReadyHint;
		/**
		 * Extra blank height under the content, grown by pulling up. It is not a LayoutParams
		 * margin.
		 */
		private int mBottomMargin = 0;
		/**
		 * Starts true so the setVisible(false) in initWithContext passes the change check and
		 * hides the footer.
		 */
		private boolean mVisible = true;
		private int mState = STATE_NORMAL;

		PullFooter(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			mContent = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
			addView(mContent);
			mBackground = mContent.findViewById(R.id.xlistview_footer_content);
			mProgressBar = mContent.findViewById(R.id.xlistview_footer_progressbar);
			mHint = (TextView) mContent.findViewById(R.id.xlistview_footer_hint_textview);
			mNormalHint = context.getString(R.string.xlistview_footer_hint_normal);
			mReadyHint = context.getString(R.string.xlistview_footer_hint_ready);
			applyState();
		}

		void setHints(String normalHint, String readyHint, int textColor) {
			mNormalHint = normalHint;
			mReadyHint = readyHint;
			mHint.setTextColor(textColor);
			applyState();
		}

		void setContentBackground(int resid) {
			mBackground.setBackgroundResource(resid);
		}

		void setState(int state) {
			// Unlike the header, there is no early return and no animation: every call reapplies
			// the views.
			mState = state;
			applyState();
		}

		private void applyState() {
			mProgressBar.setVisibility(mState == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
			mHint.setVisibility(mState == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
			// While loading, the hint is hidden and its text falls back to the normal hint.
			mHint.setText(mState == STATE_READY ? mReadyHint : mNormalHint);
		}

		void setVisible(boolean visible) {
			if (mVisible != visible) {
				mVisible = visible;
				// GONE, plus the 0 height from onMeasure, removes the row's space. The margin
				// value is kept for when the footer shows again.
				mContent.setVisibility(visible ? View.VISIBLE : View.GONE);
				requestLayout();
			}
		}

		int getBottomMargin() {
			return mBottomMargin;
		}

		void setBottomMargin(int height) {
			if (height < 0) {
				height = 0;
			}
			if (height != mBottomMargin) {
				mBottomMargin = height;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// A hidden footer reports 0 and skips measuring its content, and onLayout skips the
			// content too.
			if (!mVisible) {
				setMeasuredDimension(width, 0);
				return;
			}
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// For example, 50 px of content with a 30 px margin gives an 80 px row.
			setMeasuredDimension(width, mContent.getMeasuredHeight() + mBottomMargin);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (mVisible) {
				// The content stays at the top, and the margin is blank space below it.
				mContent.layout(0, 0, r - l, mContent.getMeasuredHeight());
			}
		}
	}
}
