package com.weltaren.android.utt.ui.schoolmatechat.deleteslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.weltaren.android.utt.R;

/**
 * 左滑删除的列表: swiping a row to the left shows that row's delete button (the view with id
 * R.id.delete_action in the row, hidden in the row layout) when
 * OnDeleteListioner.isCandelete(position) allows it; the button's own click listener does the
 * deletion. At most one button shows at a time. A right swipe, or a touch anywhere but on the
 * shown button, hides it again (the touch does nothing else) and calls onBack(). A tap that is
 * not a swipe is reported to ListViewonSingleTapUpListenner.onSingleTapUp(). Both listeners are
 * set before the list is touched.
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mOnDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;

	private final int mTouchSlop;
	/** horizontal distance in px that makes a swipe */
	private final int mMinSwipe;

	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	/** the current gesture is a horizontal swipe, kept from the list */
	private boolean mSwiping = false;
	/** the current gesture only closed the delete button and is swallowed */
	private boolean mSwallow = false;
	/** the current gesture moved beyond the tap slop */
	private boolean mMoved = false;

	/** the delete button now shown, or null */
	private View mShownDelete;

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DelSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 30 dp in pixels, e.g. 60 px at density 2.0. A swipe that ends closer than this to its
		// start does nothing.
		mMinSwipe = (int) (30 * context.getResources().getDisplayMetrics().density);
		// a row that scrolls away gives up its delete button, so a recycled row comes back without it
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				View delete = view.findViewById(R.id.delete_action);
				if (delete != null) {
					delete.setVisibility(View.GONE);
					if (delete == mShownDelete) {
						mShownDelete = null;
					}
				}
			}
		});
	}

	public void setDeleteListioner(OnDeleteListioner onDeleteListioner) {
		mOnDeleteListioner = onDeleteListioner;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner singleTapUpListenner) {
		mSingleTapUpListenner = singleTapUpListenner;
	}

	/**
	 * Called once the row whose button was used is removed from the data: the button is hidden,
	 * so the row view that shows the next item does not keep it.
	 */
	public void deleteItem() {
		hideDelete();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			mMoved = false;
			mSwallow = false;
			// A down on the shown button passes through so the button gets its click. Any other
			// down only closes the button, and the rest of that gesture is swallowed.
			if (mShownDelete != null && !isOnView(mShownDelete, ev)) {
				hideDelete();
				mOnDeleteListioner.onBack();
				mSwallow = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mSwallow) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				mMoved = true;
			}
			// The gesture becomes a swipe only when dx passes the slop and is more than twice dy.
			// With a slop of 16, dx 40 and dy 15 is a swipe. A steeper move stays a list scroll.
			if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
				mSwiping = true;
				// the list and the row forget the gesture: no press, click or scroll from it
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				// Every later move of a swipe is kept from the list, so the list cannot scroll
				// during it.
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (mSwallow) {
				mSwallow = false;
				return true;
			}
			if (mSwiping) {
				mSwiping = false;
				// A CANCEL ends the swipe without showing or hiding anything.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					float dx = ev.getX() - mDownX;
					// The distance is measured from the down point, not from where the swipe was
					// recognised.
					if (dx < -mMinSwipe) {
						showDelete(mDownPosition);
					} else if (dx > mMinSwipe && mShownDelete != null) {
						hideDelete();
						mOnDeleteListioner.onBack();
					}
				}
				return true;
			}
			// Only an up that never passed the slop counts as a tap; a swipe has already returned
			// above.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mMoved) {
				mSingleTapUpListenner.onSingleTapUp();
			}
			break;
		}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showDelete(int position) {
		if (position == INVALID_POSITION) {
			return;
		}
		// pointToPosition counts header rows, but the delete listener gets the item position
		// without them. For example, position 3 with one header is item 2.
		int itemPosition = position - getHeaderViewsCount();
		// Footer rows and positions past the data never show a button.
		if (itemPosition < 0 || getAdapter() == null || position >= getAdapter().getCount() - getFooterViewsCount()) {
			return;
		}
		if (!mOnDeleteListioner.isCandelete(itemPosition)) {
			return;
		}
		// The child index is relative to the first visible row. A row that scrolled out of view
		// since the down has no view, so nothing is shown.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		View delete = row.findViewById(R.id.delete_action);
		if (delete == null) {
			return;
		}
		// Hiding the old button keeps at most one button visible.
		if (mShownDelete != null && mShownDelete != delete) {
			mShownDelete.setVisibility(View.GONE);
		}
		delete.setVisibility(View.VISIBLE);
		mShownDelete = delete;
	}

	private void hideDelete() {
		if (mShownDelete != null) {
			mShownDelete.setVisibility(View.GONE);
			mShownDelete = null;
		}
	}

	/** Whether the touch is on the view, which lies somewhere inside this list. */
	private boolean isOnView(View view, MotionEvent ev) {
		// A hidden button, or one inside a hidden parent, never catches the touch.
		if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
			return false;
		}
		int[] listLocation = new int[2];
		int[] viewLocation = new int[2];
		getLocationOnScreen(listLocation);
		view.getLocationOnScreen(viewLocation);
		// The event is in list coordinates. Adding the list's screen origin lets it be compared
		// with the view's screen position.
		float x = listLocation[0] + ev.getX();
		float y = listLocation[1] + ev.getY();
		return x >= viewLocation[0] && x < viewLocation[0] + view.getWidth() && y >= viewLocation[1]
				&& y < viewLocation[1] + view.getHeight();
	}
}
