/*
 * Shows the user's saved collection items in a paged list, filled from a local database page first
 * and from a server request when that page is empty. Server results are saved to the local
 * database, merged into collectList, re-sorted with SendTimeComparator03 and then shown through
 * the adapter. Tapping right_tv switches the list into a selection mode where taps add or remove
 * entries in list_delete. Tapping it again sends the selected ids to the server and, on success,
 * removes them from the database and the list. Voice playback is stopped and each entry's voice
 * status reset on pause, on destroy and on every toggle.
 */
package com.weltaren.android.utt.ui.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.SendTimeComparator03;
import com.weltaren.android.utt.ui.my.adapter.MyCollectAdapter;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;
import com.weltaren.android.utt.utils.media.MyMediaPlayer;
import com.weltaren.android.utt.utils.strong.StrongDbFindByPage;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements MsgListView.IXListViewListener {

	private TextView theme, right_tv;
	private MsgListView my_collect_listView;
	private MyCollectAdapter myCollectAdapter;

	private boolean ischeck = false;

	/**
	 * Backing list handed to MyCollectAdapter and changed in place, so the adapter always reads
	 * this same instance.
	 */
	private final List<MyCollectEntity> collectList = new ArrayList<MyCollectEntity>();
	/**
	 * Holds the same entity objects as collectList, which lets the delete callback remove them
	 * from collectList by reference.
	 */
	private final List<MyCollectEntity> list_delete = new ArrayList<MyCollectEntity>();

	public static final int OUTDELETE = 0;
	public static final int INDELETE = 1;
	/**
	 * Static, so the selection mode is shared by all instances of this activity and is not reset
	 * in onCreate or onDestroy.
	 */
	public static int flag_delete = OUTDELETE;
	public static final String tag = "MyCollectActivity";
	// 加载更多用的参数===========================================
	private int start = 0;
	/**
	 * Set to 0 for a first-page server request and to 1 for a request that carries a loadTime
	 * cursor.
	 */
	private int dataFlag = -1;
	/**
	 * Parsed from the createTime of the last entry in collectList and sent to the server as the
	 * paging cursor.
	 */
	private long loadTime;// 上次加载数据的时间点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		// initData runs before initView, so rows from the database reach collectList while the
		// adapter is still null; the adapter built in initView then picks them up.
		initData();
		initView();
		stack.add(this);
	}

	// 进行加载数据/////////////////////////////////////
	private void initData() {
		List<MyCollectEntity> list = StrongDbFindByPage.findMyCollectMsgByPage(start);
		// A null or empty local page falls back to the first server page, where loadTime 0 means
		// no cursor is sent.
		if (list == null || list.size() == 0) {
			requestNet_getCollectionData(0);
		} else {
			inputData(list);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		resetVoiceStatus();
		Log.i(tag, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetVoiceStatus();
		stack.remove(this);
	}

	/** 监听事件 */
	public View.OnClickListener right_tv_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetVoiceStatus();
			if (flag_delete == OUTDELETE) {
				right_tv.setText(getString(R.string.delete_the_selected_item));
				flag_delete = INDELETE;
				my_collect_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// List positions are one ahead of collectList indexes, so tapping position
						// 1 selects index 0.
						ischeck = collectList.get(position - 1).isChecked();
						// Each tap flips the entry's checked flag, and list_delete is updated
						// alongside it so it holds exactly the checked entries.
						if (ischeck) {
							MyCollectEntity entity = collectList.get(position - 1);
							list_delete.remove(entity);
							entity.setChecked(false);
							collectList.set(position - 1, entity);
							myCollectAdapter.notifyDataSetChanged();
						} else {
							MyCollectEntity entity = collectList.get(position - 1);
							list_delete.add(entity);
							entity.setChecked(true);
							collectList.set(position - 1, entity);
							myCollectAdapter.notifyDataSetChanged();
						}
					}
				});
			} else if (flag_delete == INDELETE) {
				// Leaving selection mode removes the item listener so taps no longer change the
				// selection; list_delete is kept until a delete succeeds.
				my_collect_listView.setOnItemClickListener(null);
				right_tv.setText(getString(R.string.delete));
				flag_delete = OUTDELETE;
				// With nothing selected, no request is sent and only a toast is shown.
				if (list_delete.size() == 0) {
					Toast.makeText(MyCollectActivity.this, "没有删除选中项", Toast.LENGTH_LONG).show();
				} else {
					requestnet_deletecollect();
				}
			}
		}
	};

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.my_collections_chat));
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText(getString(R.string.delete));
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(right_tv_OnClickListener);

		my_collect_listView = (MsgListView) findViewById(R.id.my_collect_listView);

		my_collect_listView.setXListViewListener(this);
		// Only load-more is enabled here; onRefresh has an empty body.
		my_collect_listView.setPullRefreshEnable(false);
		my_collect_listView.setPullLoadEnable(true);
		myCollectAdapter = new MyCollectAdapter(this, collectList);
		my_collect_listView.setAdapter(myCollectAdapter);
		my_collect_listView.setSelection(0);
	}

	// 请求服务器数据
	private void requestNet_getCollectionData(long loadTime) {
		// A loadTime of 0 asks for the first ten entries; any other value adds it as the loadTime
		// parameter, which fetches the page after that point.
		if (loadTime == 0) {
			dataFlag = 0;
			BaseApplication.mNetUtils.requestHttpsPost(this, "studentCollect_getStudentCollect.do?", new Object[] { "userId", "loadSize" },
					new Object[] { BaseApplication.getRegBean().getUserId(), "10" }, currLis_getCollectionData, true);
		} else {
			dataFlag = 1;
			BaseApplication.mNetUtils.requestHttpsPost(this, "studentCollect_getStudentCollect.do?", new Object[] { "userId", "loadSize", "loadTime" },
					new Object[] { BaseApplication.getRegBean().getUserId(), "10", loadTime }, currLis_getCollectionData, false);
		}

	}

	// 服务器数据回调
	private final OnCallBackListener currLis_getCollectionData = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// The load-more footer is stopped before the result is read, so this happens on both
			// success and failure.
			if (my_collect_listView != null) {
				my_collect_listView.stopLoadMore();
			}
			// The code is parsed as an int, so a non-numeric code throws NumberFormatException.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(MyCollectActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 数据回调进行的解析
	private void setData(String data) {
		List<MyCollectEntity> list = JSONArray.parseArray(data, MyCollectEntity.class);
		if (list != null && list.size() != 0) {
			for (MyCollectEntity entity : list) {
				// Only entries with a createTime are saved to the database, with voice status 0,
				// but every parsed entry is still added to the list.
				if (entity != null && entity.getCreateTime() != null) {
					entity.setVoiceStatus(0);
					BaseApplication.getmDbInfor().save(entity);
				}
			}
			inputData(list);
		} else {
			// An empty server page turns load-more off, so the user gets no further onLoadMore
			// calls from the footer.
			my_collect_listView.stopLoadMore();
			my_collect_listView.setPullLoadEnable(false);
			Toast.makeText(MyCollectActivity.this, "亲，没有更多数据了", Toast.LENGTH_LONG).show();
		}
	}

	public void resetVoiceStatus() {
		// Any exception from stopping playback or notifying the adapter is printed and ignored, so
		// the lifecycle callbacks that call this still finish.
		try {
			MyMediaPlayer.stopRecord();
			for (MyCollectEntity bean : collectList) {
				bean.setVoiceStatus(1);
			}
			myCollectAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除操作
	private void requestnet_deletecollect() {
		String delete = "";
		// Joins the selected ids with commas and no trailing comma, e.g. ids 3, 7 and 9 give
		// "3,7,9".
		for (int i = 0; i < list_delete.size(); i++) {
			if (i == list_delete.size() - 1) {
				delete += list_delete.get(i).getId();
			} else {
				delete += list_delete.get(i).getId() + ",";
			}
		}
		BaseApplication.mNetUtils.requestHttpsPost(MyCollectActivity.this, "studentCollect_deleStudentCollect.do?", new Object[] { "studentCollectId" },
				new Object[] { delete }, new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							Toast.makeText(MyCollectActivity.this, "删除成功", Toast.LENGTH_LONG).show();
							for (MyCollectEntity entity : list_delete) {
								// Each deleted entity is removed from the local database by its id
								// and from collectList by reference.
								String strWhere = "id = '" + entity.getId() + "'";
								BaseApplication.getmDbInfor().deleteByWhere(MyCollectEntity.class, strWhere);
								collectList.remove(entity);
							}
							list_delete.clear();
							myCollectAdapter.notifyDataSetChanged();
						} else {
							// On failure, list_delete and the checked flags stay as they were.
							Toast.makeText(MyCollectActivity.this, "未知错误", Toast.LENGTH_LONG).show();
						}
					}

				}, true);
	}

	// 刷新
	@Override
	public void onRefresh() {

	}

	// 进行加载更多
	@Override
	public void onLoadMore() {
		if (collectList != null) {
			// The next database page starts after the entries already shown, e.g. 10 shown gives
			// start 10.
			start = collectList.size();
		}

		List<MyCollectEntity> list = StrongDbFindByPage.findMyCollectMsgByPage(start);

		// Once the database has no more rows, an empty list asks for the first server page;
		// otherwise the last entry's createTime is used as the cursor.
		if (list == null || list.size() == 0) {
			if (collectList.size() == 0) {
				requestNet_getCollectionData(0);
			} else {
				// The last entry's createTime must be a numeric string, or parseLong throws.
				loadTime = Long.parseLong(collectList.get(collectList.size() - 1).getCreateTime());
				requestNet_getCollectionData(loadTime);
			}

		} else {
			inputData(list);
			my_collect_listView.stopLoadMore();
		}

	}

	/**
	 * 添加数据操作同时进行最新消息的更新
	 * 
	 * @param list
	 *            需要添加的数据
	 */
	public void inputData(List<MyCollectEntity> list) {
		if (list != null && list.size() != 0) {
			collectList.addAll(list);
			// The whole list is re-sorted after each append, so database and server entries stay
			// in comparator order whatever order they arrive in; duplicates are not removed.
			Collections.sort(collectList, SendTimeComparator03.getInstance());// 进行排序
			if (myCollectAdapter != null) {// 判空
				myCollectAdapter.notifyDataSetChanged();// 进行数据更新
			}
		}
	}
}
