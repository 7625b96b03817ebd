/*
 * Shows the assistant's message history read-only: the input bar is hidden, and pages come from
 * the local database first, then from the server. onCreate loads the first page before the views
 * exist, builds the list over mData, then calls onRefresh for the next page. Each pull-to-refresh
 * uses the current row count as the page offset; when the database has no more rows, it asks
 * UttHelperMsgList for history older than the first loaded message. The instance registers with
 * UttAssistantChatObservable and the shared activity stack for its lifetime.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.net.netinterface.UttHelperMsgList;
import com.weltaren.android.utt.ui.chat.SendTimeComparator01;
import com.weltaren.android.utt.ui.chat.expr.FaceRelativeLayout;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservable;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservableyType;
import com.weltaren.android.utt.ui.contentobserver.UttAssistantChatObservable;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.UttAssistantChatAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.utils.strong.StrongDbFindByPage;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UttAssistantChatActivity extends BaseActivity implements MsgListView.IXListViewListener {

	public static boolean isForeground = false;
	public static final String tag = "UttAssistantChatActivity";
	private FaceRelativeLayout frl;
	/**
	 * Page offset for StrongDbFindByPage; onRefresh sets it to mData.size() before each load.
	 */
	private int start = 0;
	@ObjectObservable(type = ObjectObservableyType.DATA)
	private final List<UttMsgEntity02> mData = new ArrayList<UttMsgEntity02>();
	@ObjectObservable(type = ObjectObservableyType.ADAPTER)
	private UttAssistantChatAdapter mAdapter;
	private MsgListView mListView;
	private TextView right_tv;
	private RelativeLayout rl_bottom;
	private TextView theme;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		// Registered here and unregistered in onDestroy, so the registration lasts exactly the
		// activity's lifetime.
		UttAssistantChatObservable.create().register(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// initData must run before initView so the adapter starts with the first page; mListView
		// is still null, so addData skips setSelection here.
		initData();
		initView();
		stack.add(this);
		onRefresh();
	}

	private void initView() {
		
		theme = (TextView) findViewById(R.id.theme);
		theme.setVisibility(View.VISIBLE);
		theme.setText(getString(R.string.utt_helper));
		
		frl = (FaceRelativeLayout) findViewById(R.id.include_bottom);
		frl.setVisibility(View.GONE);
		mListView = (MsgListView) findViewById(R.id.listview);
		// Only pull-to-refresh loads pages; onLoadMore is empty.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new UttAssistantChatAdapter(mData, this);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mData.size());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// Opening this screen sets the "newmsg" preference to false.
		new SharedPreferencesUtils(this).setBoolean("newmsg", false);
	}

	private void initData() {
		// 从数据库获取聊天记录记录
		List<UttMsgEntity02> entities = StrongDbFindByPage.findUttMsgByPage(start);
		addData(entities);
	}

	// 向mData中添加数据
	public void addData(List<UttMsgEntity02> entities) {
		// Sorts the whole list after each append, so rows from any page end up in
		// SendTimeComparator01 order. The selection moves to the count just added, for example
		// position 20 after 20 rows.
		mData.addAll(entities);
		Collections.sort(mData, new SendTimeComparator01());
		if (mListView != null) {
			mListView.setSelection(entities.size());
		}
		Log.i(tag, "addData mListView.setSelection(mData.size()-1);");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		// Leaving the screen makes the same setNum call as opening it from the chat list (role 4,
		// id "-1", "0").
		SchoolmateChatBeenTable.setNum("-1", 4, "0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UttAssistantChatObservable.create().unregister(this);
		stack.remove(this);
		mAdapter.clearCache();
	}

	@Override
	public void onRefresh() {
		// With 20 rows already loaded, the next database page starts at offset 20.
		start = mData.size();
		final List<UttMsgEntity02> entities = StrongDbFindByPage.findUttMsgByPage(start);
		if (entities != null && entities.size() != 0) {
			addData(entities);
			mListView.stopRefresh();
		} else {
			
			//请求服务器历史消息
			long loadTime = 0;
			if (mData.size() != 0) {
				// sendTime must be a decimal number string, or parseLong throws; an empty list
				// sends 0.
				loadTime = Long.parseLong(mData.get(0).getSendTime());
			}
			
			// Both callbacks only stop the refresh spinner; neither adds rows to mData here.
			new UttHelperMsgList(UttAssistantChatActivity.this, loadTime, new UttHelperMsgList.OnCallBack() {
				
				@Override
				public void onFinish() {
					mListView.stopRefresh();
				}

				@Override
				public void onFail() {
					mListView.stopRefresh();
				}
			}).request();
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	private void refresh() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public MsgListView getmListView() {
		return mListView;
	}
}
