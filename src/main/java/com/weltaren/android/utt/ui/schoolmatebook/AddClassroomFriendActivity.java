/*
 * Shows a list of classmates to add as friends, loaded in one of three ways chosen by the intent's
 * "flag" extra. With "many" or "one" it posts to the path in the "paramSuf" extra and fetches
 * pages of count items as the user pulls to load more. With "newfriend" it reads all rows at once
 * from SortModelTable.getNewFriendship and turns paging off. Each batch drops entries already in
 * coll, gets a relationship status from SortModelTable, and is appended to coll, which the adapter
 * displays. Tapping a row opens that student's profile through HeadImgOnClickListener. The
 * activity registers with AddClassroomFriendObservable for its lifetime.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservable;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservableyType;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.AddClassroomFriendAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加校友好友界面
 */
public class AddClassroomFriendActivity extends BaseActivity implements
MsgListView.IXListViewListener {

	public  static final String tag = "AddClassroomFriendActivity";
	private MsgListView add_classroom_friend;
	private TextView right_tv;
	private TextView theme;
	/**
	 * These annotations mark the adapter and the backing list for AddClassroomFriendObservable,
	 * which this activity registers with in onCreate.
	 */
	@ObjectObservable(type = ObjectObservableyType.ADAPTER)
	private AddClassroomFriendAdapter addClassroomFriendAdapter;

	@ObjectObservable(type = ObjectObservableyType.DATA)
	private final List<SortModel02> coll = new ArrayList<SortModel02>();

	/*
	 * 下拉加载数据
	 */
	private String paramSuf = null;
	/**
	 * page counts loads already requested; the next request asks for items starting at the 1-based
	 * index page * count + 1.
	 */
	private int page = 0;
	private final int count = 10;
	/**
	 * Set once a response returns no rows; load-more is switched off at the same time.
	 */
	private boolean isNoMoreData = false;

	/** 标记当前activity显示状态 */
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_classroom_friend);
		// initData must run before initView, because initView issues the first request with
		// paramSuf and page.
		initData();
		initView();
		stack.add(this);
		AddClassroomFriendObservable.create().register(this);//方便数据在页面做实时刷新用的
	}

	private void initData() {
		this.page = 0;
		this.isNoMoreData = false;
		paramSuf = getIntent().getStringExtra("paramSuf");
	}

	@Override
	protected void onResume() {
		isForeground = true;
		// Preference key 2 and notification id 2 are reset the same way in onPause, so both values
		// are cleared on every visibility change.
		SharedPreferencesFactory.setValue(2, "0", this);// 重置处于前台的标识
		BaseApplication.getInstance().getNotificationManager().cancel(2);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		SharedPreferencesFactory.setValue(2, "0", this);// 重置处于后台标识
		BaseApplication.getInstance().getNotificationManager().cancel(2);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Clearing and notifying before the adapter reference is dropped leaves the list view with
		// no rows.
		coll.clear();
		if(addClassroomFriendAdapter!=null)addClassroomFriendAdapter.notifyDataSetChanged();
		addClassroomFriendAdapter = null;
		this.page = 0;
		this.isNoMoreData = false;
		AddClassroomFriendObservable.create().unregister(this);//方便数据在页面做实时刷新用的
		super.onDestroy();
		// stack.remove runs after super.onDestroy, so the activity stays in the stack through the
		// base class's teardown.
		stack.remove(this);
	}

	private void initView() {
		right_tv = (TextView) findViewById(R.id.right_tv);
//		右上角的按钮先隐藏
		right_tv.setText("全部添加");
		right_tv.setVisibility(View.GONE);

		//主题
		theme = (TextView) findViewById(R.id.theme);
		// A "theme" extra replaces the default title.
		if (this.getIntent().getStringExtra("theme")!=null) {
			theme.setText(this.getIntent().getStringExtra("theme"));
			right_tv.setVisibility(View.GONE);
		}else{
			theme.setText(getString(R.string.new_friends));
		}


		add_classroom_friend = (MsgListView) findViewById(R.id.add_classroom_friend_listView);
		add_classroom_friend.setXListViewListener(this);
		add_classroom_friend.setPullRefreshEnable(false);
		add_classroom_friend.setPullLoadEnable(true);
		addClassroomFriendAdapter = new AddClassroomFriendAdapter(this, coll);
		add_classroom_friend.setAdapter(addClassroomFriendAdapter);
		add_classroom_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position - 1 accounts for the list view's header row when mapping a click
				// position to an adapter item.
				int status = SortModelTable.getRelationshipStatus(addClassroomFriendAdapter.getItem(position - 1).getStudentId());
				if(status!=1){
					new HeadImgOnClickListener(AddClassroomFriendActivity.this,addClassroomFriendAdapter.getItem(position - 1).getStudentId(),0,0).execute();
				}else{
					new HeadImgOnClickListener(AddClassroomFriendActivity.this,addClassroomFriendAdapter.getItem(position - 1).getStudentId(),0,0).execute();
				}
			}
		});
		//请求页面数据
		requestNet(paramSuf, page * count + "" + 1);
	}

	@SuppressWarnings("unchecked")
	private void requestNet(String paramSuf, String firstNum) {

		// The flag extra picks the request body: "many" sends the current user id, and "one" sends
		// the "getStudent" extra as "value". Both send count as loadSize and firstNum as the start
		// index. Any other flag sends no request.
		if ("many".equals(getIntent().getStringExtra("flag"))) {
			BaseApplication.mNetUtils.requestHttpsPost(this, paramSuf,
					new Object[] { "userId", "loadSize", "firstNum" },
					new Object[] {BaseApplication.getRegBean().getUserId(),
					String.valueOf(count), firstNum },
					currLis, false);
		} else if ("one".equals(getIntent().getStringExtra("flag"))) {
			BaseApplication.mNetUtils.requestHttpsPost(this, paramSuf,
					new Object[] { "value", "loadSize", "firstNum" },
					new Object[] { getIntent()
					.getStringExtra("getStudent"), String.valueOf(count),
					firstNum }, currLis, false);
		} else if("newfriend".equalsIgnoreCase(getIntent().getStringExtra("flag"))){
			//新朋友从本地好友表一次性加载，不分页
			add_classroom_friend.setPullLoadEnable(false);
			// Loaded synchronously and all at once, so load-more is disabled before importing.
			importDataNewFriend(SortModelTable.getNewFriendship());
		}
	}

	/**
	 * The same listener serves the first page and every onLoadMore page.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// result.getCode() must be a numeric string; only 1 means success. Other codes stop
			// the load-more spinner and show the server's message.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				add_classroom_friend.stopLoadMore();
				Toast.makeText(AddClassroomFriendActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail() {
			add_classroom_friend.stopLoadMore();
			Toast.makeText(AddClassroomFriendActivity.this,
					"网络连接失败，请检查联网设置",Toast.LENGTH_SHORT)
			.show();
		}
	};

	/*
	 *  设置数据
	 */
	private void setData(String data) {
		// Null or empty data marks the end of the list; a null parse result then returns before
		// any import.
		List<SortModel02> coll_temp = JSON.parseArray(data, SortModel02.class);
		int newNum = 0;//本次加载的数据条数
		if (coll_temp != null) {
			newNum = coll_temp.size();
		}
		if (newNum == 0) {//判断本次加载是否成功（用本次条数为0判断）
			isNoMoreData = true;
			add_classroom_friend.setPullLoadEnable(false);
		}
		if (coll_temp == null) {
			add_classroom_friend.stopLoadMore();
			return;
		}
		Log.i(tag, "coll_temp.size()="+coll_temp.size());
		// Removes the current user's own entry, matched on student id ignoring case; the loop
		// stops at the first match.
		for(int j=0;j<coll_temp.size();j++){
			if(BaseApplication.getRegBean().getUserId().equalsIgnoreCase(coll_temp.get(j).getStudentId())){
				coll_temp.remove(j);
				break;
			}
		}
		Log.i(tag, "coll_temp.size()="+coll_temp.size());
		importData(coll_temp);
		add_classroom_friend.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Example: the first pull sets page to 1, so firstNum is 11; the next gives 21.
		this.page++;
		int firstNum = this.page * count +1;
		requestNet(paramSuf, firstNum+"");
		Log.i(tag, "--------onLoadMore---------");
	}

	private void importData(final List<SortModel02> list) {//将加载到的数据导入到表
		List<SortModel02> unLegalData = new ArrayList<SortModel02>();//非法数据集合 list是合法的
		// Entries whose hashCode equals one already in coll are collected, then stripped from the
		// batch so a repeated page does not add them twice.
		for (SortModel02 model : coll) {
			for (SortModel02 model1 : list) {
				Log.i(tag, "model1.hashCode()="+model1.hashCode());
				Log.i(tag, "model.hashCode()="+model.hashCode());
				if(model1.hashCode()==model.hashCode()){
					unLegalData.add(model1);
				}
			}
		}

		// removeAll then removes them by equals, so a hash match that is not equal stays in the
		// batch.
		list.removeAll(unLegalData);
		Log.i(tag, "list.size()="+list.size());
		// Statuses are set on the batch's own objects before they are appended, so coll keeps the
		// looked-up values.
		coll.addAll(processDataWithStatus(list));
		if(addClassroomFriendAdapter!=null){
			addClassroomFriendAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 导入新朋友数据，去重后倒序加入列表
	 * @param list
	 */
	private void importDataNewFriend(final List<SortModel02> list) {//将加载到的数据导入到表
		List<SortModel02> unLegalData = new ArrayList<SortModel02>();//非法数据集合 list是合法的
		for (SortModel02 model : coll) {
			for (SortModel02 model1 : list) {
				Log.i(tag, "model1.hashCode()="+model1.hashCode());
				Log.i(tag, "model.hashCode()="+model.hashCode());
				if(model1.hashCode()==model.hashCode()){
					unLegalData.add(model1);
				}
			}
		}
		list.removeAll(unLegalData);
		Log.i(tag, "list.size()="+list.size());

		List<SortModel02> sorList = processDataWithStatus(list);
		// The new-friend rows are reversed after the status lookup, so they appear in the opposite
		// order from the local query.
		Collections.reverse(sorList);				//反转顺序

		coll.addAll(sorList);
		if(addClassroomFriendAdapter!=null){
			addClassroomFriendAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 查出好友的状态,通过拼装SortModel02类的方式传值给adapter
	 * @param list
	 * @return
	 */
	private List<SortModel02> processDataWithStatus(List<SortModel02> list) {
		// A null list is returned unchanged; otherwise each element gets its status in place and
		// the same list object is returned.
		if(list==null){
			list = null;
		}else{
			for(int i=0;i<list.size();i++){
				SortModel02 model = list.get(i);
				// One SortModelTable lookup per entry, keyed on student id.
				int status = SortModelTable.getRelationshipStatus(model.getStudentId());
				list.get(i).setRelationship_status(status);
			}
		}
		return list;
	}


}
