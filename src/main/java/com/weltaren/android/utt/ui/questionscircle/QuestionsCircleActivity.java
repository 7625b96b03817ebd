/*
 * Shows questions in four tabs, homeType 0 to 3, each backed by an in-memory list, a local
 * database cache keyed by homeType, and a POST to askcircle_queryAskQuestion.do with tab-specific
 * parameters. onCreateView fills all four lists from the cache, but requests only the homeType 0
 * list from the network. A tab click sets flag, restyles the tab row and shows that tab's list,
 * fetching it when empty. flag then chooses which request pull-to-refresh and load-more send. Each
 * response callback parses a JSON array, attaches a new adapter and replaces that homeType's
 * cached rows, while load-more pages are appended to the current adapter.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

/**
 * Registers itself as the MsgListView listener, so a pull-down calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class QuestionsCircleActivity extends Fragment implements
		MsgListView.IXListViewListener {
	/**
	 * Static, so one value is shared by every instance; this class only clears it, in onResume.
	 */
	public static boolean isDataChange = false;
	/**
	 * Replaced by a new adapter whenever a tab's list is shown; setDataLoadMore calls addData on
	 * whichever adapter is current at that moment.
	 */
	private MyQuestionsAdapter myQuestionsAdapter;
	 /**
	  * Rows of the rb_all_questions tab, cached under homeType 0. A non-null value when
	  * onCreateView starts marks a rebuilt view, and suppresses the automatic network refresh.
	  */
	 private List<MyQuestionsEntity> list;
	/**
	 * Lists for homeType 1, 2 and 3. Each stays null until it is filled from its cache or a
	 * successful response, and a null or empty list makes its tab click send a request.
	 */
	private List<MyQuestionsEntity> listAnswersNull;
	private List<MyQuestionsEntity> listCustomization;
	private List<MyQuestionsEntity> listRecommend;
	
	private RadioButton rb_all_questions, rb_waiting_answer_questions,
			rb_customization_questions, rb_recommend;
	private ImageView iv_all_questions, iv_waiting_answer_questions,
			iv_customization_questions,iv_recommend;
	private MsgListView lv_questions_circle;
	View root;
	/**
	 * 0 until a tab is clicked, then 1 to 4 for the clicked tab. onRefresh, onLoadMore, setData
	 * and onActivityResult all branch on it, and 0 is treated like the all-questions tab.
	 */
	private int flag;

	/**
	 * Starts true and is only set false by onCreateView; when false, a non-empty homeType 0 cache
	 * is shown without a network refresh.
	 */
	private boolean isRunning = true;
	private EditText mobile_et;
	/**
	 * Borrowed from the host activity, not inflated here; its click listener is replaced every
	 * time this view is built.
	 */
	protected TextView topRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before initView, which looks up every child view through root.
		root = inflater.inflate(R.layout.activity_questions_circle, container,
				false);
		initView();
		// list survives only when this fragment instance already loaded data before, so a rebuilt
		// view skips the refresh further down.
		if (list != null) {
			isRunning = false;
		}
		
		// Concatenating the int gives the clause homeType = '0', the same value setData stamps on
		// saved rows.
		String strWhere = "homeType = '"+0+"'";
		List<MyQuestionsEntity> entities = null;
		// If the cache query throws, a network request is sent, and entities stays null for the
		// check below.
		try {
			entities = BaseApplication.getmDbInfor().findAllByWhere(MyQuestionsEntity.class, strWhere);
		} catch (Exception e) {
			e.printStackTrace();
			initData();// 联网
		}
		// An empty or missing cache falls back to the network. Otherwise the cached rows show at
		// once, and a refresh follows only on the first build of this instance.
		if(entities == null || entities.size() == 0){
			initData();// 联网
		}else{
			list = entities;
	        myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), list);
			lv_questions_circle.setAdapter(myQuestionsAdapter);
			lv_questions_circle.setPullLoadEnable(true);
			// 如果已经获取过数据了，则不必每次都刷新一次数据
			if (isRunning) {
				initData();// 联网
			}
		}
		
		// The other three tabs are filled only from cache here; no request is sent for them until
		// their tab is clicked, refreshed or paged.
		String strWhere1 = "homeType = '"+1+"'";
		List<MyQuestionsEntity> entities1 = null;
		try {
			entities1 = BaseApplication.getmDbInfor().findAllByWhere(MyQuestionsEntity.class, strWhere1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty result leaves the field unchanged, so a rebuilt view keeps a list loaded
		// earlier.
		if(entities1 != null && entities1.size() != 0){
			listAnswersNull = entities1;
		}
		
		String strWhere2 = "homeType = '"+2+"'";
		List<MyQuestionsEntity> entities2 = null;
		try {
			entities2 = BaseApplication.getmDbInfor().findAllByWhere(MyQuestionsEntity.class, strWhere2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(entities2 != null && entities2.size() != 0){
			listCustomization = entities2;
		}
		
		String strWhere3 = "homeType = '"+3+"'";
		List<MyQuestionsEntity> entities3 = null;
		try {
			entities3 = BaseApplication.getmDbInfor().findAllByWhere(MyQuestionsEntity.class, strWhere3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(entities3 != null && entities3.size() != 0){
			listRecommend = entities3;
		}
		// Attached last, after the lists are loaded, so a click shows cached data instead of
		// requesting it.
		setListener();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		isDataChange = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any recording held by the shared ChatMediaPlayer whenever this fragment leaves the
		// foreground.
		ChatMediaPlayer.getInstance().stopRecord();
	}

	private void initView() {
    	// Reads the static MainActivity.myActivity, so that activity must be set before this view
    	// is built.
    	topRight = MainActivity.myActivity.topRight;
    	topRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CreateMyQuestionActivity.class);
				// Uses request code 201; onActivityResult checks only the result code, 202, not
				// this request code.
				startActivityForResult(intent, 201);
			}
		});
    	
		rb_recommend = (RadioButton) root.findViewById(R.id.rb_recommend);
		rb_all_questions = (RadioButton) root.findViewById(R.id.rb_all_questions);
		rb_waiting_answer_questions = (RadioButton) root
				.findViewById(R.id.rb_waiting_answer_questions);
		rb_customization_questions = (RadioButton) root
				.findViewById(R.id.rb_customization_questions);

		iv_all_questions = (ImageView) root.findViewById(R.id.iv_all_questions);
		iv_waiting_answer_questions = (ImageView) root
				.findViewById(R.id.iv_waiting_answer_questions);
		iv_customization_questions = (ImageView) root
				.findViewById(R.id.iv_customization_questions);
		iv_recommend = (ImageView) root
				.findViewById(R.id.iv_recommend);

		lv_questions_circle = (MsgListView) root
				.findViewById(R.id.lv_questions_circle);
		// Sets the pull-down header's two hint strings and black text.
		lv_questions_circle.resetHeadHintTextView(
				getString(R.string.the_latest_data),
				getString(R.string.release_refresh),
				getResources().getColor(R.color.black));
		// Pull-to-refresh is on from the start; pull-to-load is enabled once a list is attached,
		// and requestNetLoadMore methods switch it off for an empty list.
		lv_questions_circle.setXListViewListener(this);
		lv_questions_circle.setPullRefreshEnable(true);
		lv_questions_circle.resetFootContentBackground(R.color.translete);
		// 搜索输入框
		mobile_et = (EditText) root.findViewById(R.id.mobile_et);
		// Runs for any editor action, whatever actionId is, and opens the search screen with the
		// typed text.
		mobile_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Adjusts the soft input window through BaseApplication, then sleeps 100 ms on the
				// calling thread before starting the search activity.
				BaseApplication.softInputWindowState(getActivity());

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The trimmed input goes under the extra key condition; blank input is sent as an
				// empty string.
				Intent intent = new Intent(getActivity(),
						FindQuestionActivity.class)
						.putExtra("condition", mobile_et.getText().toString().trim());
				startActivity(intent);
				// Returning false reports the action as not consumed, so the TextView's default
				// handling still runs.
				return false;
			}
		});
		
	}

	/**
	 * Only delegates to requestNet, which is the homeType 0 request without the true flag.
	 */
	private void initData() {
		requestNet();
	}

	private void setListener() {
		// Each of the four tab handlers follows one pattern. The clicked tab gets btn_bg text and
		// a 6 px btn_bg indicator; the others get gray text and a 2 px line_color indicator, with
		// heights in pixels.
		rb_all_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				rb_all_questions.setTextColor(getResources().getColor(
						R.color.btn_bg));
				rb_waiting_answer_questions.setTextColor(getResources()
						.getColor(R.color.gray));
				rb_customization_questions.setTextColor(getResources()
						.getColor(R.color.gray));
				rb_recommend.setTextColor(getResources().getColor(
						R.color.gray));

				iv_all_questions.setBackgroundResource(R.color.btn_bg);
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 6));
				iv_waiting_answer_questions
						.setBackgroundResource(R.color.line_color);
				iv_waiting_answer_questions
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_recommend.setBackgroundResource(
						R.color.line_color);
				iv_recommend.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_customization_questions.setBackgroundResource(
						R.color.line_color);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				// Shows the in-memory list when it has rows; otherwise it fetches, and currLis
				// attaches the result because flag is now 1.
				if (list !=null && list.size()>0) {
					myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), list);
					lv_questions_circle.setAdapter(myQuestionsAdapter);
				} else {
					requestNet();
				}
			}
		});

		rb_waiting_answer_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				rb_all_questions.setTextColor(getResources().getColor(
						R.color.gray));
				rb_customization_questions.setTextColor(getResources()
						.getColor(R.color.gray));
				rb_waiting_answer_questions.setTextColor(getResources()
						.getColor(R.color.btn_bg));
				rb_recommend.setTextColor(getResources().getColor(
						R.color.gray));

				iv_waiting_answer_questions.setBackgroundResource(
								R.color.btn_bg);
				iv_waiting_answer_questions
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 6));
				iv_recommend.setBackgroundResource(
						R.color.line_color);
				iv_recommend.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_all_questions.setBackgroundResource(
						R.color.line_color);
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_customization_questions.setBackgroundResource(
						R.color.line_color);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));

				// A non-empty list is shown directly; only an empty tab calls the request variant
				// whose last argument is true.
				if (listAnswersNull != null && listAnswersNull.size()>0) {
					myQuestionsAdapter = new MyQuestionsAdapter(getActivity(),
							listAnswersNull);
					lv_questions_circle.setAdapter(myQuestionsAdapter);
				} else {
					requestNetAnswersNullDialog();
				}
			}
		});

		rb_customization_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 3;
				rb_all_questions.setTextColor(getResources().getColor(
						R.color.gray));
				rb_waiting_answer_questions.setTextColor(getResources()
						.getColor(R.color.gray));
				rb_customization_questions.setTextColor(getResources()
						.getColor(R.color.btn_bg));
				rb_recommend.setTextColor(getResources().getColor(
						R.color.gray));
				
				iv_customization_questions.setBackgroundResource(
						R.color.btn_bg);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 6));
				iv_all_questions.setBackgroundResource(
						R.color.line_color);
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_waiting_answer_questions
						.setBackgroundResource(R.color.line_color);
				iv_waiting_answer_questions
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_recommend.setBackgroundResource(
						R.color.line_color);
				iv_recommend.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				if (listCustomization != null && listCustomization.size()>0) {
					myQuestionsAdapter = new MyQuestionsAdapter(getActivity(),
							listCustomization);
					lv_questions_circle.setAdapter(myQuestionsAdapter);
				} else {
					requestNetCustomizationDialog();
				}
			}
		});

		rb_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 4;
				rb_all_questions.setTextColor(getResources().getColor(
						R.color.gray));
				rb_customization_questions.setTextColor(getResources()
						.getColor(R.color.gray));
				rb_waiting_answer_questions.setTextColor(getResources()
						.getColor(R.color.gray));
				rb_recommend.setTextColor(getResources().getColor(
						R.color.btn_bg));
				iv_recommend.setBackgroundResource(
						R.color.btn_bg);
				iv_recommend.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 6));
				iv_customization_questions.setBackgroundResource(
						R.color.line_color);
				iv_customization_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_all_questions.setBackgroundResource(
						R.color.line_color);
				iv_all_questions.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2));
				iv_waiting_answer_questions
						.setBackgroundResource(R.color.line_color);
				iv_waiting_answer_questions
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 2));
				if (listRecommend != null && listRecommend.size()>0) {
					myQuestionsAdapter = new MyQuestionsAdapter(getActivity(),
							listRecommend);
					lv_questions_circle.setAdapter(myQuestionsAdapter);
				} else {
					requestRecommendDialog();
				}

			}
		});
	}

	/**
	 * Asks for a page of 6 with no homeType, delivered to currLis. requestNetDialog sends the same
	 * request but passes true as the final argument.
	 */
	private void requestNet() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] { "loadSize" }, new Object[] { 6},currLis,false);
	}

	private void requestNetDialog() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] { "loadSize" }, new Object[] { 6},currLis,true);
	}


	/**
	 * Sends homeType as the string 1 and loadSize as the int 6, delivered to currLisAnswersNull.
	 */
	private void requestNetAnswersNull() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] {"homeType", "loadSize" }, new Object[] {"1", 6},currLisAnswersNull,false);
	}
	private void requestNetAnswersNullDialog() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] {"homeType", "loadSize" }, new Object[] {"1", 6},currLisAnswersNull,true);
	}
	/**
	 * Reads the user id from BaseApplication.getRegBean() at call time, so a registration bean
	 * must exist before this tab is requested.
	 */
	private void requestNetCustomization() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] {"userId", "homeType", "loadSize" }, new Object[] {BaseApplication.getRegBean().getUserId(),"2", 6},currLisCustomization,false);
	}
	private void requestNetCustomizationDialog() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] {"userId", "homeType", "loadSize" }, new Object[] {BaseApplication.getRegBean().getUserId(),"2", 6},currLisCustomization,true);
	}

	/**
	 * Same shape as requestNetCustomization, with homeType 3 and results delivered to
	 * currLisRecommend.
	 */
	private void requestRecommend() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] {"userId", "homeType", "loadSize" }, new Object[] {BaseApplication.getRegBean().getUserId(),"3", 6},currLisRecommend,false);
	}
	private void requestRecommendDialog() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] {"userId", "homeType", "loadSize" }, new Object[] {BaseApplication.getRegBean().getUserId(),"3", 6},currLisRecommend,true);
	}

	/**点击所有问题联网的数据回调接口**/
	private OnCallBackListener currLis = new OnCallBackListener() {
		
		// The code string must parse as an int, and only 1 counts as success. Any other number
		// toasts the server message, and stopRefresh ends the header animation in both cases.
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) ==1) {
				setData(result.getData());
			}else {
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_questions_circle.stopRefresh();
		}
	};
	/**
	 * Replaces the all-questions list with the parsed page, attaches a new adapter while the
	 * all-questions tab is active, then rewrites the homeType 0 cache. Every row is stamped with
	 * homeType "0" before saving, because
	 * onCreateView reads the cache back by that value.
	 */
	protected void setData(String data) {
		// A null result leaves list null; it still reaches the cache deletion below.
		list = JSON.parseArray(data, MyQuestionsEntity.class);
		// Both branches enable pull-to-load, whether the page has fewer than 6 rows or a full 6.
		if(list == null || list.size() < 6){
			lv_questions_circle.setPullLoadEnable(true);
		}else{
			lv_questions_circle.setPullLoadEnable(true);
		}
		// Attaches the adapter only while flag is 0 or 1. A response that arrives after another
		// tab is chosen updates list and the cache, but leaves the visible tab alone.
		if ((flag == 0 || flag == 1) && list != null) {
			myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), list);
			lv_questions_circle.setAdapter(myQuestionsAdapter);
		}
		// Deletion runs before the null check, so a null parse empties the homeType 0 cache
		// without saving anything.
		String strWhere = "homeType = '"+0+"'";
		BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
		if (list != null) {
			for(MyQuestionsEntity myQuestionsEntity : list){
				myQuestionsEntity.setHomeType("0");
				BaseApplication.getmDbInfor().save(myQuestionsEntity);
			}
		}
	}
	/**
	 * 点击待回答问题联网的数据回调接口
	 **/
	private OnCallBackListener currLisAnswersNull = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// Same success rule as currLis: code 1 parses the data, anything else toasts, and the
			// refresh header always stops.
			if (Integer.parseInt(result.getCode())==1) {
				setDataAnswersNull(result.getData());
			} else {
				Toast.makeText(getActivity(), result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			lv_questions_circle.stopRefresh();
		}
	};
	/**
	 * The field is overwritten first, so a null parse leaves listAnswersNull null. The cache and
	 * the visible adapter stay unchanged, and the next tab click fetches again.
	 */
	protected void setDataAnswersNull(String data) {
		listAnswersNull = JSON.parseArray(data, MyQuestionsEntity.class);
		if (listAnswersNull == null) {
			return;
		}
		if(listAnswersNull == null || listAnswersNull.size() < 6){
			lv_questions_circle.setPullLoadEnable(true);
		}else{
			lv_questions_circle.setPullLoadEnable(true);
		}
		// Attached regardless of flag, so this list replaces whatever tab is currently shown.
		myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), listAnswersNull);
		lv_questions_circle.setAdapter(myQuestionsAdapter);
		// Replaces the homeType 1 cached rows with the parsed rows, saved as parsed, without
		// setting homeType.
		String strWhere = "homeType = '"+1+"'";
		BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
		for(MyQuestionsEntity myQuestionsEntity : listAnswersNull){
			BaseApplication.getmDbInfor().save(myQuestionsEntity);
		}
	}

	/**点击定制问题联网的数据回调接口**/
	private OnCallBackListener currLisCustomization = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) ==1) {
				setDataCustomization(result.getData());
			}else {
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_questions_circle.stopRefresh();
		}
	};
	/**
	 * Mirrors setDataAnswersNull for listCustomization: a null parse nulls the field and returns,
	 * and otherwise the list is attached and the homeType 2 cache is rewritten.
	 */
	protected void setDataCustomization(String data) {
		listCustomization = JSON.parseArray(data, MyQuestionsEntity.class);
		if (listCustomization == null) {
			return;
		}
		if(listCustomization == null || listCustomization.size() < 6){
			lv_questions_circle.setPullLoadEnable(true);
		}else{
			lv_questions_circle.setPullLoadEnable(true);
		}
		myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), listCustomization);
		lv_questions_circle.setAdapter(myQuestionsAdapter);
		String strWhere = "homeType = '"+2+"'";
		BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
		for(MyQuestionsEntity myQuestionsEntity : listCustomization){
			BaseApplication.getmDbInfor().save(myQuestionsEntity);
		}
	}

	/**点击推荐问题联网的数据回调接口**/
	private OnCallBackListener currLisRecommend = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) ==1) {
				setDataRecommend(result.getData());
			}else {
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_questions_circle.stopRefresh();
		}
	};
	/**
	 * Mirrors setDataAnswersNull for listRecommend, rewriting the homeType 3 cache.
	 */
	protected void setDataRecommend(String data) {
		listRecommend = JSON.parseArray(data, MyQuestionsEntity.class);
		if (listRecommend == null) {
			return;
		}
		if(listRecommend == null || listRecommend.size() < 6){
			lv_questions_circle.setPullLoadEnable(true);
		}else{
			lv_questions_circle.setPullLoadEnable(true);
		}
		myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), listRecommend);
		lv_questions_circle.setAdapter(myQuestionsAdapter);
		String strWhere = "homeType = '"+3+"'";
		BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
		for(MyQuestionsEntity myQuestionsEntity : listRecommend){
			BaseApplication.getmDbInfor().save(myQuestionsEntity);
		}
	}
	
	/**
	 * Refreshes the active tab with the variant whose last argument is false; flag 0, before any
	 * click, falls to the all-questions request.
	 */
	@Override
	public void onRefresh() {
		switch (flag) {
		case 1:
			requestNet();
			break;
		case 2:
			requestNetAnswersNull();
			break;
		case 3:
			requestNetCustomization();
			break;
		case 4:
			requestRecommend();
			break;
		default:
			requestNet();
			break;
		}
	}

	/**
	 * Pages the active tab; every variant reports to the shared currLisLoadMore callback.
	 */
	@Override
	public void onLoadMore() {
		switch (flag) {
		case 1:
			requestNetLoadMore();
			break;
		case 2:
			requestNetLoadMoreAnswersNull();
			break;
		case 3:
			requestNetLoadMoreCustomization();
			break;
		case 4:
			requestNetLoadMoreRecommend();
			break;
		default:
			requestNetLoadMore();
			break;
		}
	}
	/**点击所有问题上拉加载**/
	private void requestNetLoadMore() {
		// The next page starts one past the rows held. With 6 rows it sends firstNum 7 and
		// loadSize 6. An empty or null list disables pull-to-load instead of sending a request.
		if (list!=null && list.size()>0) {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"askcircle_queryAskQuestion.do?",
				new Object[] {"loadSize", "firstNum" }, new Object[] { 6, list.size()+1},currLisLoadMore,false);
		} else {
			lv_questions_circle.setPullLoadEnable(false);
		}
	}
	/**点击待回答问题上拉加载**/
	private void requestNetLoadMoreAnswersNull() {
		// Same paging as requestNetLoadMore, adding homeType 1; an empty list disables
		// pull-to-load.
		if (listAnswersNull!=null && listAnswersNull.size()>0) {
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
					"askcircle_queryAskQuestion.do?",
					new Object[] {"homeType","loadSize", "firstNum" }, new Object[] {"1", 6, listAnswersNull.size()+1},currLisLoadMore,false);
		} else {
			lv_questions_circle.setPullLoadEnable(false);
		}
	}
	/**点击定制问题上拉加载**/
	private void requestNetLoadMoreCustomization() {
		// Adds userId and homeType 2 to the paging request; the user id is read from getRegBean()
		// at call time.
		if (listCustomization!=null && listCustomization.size()>0) {
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
					"askcircle_queryAskQuestion.do?",
					new Object[] {"userId","homeType","loadSize", "firstNum" }, new Object[] {BaseApplication.getRegBean().getUserId(),"2", 6, listCustomization.size()+1},currLisLoadMore,false);
		} else {
			lv_questions_circle.setPullLoadEnable(false);
		}
	}
	/**点击推荐问题上拉加载**/
	private void requestNetLoadMoreRecommend() {
		// Adds userId and homeType 3 to the paging request, with firstNum one past the rows
		// already in listRecommend.
		if (listRecommend!=null && listRecommend.size()>0) {
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
					"askcircle_queryAskQuestion.do?",
					new Object[] {"userId","homeType","loadSize", "firstNum" }, new Object[] {BaseApplication.getRegBean().getUserId(),"3", 6, listRecommend.size()+1},currLisLoadMore,false);
		} else {
			lv_questions_circle.setPullLoadEnable(false);
		}
	}

	/**上拉加载的回调接口**/
	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {
		
		// Ends the footer animation with stopLoadMore instead of stopRefresh, on both success and
		// error codes.
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode())==1) {
				setDataLoadMore(result.getData());
			}else {
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_questions_circle.stopLoadMore();
		}
	};
	/**
	 * Appends the parsed page to the current adapter only; paged rows are not written to the
	 * database cache. A null or empty page also shows a toast saying there is no more data.
	 */
	protected void setDataLoadMore(String data) {
		List<MyQuestionsEntity> listLoadMore = JSON.parseArray(data, MyQuestionsEntity.class);
		myQuestionsAdapter.addData(listLoadMore);
	   if (listLoadMore == null || listLoadMore.size() == 0) {
		 Toast.makeText(getActivity(), "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any result with code 202 triggers this, whatever the request code. Only flag 0 or 1
	 * refreshes the all-questions list; the other tabs keep their current data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 202) {
			switch (flag) {
			case 0:
				requestNet();
				break;
			case 1:
				requestNet();
				break;
			}
		}
	}
}
