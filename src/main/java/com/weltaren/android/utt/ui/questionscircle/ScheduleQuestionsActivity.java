/*
 * Lists the questions for one schedule, whose id comes from the "scheduleId" intent extra. It
 * requests pages of 6 from askcircle_queryAskQuestion.do and shows them in a MsgListView.
 * Pull-to-refresh reloads the first page, and pull-to-load asks for more rows starting at
 * firstNum. The activity adds itself to the inherited stack in onCreate and removes itself in
 * onDestroy.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.view.View;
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

/**
 * 课程列表提问
 *
 */
public class ScheduleQuestionsActivity extends BaseActivity implements View.OnClickListener, MsgListView.IXListViewListener{

	private MsgListView lv_my_questions;
	/**
	 * list holds the first page from setData; listLoadMore holds the latest extra page.
	 */
	private List<MyQuestionsEntity> list,listLoadMore;
	private MyQuestionsAdapter myQuestionsAdapter;
    private TextView theme,right_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.schedule_ask));
		
		right_tv = (TextView) findViewById(R.id.right_tv);
		// The ask button is hidden, and onClick does nothing for it.
		right_tv.setVisibility(View.GONE);
		right_tv.setText(getString(R.string.ask));
		right_tv.setOnClickListener(this);

		initView();
		initData();
		stack.add(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the static flag of QuestionsCircleActivity, a class separate from the fragment
		// shown above.
		QuestionsCircleActivity.isDataChange = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ChatMediaPlayer.getInstance().stopRecord();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		lv_my_questions = (MsgListView) findViewById(R.id.lv_my_questions);
		lv_my_questions.resetHeadHintTextView(getString(R.string.the_latest_data),getString(R.string.release_refresh),getResources().getColor(R.color.black));
		lv_my_questions.setXListViewListener(ScheduleQuestionsActivity.this);
		lv_my_questions.setPullRefreshEnable(true);
		lv_my_questions.resetFootContentBackground(R.color.translete);
	}

	private void initData() {
		requestNet();
	}
	
	/**
	 * 发送请求
	 */
	private void requestNet() {
		// loadSize 6 matches the size check in setData.
		BaseApplication.mNetUtils.requestHttpsPost(
				this,
				"askcircle_queryAskQuestion.do?",
				new Object[] { "scheduleId", "loadSize" },
				new Object[] { getIntent().getStringExtra("scheduleId"), 6 },
				currLis, false);
	}
	/**
	 * 请求回调
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// A code of 1 means success; the refresh indicator stops in every case.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(ScheduleQuestionsActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
	};

	protected void setData(String data) {
		list = JSON.parseArray(data, MyQuestionsEntity.class);
		// A page shorter than 6 means nothing more to fetch: 4 rows turn pull-to-load off, while 6
		// rows turn it on.
		if (list == null || list.size() < 6) {
			lv_my_questions.setPullLoadEnable(false);
		} else {
			lv_my_questions.setPullLoadEnable(true);
		}
		myQuestionsAdapter = new MyQuestionsAdapter(this, list);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		requestNet();
	}

	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	
	/**
	 * 请求加载更多
	 */
	private void requestNetLoadMore() {
		// Without a first page there is nothing to continue from, so pull-to-load is switched off.
		if (list != null && list.size() > 0) {
			BaseApplication.mNetUtils.requestHttpsPost(
					this,
					"askcircle_queryAskQuestion.do?",
					new Object[] { "scheduleId", "loadSize" ,"firstNum"},
					new Object[] {getIntent().getStringExtra("scheduleId"),  6,list.size()+1}, currLisLoadMore,false);
		} else {
			lv_my_questions.setPullLoadEnable(false);
		}
	}
	/**
	 * 加载更多回调
	 */
	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataLoadMore(result.getData());
			} else {
				Toast.makeText(ScheduleQuestionsActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
			}
			// The load-more indicator is stopped whether or not the request succeeded.
			lv_my_questions.stopLoadMore();
		}
	};
	/**
	 * 加载更多设置数据
	 */
	protected void setDataLoadMore(String data) {
		listLoadMore = JSON.parseArray(data, MyQuestionsEntity.class);
		// Appends the parsed rows to the existing adapter; a null or empty result also shows a "no
		// more data" toast.
		myQuestionsAdapter.addData(listLoadMore);
		if (listLoadMore == null || listLoadMore.size()==0) {
			Toast.makeText(this, "亲，没有更多数据了...",
					Toast.LENGTH_SHORT).show();
		}
	}
}
