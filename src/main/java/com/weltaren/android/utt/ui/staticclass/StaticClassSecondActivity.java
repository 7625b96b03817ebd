/*
 * Lists second-level static lesson categories read from the local database. The intent supplies a
 * parent id, a title and an optional ChildId. A non-zero ChildId shows only the row with that id;
 * otherwise rows whose FatherId matches the parent id are shown. The activity adds itself to the
 * inherited stack in onCreate and removes itself in onDestroy. onResume re-queries parent-id rows
 * into the existing adapter. Pull refresh and load more are turned off, and the listener methods
 * are empty.
 */
package com.weltaren.android.utt.ui.staticclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.staticclass.adapter.StaticClassSecondListAdapter;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

public class StaticClassSecondActivity extends  BaseActivity implements View.OnClickListener, View.OnTouchListener, MsgListView.IXListViewListener, View.OnLongClickListener {
	private TextView theme;
	private int FatherId,ChildId;
    private String uid,title;
	private MsgListView staticclass_second_listview;
	private StaticClassCategoryChild staticClassCategoryChild;
	private StaticClassSecondListAdapter staticClassSecondListAdapter;
	private List<StaticClassCategoryChild> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staticclass_second);
		  Intent intent=getIntent();
          // The extras default to 0, which initData treats as "not given".
          FatherId=intent.getIntExtra("id", 0);
          title=intent.getStringExtra("title");
          ChildId=intent.getIntExtra("ChildId", 0);
          Log.v("TAG", "静态课堂二级页面数据id"+FatherId);
		stack.add(this);
		initView();
		initData();
	}
	private void initData() {
		// ChildId takes precedence over FatherId, so a row can be opened directly by its own id.
		if(ChildId!=0){
			list = BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "id = "+ChildId);
			Log.v("TAG", "约课返回"+list.size());
			staticClassSecondListAdapter = new StaticClassSecondListAdapter(list,StaticClassSecondActivity.this);
			staticclass_second_listview.setAdapter(staticClassSecondListAdapter);
		}else{
		// When both ids are 0, no query runs and list is passed to the adapter unchanged.
		if(FatherId!=0){
		list = BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "FatherId = "+FatherId);
		}
		 staticClassSecondListAdapter = new StaticClassSecondListAdapter(list,StaticClassSecondActivity.this);
		staticclass_second_listview.setAdapter(staticClassSecondListAdapter);
		}

	}
	private void initView() {
		theme=(TextView)findViewById(R.id.theme);
		staticclass_second_listview=(MsgListView)findViewById(R.id.staticclass_second_listview);
		staticclass_second_listview.resetHeadHintTextView(getString(R.string.the_latest_data), getString(R.string.release_refresh),getResources().getColor(R.color.black));
		staticclass_second_listview.setXListViewListener(this);
		// Both pull gestures are disabled, which is why onRefresh and onLoadMore do nothing.
		staticclass_second_listview.setPullRefreshEnable(false);
		staticclass_second_listview.setPullLoadEnable(false);
		staticclass_second_listview.resetFootContentBackground(R.color.translete);
		theme.setText(title);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the entry matches the add in onCreate, so the stack holds only live instances.
		stack.remove(this);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so clicks have no effect.
		switch(v.getId()){
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("TAG", "SecondonResume");
		if(staticClassSecondListAdapter != null){
			// Only the parent-id mode is reloaded, picking up rows saved or changed since the last
			// query. A single row opened by ChildId keeps its first result.
			if(ChildId==0 && FatherId!=0){
				list = BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "FatherId = "+FatherId);
				staticClassSecondListAdapter.resetData(list);
			}
			
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("TAG", "SecondonRestart");
	}

	
}
