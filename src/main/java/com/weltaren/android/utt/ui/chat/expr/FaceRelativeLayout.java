/*
 * Builds the face panel under a chat input after inflation and connects it to the text field. The
 * face button shows or hides the panel, and a tap on the input hides it. initViewPager splits the
 * faces that FaceConversionUtil reports into pages of PAGE_SIZE. Each page is a GridView whose
 * FaceAdapter draws faces [from, to) and a delete cell, and a row of dots follows the pager. A
 * face tap replaces the input's selection with the face string for that index, and the delete cell
 * calls deleteBeforeCursor. The view fields are set only in onFinishInflate, so the panel methods
 * depend on it having run.
 */
package com.weltaren.android.utt.ui.chat.expr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltaren.android.utt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏 with a face panel. Inside it (found after inflation): the face button R.id.btn_face,
 * which opens and closes the panel R.id.ll_facechoose (closed at start); the input
 * R.id.et_sendmessage, where a chosen face goes in as its code with its image; the pager
 * R.id.vp_contains of face pages; and R.id.iv_image, a LinearLayout that gets one dot per page.
 * Each page is a grid of 20 faces (cells from R.layout.item_face, image R.id.item_iv_face) and a
 * delete cell, which removes the face or character before the cursor.
 */
public class FaceRelativeLayout extends RelativeLayout {

	/**
	 * Seven columns by three rows gives 21 cells a page. PAGE_SIZE is 7 * 3 - 1 = 20 faces, and
	 * cell index 20 is the delete key.
	 */
	private static final int COLUMNS = 7;
	/** faces per page; the last cell of a page is the delete key */
	private static final int PAGE_SIZE = COLUMNS * 3 - 1;

	/**
	 * Kept for the system service lookup, for inflating cells and for building grids and dots in
	 * code.
	 */
	private final Context context;
	private View btnFace;
	private View faceChoose;
	private EditText etSendMessage;
	private ViewPager vpFace;
	private LinearLayout layoutPoint;
	/**
	 * Holds one dot per page in page order, so a pager position indexes it directly. It stays
	 * empty when there are fewer than two pages.
	 */
	private final List<ImageView> pointViews = new ArrayList<ImageView>();

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		btnFace = findViewById(R.id.btn_face);
		faceChoose = findViewById(R.id.ll_facechoose);
		etSendMessage = (EditText) findViewById(R.id.et_sendmessage);
		vpFace = (ViewPager) findViewById(R.id.vp_contains);
		layoutPoint = (LinearLayout) findViewById(R.id.iv_image);

