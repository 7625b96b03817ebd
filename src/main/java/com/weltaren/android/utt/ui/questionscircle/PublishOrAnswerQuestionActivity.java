/*
 * Lists another user's questions or answers in pages of six, chosen by the `flag` and `userId`
 * extras, which are sent as `type` and `createrId` on every request. The first page is fetched on
 * create and on each refresh, and it replaces the list and adapter. Load-more asks for the page
 * starting at the cached size plus one and appends it to the current adapter.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.util.Log;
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
 * 问答广场
 * 问答者的提问和回答，他人的提问
 */
public class PublishOrAnswerQuestionActivity extends BaseActivity implements MsgListView.IXListViewListener{
	
	private TextView theme;
	private MsgListView lv_my_questions;
	private MyQuestionsAdapter myQuestionsAdapter;
	private List<MyQuestionsEntity> list;
	
	private int flag;	//flag 1问 2答
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		initView();
		initData();
		stack.add(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(QuestionsCircleActivity.isDataChange){
			QuestionsCircleActivity.isDataChange = !QuestionsCircleActivity.isDataChange;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	public void onPause() {
		super.onPause();
		// 如初有录音则停止播放
		ChatMediaPlayer.getInstance().stopRecord();
	}
	
	
	private void initView(){
		// The launching intent must carry extras, since `getExtras()` returns null otherwise. A
		// `flag` other than 1 or 2 leaves the title unset but is still sent as `type`.
		flag = getIntent().getExtras().getInt("flag");
		theme = (TextView) findViewById(R.id.theme);
		switch (flag) {
		case 1:
			theme.setText(getString(R.string.publish_ask));
			break;
		case 2:
			theme.setText(getString(R.string.answer_ask));
			break;

		default:
			break;
		}
		lv_my_questions = (MsgListView) findViewById(R.id.lv_my_questions);
		
        lv_my_questions.resetHeadHintTextView(getString(R.string.the_latest_data), getString(R.string.release_refresh),getResources().getColor(R.color.black));
        lv_my_questions.setXListViewListener(this);
        lv_my_questions.setPullRefreshEnable(true);
        lv_my_questions.resetFootContentBackground(R.color.translete);
	}
	
	private void initData(){
		requestNet();
	}
	
	
	private void requestNet(){
		// The first page is requested with `firstNum` 0. The user id is re-read from the intent on
		// every call.
		BaseApplication.mNetUtils.requestHttpsPost(this, 
				"askcircle_queryMyAskNew.do?", 
				new Object[]{"createrId", "type", "firstNum", "loadSize"}, 
				new Object[]{getIntent().getStringExtra("userId"), flag, 0, 6 }, 
				currLis, false);
	}
	
	private OnCallBackListener currLis=new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			// A non-integer code string makes `parseInt` throw before `stopRefresh` runs. The
			// load-more callback below behaves the same way.
			if(Integer.parseInt(result.getCode()) == 1){
				setData(result.getData());
			}else{
				Toast.makeText(PublishOrAnswerQuestionActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
	};
	private OnCallBackListener currLisLoadMore=new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				Log.v("TAG", "回复加载更多数据===》" + result.getData());
				setDataLoadMore(result.getData());
			}else{
				Toast.makeText(PublishOrAnswerQuestionActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopLoadMore();
		}
		
	};
	
	/**
	 * Holds only the most recent load-more page, not the accumulated list.
	 */
	private List<MyQuestionsEntity> listLoadMore;
	protected void setData(String data){
		list = JSON.parseArray(data,MyQuestionsEntity.class);
		// Fewer than six items disables load-more. For example, 5 results turn it off, while 6
		// turn it on.
		if(list==null||list.size()<6){
			lv_my_questions.setPullLoadEnable(false);
		}else{
			lv_my_questions.setPullLoadEnable(true);
		}
		
		myQuestionsAdapter = new MyQuestionsAdapter(this,list);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}
	@Override
	public void onRefresh() {
		requestNet();
	}
	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	
	private void requestNetLoadMore(){
		// With 6 cached items, `firstNum` is 7. An empty or null cache sends no request and
		// disables load-more.
		if(list!=null&&list.size()>0){
			BaseApplication.mNetUtils.requestHttpsPost(this, 
					"askcircle_queryMyAskNew.do?", 
					new Object[]{"createrId", "type", "loadSize", "firstNum"}, 
					new Object[]{getIntent().getStringExtra("userId"), flag, 6, list.size() + 1 }, 
					currLisLoadMore, false);
		}
		else{
			lv_my_questions.setPullLoadEnable(false);
		}
		
	}
	
	protected void setDataLoadMore(String data){
		listLoadMore = JSON.parseArray(data,MyQuestionsEntity.class);
		// An empty or null page is still passed to `addData` before the toast, and load-more stays
		// enabled.
		myQuestionsAdapter.addData(listLoadMore);
		if(listLoadMore==null||listLoadMore.size()==0){
			Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
