/*
 * Shows three tabs of question lists for the current user, each with its own cached list filled
 * from a paged POST of six items. `flag` records the selected tab (1, 2 or 3). A tab click
 * restyles the labels and underline bars, then either rebuilds an adapter from that tab's cached
 * list or fetches the first page. Each request has its own callback: code 1 parses the data into
 * the matching list and installs a new adapter, any other code shows the server message, and the
 * callback then ends the pull refresh or the load-more. Refresh and load-more both dispatch on
 * `flag`, and load-more appends to the current adapter.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.adapter.AnswerMeAdapter;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.sp.QuestionSpComments;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提问
 */
public class MyQuestionsActivity02 extends BaseActivity implements MsgListView.IXListViewListener{
	//1获取所有提问      2等待你的回答        3自定义关系（向我提问）
	//文字
	private RadioButton rb_all_questions;	
	private RadioButton rb_waiting_answer_questions;	
	private RadioButton rb_customization_questions;	
	//色块
	private ImageView iv_all_questions;
	private ImageView iv_waiting_answer_questions;
	private ImageView iv_customization_questions;
	//Data
	private MyQuestionsAdapter myQuestionsAdapter;
	/**
	 * Adapter for tab 3. It is replaced on every fresh load or cached switch, and tab-3 load-more
	 * appends to whichever instance is current.
	 */
	private AnswerMeAdapter answerMeAdapter;
	/**
	 * Tab-1 cache, null until the first successful response. Its size sets `firstNum` for the next
	 * page.
	 */
	private List<MyQuestionsEntity> list;
	/**
	 * Tab-2 cache, filled and used the same way as `list`.
	 */
	private List<MyQuestionsEntity> listAnswersNull;
	/**
	 * Tab-3 cache, parsed from the "answersList" field of the response object rather than from a
	 * bare array.
	 */
	private List<QuestionDetailEntity> listCustomization;
	
	private MsgListView lv_my_questions;
	
	private TextView theme;
	
	/**
	 * Stays 0 until a tab is chosen. `onRefresh` and `onLoadMore` treat 0 like tab 1 through their
	 * default branches, and `setData` drops its result from the screen when this is 2 or 3.
	 */
	private int flag;
	
