/*
 * Lists the user's stored course collections five at a time from CollectionEntityTable, sorted by
 * createTime with larger values first. onLoadMore reads the next page, starting at the number of
 * entries already held, and a null or empty page turns load-more off. The list is re-sorted on
 * every resume, and the class media player is stopped on pause.
 */
package com.weltaren.android.utt.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.CollectionEntityTable;
import com.weltaren.android.utt.ui.my.adapter.MyCourseAdapter;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyCourseActivity extends BaseActivity implements MsgListView.IXListViewListener {
	private TextView theme;
	private MsgListView mlv_list;
	private MyCourseAdapter mAdapter;
	/**
	 * Backing list passed to MyCourseAdapter and changed in place.
	 */
	private final List<CollectionEntity> mData = new ArrayList<CollectionEntity>();
	public static final String tag = "MyCourseActivity";
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		initData();
		initView();
		stack.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, re-sorting mData and
		// refreshing the adapter.
		resort();
	}

	@Override
	public void onPause() {
		super.onPause();
		ClassroomOutChatMediaPlayer.getInstance().stop();
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.my_class));
		theme.setVisibility(View.VISIBLE);
		mlv_list = (MsgListView) findViewById(R.id.mlv_list);
		mlv_list.setPullRefreshEnable(false);
		mlv_list.setPullLoadEnable(true);
		mlv_list.setXListViewListener(this);
		mlv_list.resetFootContentBackground(R.color.transparent);
		mAdapter = new MyCourseAdapter(mData, this);
		mlv_list.setAdapter(mAdapter);
	}

	private void initData() {
		List<CollectionEntity> list = CollectionEntityTable.getCollections(start, 5);
		// This runs before initView, so the adapter and list view are still null. An empty first
		// page therefore cannot disable load-more here, and initView then enables it.
		input(list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void input(List<CollectionEntity> list) {
		if (list != null && list.size() != 0) {
			mData.addAll(list);
			Collections.sort(mData, CreateTimeComparator.getInstance());
			if (mAdapter != null) {// 判空
				mAdapter.notifyDataSetChanged();// 进行数据更新
			}
		} else {
			if (mlv_list != null) {
				mlv_list.setPullLoadEnable(false);
			}
		}
	}

	private void resort() {
		Collections.sort(mData, CreateTimeComparator.getInstance());
		if (mAdapter != null) {// 判空
			mAdapter.notifyDataSetChanged();// 进行数据更新
		}
	}

	public static class CreateTimeComparator implements Comparator<CollectionEntity> {
		/**
		 * Created on the first getInstance call and shared after that.
		 */
		private static CreateTimeComparator instance;

		private CreateTimeComparator() {

		}

		public static CreateTimeComparator getInstance() {
			if (instance == null) {
				instance = new CreateTimeComparator();
			}
			return instance;
		}

		@Override
		public int compare(CollectionEntity lhs, CollectionEntity rhs) {
			// Comparing rhs with lhs reverses the natural order, so entries with larger createTime
			// values come first; a null createTime on rhs throws NullPointerException.
			return rhs.getCreateTime().compareTo(lhs.getCreateTime());
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// With 10 entries held, the next page is read from offset 10, up to 5 rows.
		start = mData.size();
		List<CollectionEntity> list = CollectionEntityTable.getCollections(start, 5);
		input(list);
	}

}
