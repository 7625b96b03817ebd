/*
 * Search screen for question-circle posts. A search term comes either from the launching intent or
 * from the input field's editor action, and is posted with a page size of 6 to the query endpoint.
 * The parsed entities fill a pull-to-refresh list. Pull-down refresh reposts the same `condition`.
 * Pull-up load asks for the next page by offset and appends it through the adapter. `condition`,
 * `list` and `myQuestionsAdapter` are the state shared by these request and callback paths.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

public class FindQuestionActivity extends BaseActivity implements MsgListView.IXListViewListener{
	private TextView theme;
	private MsgListView lv_my_questions;
	private List<MyQuestionsEntity> list;
	private MyQuestionsAdapter myQuestionsAdapter;
	private List<MyQuestionsEntity> listLoadMore;
	
	private EditText mobile_et;
	/**输入的搜索内容*/
	private String condition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_question);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.search2));
		initView();
		// 问题圈搜索框带来的搜索词
		condition = getIntent().getStringExtra("condition");
		// A search runs at startup only when a non-empty term was passed in; otherwise the screen
		// waits for the editor action.
		if (condition != null && condition.length() > 0) {
			mobile_et.setText(condition);
			initData();
		}
		// `stack` comes from `BaseActivity`; `onDestroy` removes this same instance, so the add
		// and remove stay paired.
		stack.add(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the static flag on `QuestionsCircleActivity` each time this screen becomes
		// visible.
		QuestionsCircleActivity.isDataChange = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	};
	@Override
	public void onPause() {
		super.onPause();
		// Stops the shared `ChatMediaPlayer` whenever the screen leaves the foreground.
		ChatMediaPlayer.getInstance().stopRecord();
	}
	
	private void initView() {
		lv_my_questions=(MsgListView) findViewById(R.id.lv_my_questions);
		lv_my_questions.resetHeadHintTextView(getString(R.string.the_latest_data),getString(R.string.release_refresh), getResources().getColor(R.color.black));
		lv_my_questions.setXListViewListener(this);
		lv_my_questions.setPullRefreshEnable(true);
		lv_my_questions.resetFootContentBackground(R.color.translete);
		
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		mobile_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	BaseApplication.softInputWindowState(FindQuestionActivity.this);//软键盘
	        	// Unlike the startup path, an empty trimmed term is still sent, because `initData`
	        	// is called unconditionally.
	        	condition = mobile_et.getText().toString().trim();
	        	initData();
	            // Returning false leaves the system's default handling of the editor action in
	            // place.
	            return false;
	        }
	    });
	}

	private void initData() {
		requestNet();
	}
	
	private void requestNet() {
		// Keys and values are parallel arrays. The final `true` is the only difference from
		// `requestNetNoDialog`, which passes `false`.
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", 
				new Object[] { "condition","loadSize" }, 
				new Object[] { condition,6 },
				currLis, true);
	}
	private void requestNetNoDialog() {
		BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", 
				new Object[] { "condition","loadSize" }, 
				new Object[] { condition,6 },
				currLis,false);
	}
	
	/**
	 * Handles both the first search and refresh. `Integer.parseInt` throws if the code is not
	 * numeric. `stopRefresh` runs on success and failure alike, so the list header is always
	 * reset.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())== 1)
			{
				/**
				 * 设置显示数据-------------------------
				 */
				setData(result.getData());
			}
			else
			{
				Toast.makeText(FindQuestionActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
	};
	
	/**
	 * Each call replaces `list` and builds a fresh adapter. Six is the requested `loadSize`, so a
	 * full page means more may exist: 6 items enable pull-up, 4 items or a null parse disable it.
	 */
	protected void setData(String data) {
		list = JSON.parseArray(data,
				MyQuestionsEntity.class);
		if (list != null && list.size() >= 6) {
			lv_my_questions.setPullLoadEnable(true);
		} else {
			lv_my_questions.setPullLoadEnable(false);
		}
		myQuestionsAdapter = new MyQuestionsAdapter(this, list);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}

	@Override
	public void onRefresh() {
		requestNetNoDialog();
	}

	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	
	/**
	 * 上拉加载  请求数据
	 */
	private void requestNetLoadMore() {
		// `firstNum` is the 1-based position of the next item. With 6 items loaded, it asks for
		// items from position 7.
		if (list != null && list.size() > 0) {
			BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_queryAskQuestion.do?", 
					new Object[] { "condition","loadSize" ,"firstNum"}, 
					new Object[] { condition,6 ,list.size()+1}, 
					currLisLoadMore, false);
		} else {
			lv_my_questions.setPullLoadEnable(false);
		}
	}

	/**
	 * 上拉加载  获取数据
	 */
	protected void setDataLoadMore(String data) {
		listLoadMore = JSON.parseArray(data,
				MyQuestionsEntity.class);
		// Relies on `setData` having created the adapter first. An empty page only shows a toast
		// and does not disable pull-up loading.
		myQuestionsAdapter.addData(listLoadMore);
		
		if(listLoadMore == null || listLoadMore.size() == 0)
		{
			Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上拉加载集合
	 * 
	 */
	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())== 1)
			{
				setDataLoadMore(result.getData());
			}
			else
			{
				Toast.makeText(FindQuestionActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// Called in every branch so the footer's loading state is always cleared.
			lv_my_questions.stopLoadMore();
		}
	};
}