	/** 是否处于前台标志 */
	public static boolean isForeground = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_questions);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.my_messages));
		// `initView` must run first, because `initData` may call `setOnClick3`, which restyles and
		// fills the views it binds.
		initView();
		initData();
		setListener();
		// Kept in the shared `stack` until `onDestroy` removes it.
		stack.add(this);
		
		// Runs after setListener so the tab-3 click handler exists. It selects tab 3 even when
		// initData already loaded tab 1; a tab-1 response arriving after that only fills the
		// cached list and leaves the tab-3 adapter shown.
		rb_customization_questions.performClick();
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		
		MyNotification.clearNotifyById(5);
		// Resetting the stored value to 0 here does not affect this launch, because `onCreate` has
		// already read it in `initData`. Only the next launch sees 0 and starts on the tab-1
		// request.
		QuestionSpComments.instance(MyQuestionsActivity02.this).setValue(0);
		MainActivity.initMainPageButtonStatus();
		// Flipping a true value ends at false, so `isDataChange` is false after this block whether
		// or not it was set.
		if(QuestionsCircleActivity.isDataChange){
			QuestionsCircleActivity.isDataChange = !QuestionsCircleActivity.isDataChange;
		}
	}
	/**
	 * Marks the screen as background and stops any voice clip that is playing.
	 */
	public void onPause() {
		super.onPause();
		isForeground = false;
		
		// 如初有录音则停止播放
		ChatMediaPlayer.getInstance().stopRecord();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initView(){
		rb_all_questions = (RadioButton) findViewById(R.id.rb_all_questions);
		rb_waiting_answer_questions = (RadioButton) findViewById(R.id.rb_waiting_answer_questions);
		rb_customization_questions = (RadioButton) findViewById(R.id.rb_customization_questions);
		
		iv_all_questions = (ImageView) findViewById(R.id.iv_all_questions);
		iv_waiting_answer_questions = (ImageView) findViewById(R.id.iv_waiting_answer_questions);
		iv_customization_questions = (ImageView) findViewById(R.id.iv_customization_questions);
		
		lv_my_questions = (MsgListView) findViewById(R.id.lv_my_questions);
        
        // Only pull-to-refresh is enabled here. Load-more is switched on or off later by each
        // first-page response, according to its size.
        lv_my_questions.resetHeadHintTextView(getString(R.string.the_latest_data), getString(R.string.release_refresh),getResources().getColor(R.color.black));
        lv_my_questions.setXListViewListener(this);
        lv_my_questions.setPullRefreshEnable(true);
        lv_my_questions.resetFootContentBackground(R.color.translete);
	}
	
	/**
	 * A stored value of 1 opens tab 3. Since no list is cached yet at this point, that path always
	 * fetches. Any other value fetches tab 1 without switching tabs, and `flag` is still 0 at that
	 * moment.
	 */
	private void initData(){
		//根据我的提问是否有新的回答显示我的提问或者跳转到向我提问界面
		if(QuestionSpComments.instance(MyQuestionsActivity02.this).getValue()==1){
			setOnClick3();
		}
		else{
			requestNet();
		}
	}
	
	private void setListener(){
		rb_all_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected tab gets btn_bg text and a 6-pixel bar; the other two get gray text
				// and 2-pixel line_color bars. The same pattern is repeated in the tab-2 handler
				// and in `setOnClick3`.
				flag = 1;
				rb_all_questions.setTextColor(getResources().getColor(R.color.btn_bg));
				rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.gray));
				rb_customization_questions.setTextColor(getResources().getColor(R.color.gray));
				
				iv_all_questions.setBackgroundResource(R.color.btn_bg);
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
				iv_waiting_answer_questions.setBackgroundResource(R.color.line_color);
				iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				iv_customization_questions.setBackgroundResource(R.color.line_color);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				//获取时有网络延迟
				if(list!=null&&list.size()>0){
					myQuestionsAdapter = new MyQuestionsAdapter(MyQuestionsActivity02.this,list);
					lv_my_questions.setAdapter(myQuestionsAdapter);
				}else{
					requestNet();
				}
				
			}
		});
		rb_waiting_answer_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				rb_all_questions.setTextColor(getResources().getColor(R.color.gray));
				rb_customization_questions.setTextColor(getResources().getColor(R.color.gray));
				rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.btn_bg));
				
				iv_waiting_answer_questions.setBackgroundResource(R.color.btn_bg);
				iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
				iv_all_questions.setBackgroundResource(R.color.line_color);
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				iv_customization_questions.setBackgroundResource(R.color.line_color);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				//获取时有网络延迟
				if(listAnswersNull!=null&&listAnswersNull.size()>0){
					myQuestionsAdapter = new MyQuestionsAdapter(MyQuestionsActivity02.this,listAnswersNull);
					lv_my_questions.setAdapter(myQuestionsAdapter);
				}else{
					requestNetAnswersNullDialog();
				}
			}
		});
		rb_customization_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClick3();
			}
		});
	}
	
	/**
	 * The six first-page requests come in pairs that differ only in the last argument (true in the
	 * Dialog variants). `aboutMeType` "1" serves tab 1 and "2" serves tab 2. `loadSize` 6 matches
	 * the threshold the `setData` methods use to decide whether load-more is allowed.
	 */
	private void requestNet(){
		BaseApplication.mNetUtils.requestHttpsPost(this, 
				"askcircle_queryAskQuestion.do?", 
				new Object[]{"userId", "aboutMeType", "loadSize"}, 
				new Object[]{BaseApplication.getRegBean().getUserId(), "1", 6}, 
				currLis, false);
	}
	private void requestNetDialog(){
		BaseApplication.mNetUtils.requestHttpsPost(this, 
				"askcircle_queryAskQuestion.do?", 
				new Object[]{"userId", "aboutMeType", "loadSize"}, 
				new Object[]{BaseApplication.getRegBean().getUserId(), "1", 6}, 
				currLis, true);
	}
	private void requestNetAnswersNull(){
		BaseApplication.mNetUtils.requestHttpsPost(this, 
				"askcircle_queryAskQuestion.do?", 
				new Object[]{"userId", "aboutMeType", "loadSize"}, 
				new Object[]{BaseApplication.getRegBean().getUserId(), "2", 6}, 
				currLisAnswersNull, false);
	}
	private void requestNetAnswersNullDialog(){
		BaseApplication.mNetUtils.requestHttpsPost(this, 
				"askcircle_queryAskQuestion.do?", 
				new Object[]{"userId", "aboutMeType", "loadSize"}, 
				new Object[]{BaseApplication.getRegBean().getUserId(), "2", 6}, 
				currLisAnswersNull, true);
	}
	/**
	 * Tab 3 uses a different endpoint and sends no `aboutMeType`.
	 */
	private void requestNetCustomization(){
		BaseApplication.mNetUtils.requestHttpsPost(this, 
				"askcircle_queryFriendAnswers.do?", 
				new Object[]{"userId", "loadSize"}, 
				new Object[]{BaseApplication.getRegBean().getUserId(), 6},
				currLisCustomization, false);
	}
	
	private void requestNetCustomizationDialog(){
		BaseApplication.mNetUtils.requestHttpsPost(this, 
				"askcircle_queryFriendAnswers.do?", 
				new Object[]{"userId", "loadSize"}, 
				new Object[]{BaseApplication.getRegBean().getUserId(), 6},
				currLisCustomization, true);
	}
	
	private OnCallBackListener currLis=new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			// The response code must be an integer string. Anything else makes `parseInt` throw
			// `NumberFormatException` before `stopRefresh` runs. The same holds in every callback
			// below.
			if(Integer.parseInt(result.getCode()) == 1){
				setData(result.getData());
			}else{
				Toast.makeText(MyQuestionsActivity02.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
		
	};
	private OnCallBackListener currLisAnswersNull=new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				setDataLisAnswersNull(result.getData());
			}else{
				Toast.makeText(MyQuestionsActivity02.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
		
	};
	private OnCallBackListener currLisCustomization=new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				setDataCustomization(result.getData());
			}else{
				Toast.makeText(MyQuestionsActivity02.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
		
	};
	/**
	 * Ends load-more rather than refresh, and routes tab-3 pages into `answerMeAdapter`.
	 */
	private OnCallBackListener currLisLoadMoreAnswerMe=new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				setDataLoadMoreAnswerMe(result.getData());
			}else{
				Toast.makeText(MyQuestionsActivity02.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopLoadMore();
		}
		
	};
	/**
	 * Shared by the tab-1 and tab-2 load-more requests. It appends to `myQuestionsAdapter`, which
	 * holds whichever of those two lists was shown last.
	 */
	private OnCallBackListener currLisLoadMore=new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				setDataLoadMore(result.getData());
			}else{
				Toast.makeText(MyQuestionsActivity02.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopLoadMore();
		}
		
	};
	/**
	 * The tab-1 cache is stored even when another tab is active, so a later tab-1 click can reuse
	 * it. Only the screen update is skipped in that case.
	 */
	protected void setData(String data){
		list = JSON.parseArray(data,MyQuestionsEntity.class);
		if(flag == 2 || flag == 3){
			return;
		}
		// A page shorter than `loadSize` means there is nothing further to load. For example, 4
		// items turn load-more off, while 6 items turn it on.
		if(list==null||list.size()<6){
			lv_my_questions.setPullLoadEnable(false);
		}else{
			lv_my_questions.setPullLoadEnable(true);
		}
		
		myQuestionsAdapter = new MyQuestionsAdapter(this,list);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}
	/**
	 * Unlike `setData`, this installs its adapter without checking `flag`.
	 */
	protected void setDataLisAnswersNull(String data){
		listAnswersNull = JSON.parseArray(data,MyQuestionsEntity.class);
		if(listAnswersNull==null||listAnswersNull.size()<6){
			lv_my_questions.setPullLoadEnable(false);
		}else{
			lv_my_questions.setPullLoadEnable(true);
		}
		
		myQuestionsAdapter = new MyQuestionsAdapter(this,listAnswersNull);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}
	protected void setDataCustomization(String data){
		try {
			// Invalid JSON or a missing "answersList" key throws `JSONException`. It is caught
			// below, and the cache, adapter and load-more state are left unchanged.
			String mData = new JSONObject(data).getString("answersList");
			listCustomization = JSON.parseArray(mData,QuestionDetailEntity.class);
			if(listCustomization==null||listCustomization.size()<6){
				lv_my_questions.setPullLoadEnable(false);
			}else{
				lv_my_questions.setPullLoadEnable(true);
			}
			
			answerMeAdapter = new AnswerMeAdapter(this, listCustomization);
			lv_my_questions.setAdapter(answerMeAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh always uses the variants with false as the last argument. It replaces the
		// selected tab's cache and adapter through the same `setData` methods as a first load.
		switch (flag) {
		case 1://获取所有提问
			requestNet();
			break;
		case 2://等待你的回答
			requestNetAnswersNull();
			break;
		case 3://向我提问（自定义关系）
			requestNetCustomization();
			break;

		default:
			requestNet();
			break;
		}
		
	}
	@Override
	public void onLoadMore() {
		// Each branch pages from the size of that tab's cache, so switching tabs between pages
		// keeps each tab's offset separate.
		switch (flag) {
		case 1://获取所有提问
			requestNetLoadMore();
			break;
		case 2://等待你的回答
			requestNetLoadMoreAnswersNull();
			break;
		case 3://向我提问（自定义关系）
			requestNetLoadMoreCustomization();
			break;

		default:
			requestNetLoadMore();
			break;
		}
	}
	
	private void requestNetLoadMore(){
		// With 6 cached items, the request sends `firstNum` 7 and `loadSize` 6. A null or empty
		// cache sends nothing and turns load-more off instead.
		if(list!=null&&list.size()>0){
			BaseApplication.mNetUtils.requestHttpsPost(this, 
					"askcircle_queryAskQuestion.do?", 
					new Object[]{"userId", "aboutMeType", "loadSize", "firstNum"}, 
					new Object[]{BaseApplication.getRegBean().getUserId(), "1", 6, list.size() + 1 }, 
					currLisLoadMore, false);
		}
		else{
			lv_my_questions.setPullLoadEnable(false);
		}
		
	}
	private void requestNetLoadMoreAnswersNull(){
		if(listAnswersNull!=null&&listAnswersNull.size()>0){
			// Same paging as tab 1, but with `aboutMeType` "2".
			BaseApplication.mNetUtils.requestHttpsPost(this, 
					"askcircle_queryAskQuestion.do?", 
					new Object[]{"userId", "aboutMeType", "loadSize", "firstNum"}, 
					new Object[]{BaseApplication.getRegBean().getUserId(), "2", 6, listAnswersNull.size() + 1 }, 
					currLisLoadMore, false);
		}
		else{
			lv_my_questions.setPullLoadEnable(false);
		}
		
	}
	private void requestNetLoadMoreCustomization(){
		if(listCustomization!=null&&listCustomization.size()>0){
			// This tab sends no `aboutMeType` and reads the reply through
			// `currLisLoadMoreAnswerMe`, which expects an object containing "answersList".
			BaseApplication.mNetUtils.requestHttpsPost(this, 
					"askcircle_queryAskQuestion.do?", 
					new Object[]{"userId", "loadSize", "firstNum"}, 
					new Object[]{BaseApplication.getRegBean().getUserId(),6, listCustomization.size() + 1 }, 
					currLisLoadMoreAnswerMe, false);
		}
		else{
			lv_my_questions.setPullLoadEnable(false);
		}
		
	}
	
	
	protected void setDataLoadMoreAnswerMe(String data){
		try {
			String mData = new JSONObject(data).getString("answersList");
			
			List<QuestionDetailEntity> listLoadMore = JSON.parseArray(mData,QuestionDetailEntity.class);
			// The page is appended before the empty check. A null or empty page only produces the
			// "no more data" toast and leaves load-more enabled.
			answerMeAdapter.addData(listLoadMore);
			if(listLoadMore==null||listLoadMore.size()==0){
				Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	protected void setDataLoadMore(String data){
		// Appends to `myQuestionsAdapter`, whichever of the tab-1 or tab-2 lists it currently
		// shows. An empty or null page only shows the toast.
		List<MyQuestionsEntity> listLoadMore = JSON.parseArray(data,MyQuestionsEntity.class);
		myQuestionsAdapter.addData(listLoadMore);
		if(listLoadMore==null||listLoadMore.size()==0){
			Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Tab-3 selection, shared by the tab-3 click handler and `initData`. It sets `flag` first so
	 * that later refresh and load-more calls target tab 3.
	 */
	private void setOnClick3(){
		flag = 3;
		rb_all_questions.setTextColor(getResources().getColor(R.color.gray));
		rb_waiting_answer_questions.setTextColor(getResources().getColor(R.color.gray));
		rb_customization_questions.setTextColor(getResources().getColor(R.color.btn_bg));
		
		iv_customization_questions.setBackgroundResource(R.color.btn_bg);
		iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
		iv_all_questions.setBackgroundResource(R.color.line_color);
		iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		iv_waiting_answer_questions.setBackgroundResource(R.color.line_color);
		iv_waiting_answer_questions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		//获取时有网络延迟
		if(listCustomization!=null&&listCustomization.size()>0){
			answerMeAdapter = new AnswerMeAdapter(this, listCustomization);
			lv_my_questions.setAdapter(answerMeAdapter);
		}else{
			requestNetCustomizationDialog();
		}
	}
		
}