		// The panel starts hidden, and toggleFaceView reads this visibility to decide whether to
		// open or close it.
		faceChoose.setVisibility(View.GONE);
		btnFace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFaceView();
			}
		});
		etSendMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// typing: the keyboard takes the panel's place
				hideFaceView();
			}
		});
		initViewPager();
	}

	/** 隐藏表情面板 */
	public void hideFaceView() {
		faceChoose.setVisibility(View.GONE);
	}

	private void toggleFaceView() {
		if (faceChoose.getVisibility() == View.VISIBLE) {
			faceChoose.setVisibility(View.GONE);
		} else {
			// Closes the soft keyboard for this view's window so the panel takes its place. If imm
			// is null the keyboard step is skipped, but the panel still opens.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
			faceChoose.setVisibility(View.VISIBLE);
		}
	}

	private void initViewPager() {
		int faceCount = FaceConversionUtil.getInstace().getFaceCount();
		// Ceiling division: 45 faces give (45 + 19) / 20 = 3 pages, covering 0–19, 20–39 and
		// 40–44. Zero faces give no pages.
		int pageCount = (faceCount + PAGE_SIZE - 1) / PAGE_SIZE;
		final List<View> pages = new ArrayList<View>();
		for (int page = 0; page < pageCount; page++) {
			// Math.min clamps the last page's end to faceCount, so each page covers the half-open
			// range [from, to).
			pages.add(createPage(page * PAGE_SIZE, Math.min(faceCount, (page + 1) * PAGE_SIZE)));
		}
		vpFace.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// All pages are built once and kept in pages. instantiateItem only attaches the
				// stored view and destroyItem only detaches it, so a grid and its adapter survive
				// being paged away.
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The dots are built before page 0 is selected, and the listener is added after, so
		// drawPoint(0) in initPoints sets the first state.
		initPoints(pageCount);
		vpFace.setCurrentItem(0);
		vpFace.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With one page there are no dots, and drawPoint loops over an empty list.
				drawPoint(position);
			}
		});
	}

	private View createPage(final int from, final int to) {
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Converts 8dp to pixels by screen density, e.g. 16 px at density 2.0. The same value
		// serves as row spacing and as padding on all sides.
		int space = (int) (8 * getResources().getDisplayMetrics().density);
		grid.setVerticalSpacing(space);
		grid.setPadding(space, space, space, space);
		grid.setSelector(android.R.color.transparent);
		grid.setAdapter(new FaceAdapter(from, to));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cell 20 is delete on every page, and other cells map to face from + position.
				// Blank cells on a short last page are ignored. On the page from 40 to 45, cell 3
				// inserts face 43 and cell 7 does nothing.
				if (position == PAGE_SIZE) {
					deleteBeforeCursor();
				} else if (from + position < to) {
					insertFace(from + position);
				}
			}
		});
		return grid;
	}

	private void insertFace(int index) {
		Editable text = etSendMessage.getText();
		// getSelectionStart can be -1 when the field has no selection. Clamping start to 0 and end
		// to at least start keeps the replace range valid, and a real selection is overwritten by
		// the face.
		int start = Math.max(0, etSendMessage.getSelectionStart());
		int end = Math.max(start, etSendMessage.getSelectionEnd());
		text.replace(start, end, FaceConversionUtil.getInstace().getFaceString(context, index));
	}

	/** Removes the face code just before the cursor, or else one character. */
	private void deleteBeforeCursor() {
		Editable text = etSendMessage.getText();
		// Only the selection start counts. Selected text after it is left in place.
		int end = etSendMessage.getSelectionStart();
		if (end <= 0) {
			return;
		}
		String before = text.subSequence(0, end).toString();
		int start = end - 1;
		// The last "[f" before the cursor is checked. Only when the text from there to the cursor
		// is exactly "[f", three digits and "]" (e.g. "[f012]", six chars) is the whole code
		// removed. Otherwise just the "]" goes.
		if (before.endsWith("]")) {
			int open = before.lastIndexOf("[f");
			if (open >= 0 && before.substring(open).matches("\\[f\\d{3}\\]")) {
				start = open;
			}
		} else if (start > 0 && Character.isLowSurrogate(before.charAt(start))
				&& Character.isHighSurrogate(before.charAt(start - 1))) {
			start--;
		}
		text.delete(start, end);
	}

	private void initPoints(int pageCount) {
		// Clearing first lets the method run again without doubling the dots.
		layoutPoint.removeAllViews();
		pointViews.clear();
		if (pageCount < 2) {
			return;
		}
		// Converts 5dp to pixels and applies it on both sides, so adjacent dots sit 10dp apart.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			ImageView point = new ImageView(context);
			point.setBackgroundResource(R.drawable.dot_unselected);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			params.rightMargin = margin;
			layoutPoint.addView(point, params);
			pointViews.add(point);
		}
		drawPoint(0);
	}

	/** 页码圆点 */
	private void drawPoint(int index) {
		// Every dot is reset each time, so only the one at index shows as selected. An index
		// outside the list leaves none selected.
		for (int i = 0; i < pointViews.size(); i++) {
			pointViews.get(i).setBackgroundResource(i == index ? R.drawable.dot_selected : R.drawable.dot_unselected);
		}
	}

	/** One page of faces [from, to) followed by the delete key in the last cell. */
	private class FaceAdapter extends BaseAdapter {
		private final int from;
		private final int to;

		FaceAdapter(int from, int to) {
			this.from = from;
			this.to = to;
		}

		@Override
		public int getCount() {
			// The count is always 21, so the delete key stays in the last cell even on a short
			// page. Cells at or beyond to are drawn blank.
			return PAGE_SIZE + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
			}
			// A recycled cell may have shown a face or the delete key before, so every branch sets
			// both the image and the visibility.
			ImageView iv = (ImageView) convertView.findViewById(R.id.item_iv_face);
			if (position == PAGE_SIZE) {
				iv.setImageResource(R.drawable.face_del_icon);
				iv.setVisibility(View.VISIBLE);
			} else if (from + position < to) {
				iv.setImageResource(FaceConversionUtil.getInstace().getFaceRes(from + position));
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setImageDrawable(null);
				// INVISIBLE rather than GONE keeps the blank cell's size, so the grid layout does
				// not shift.
				iv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
}
