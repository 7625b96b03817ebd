/*
 * Shows a score ranking list with two tabs, today's ranking and the overall ranking, each loaded
 * from its own server endpoint. onCreate sets up the views and loads today's ranking first. Each
 * tab click restyles both tabs, then either shows that tab's cached list or requests it when the
 * cache is null or empty. Each response callback parses the JSON array into its own list field and
 * replaces the list view's adapter, so the two lists are cached separately for the life of the
 * activity.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.questionscircle.adapter.ScoreRankAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.ScoreRankEntity;

import java.util.List;

public class ScoreRankActivity extends BaseActivity{

	private RadioButton rb_today_score_rank;
	private RadioButton rb_all_score_rank;
	private ImageView iv_today_score_rank;
	private ImageView iv_all_score_rank;
	
	private ListView lv_score_rank;
	private ScoreRankAdapter scoreRankAdapter;
	private TextView theme;
	/**
	 * Cached result of the today request; null until the first successful response, and reused
	 * when switching back to the today tab.
	 */
	private List<ScoreRankEntity> listToday;
	/**
	 * Cached result of the overall request; loaded only on the first click of the overall tab.
	 */
	private List<ScoreRankEntity> listAll;
	private int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_rank);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.score_rank));
		// initView must run before setListener and requestNet, because the listeners and setData
		// dereference the view fields it assigns.
		initView();
		initData();
		setListener();
		requestNet();
		// Registers the activity in the inherited stack; onDestroy removes it again.
		stack.add(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		
	}
	
	private void initData() {
		
	}

	private void initView() {
		rb_today_score_rank = (RadioButton) findViewById(R.id.rb_today_score_rank);
		rb_all_score_rank = (RadioButton) findViewById(R.id.rb_all_score_rank);
		iv_today_score_rank = (ImageView) findViewById(R.id.iv_today_score_rank);
		iv_all_score_rank = (ImageView) findViewById(R.id.iv_all_score_rank);
		lv_score_rank = (ListView) findViewById(R.id.lv_score_rank);
	}
	
	private void setListener() {
		rb_today_score_rank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				flag = 1;
				rb_today_score_rank.setTextColor(getResources().getColor(R.color.btn_bg));
				rb_all_score_rank.setTextColor(getResources().getColor(R.color.gray));
				iv_today_score_rank.setBackgroundResource(R.color.btn_bg);
				// The active tab's underline is 6 pixels tall and the inactive one 2 pixels, both
				// filling the parent's width; the overall tab's click mirrors this.
				iv_today_score_rank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 6));
				iv_all_score_rank.setBackgroundResource(R.color.line_color);
				iv_all_score_rank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
				// An empty list counts as no data and triggers a new request, so a tab whose
				// server list came back empty refetches on every click.
				if(listToday != null && listToday.size() > 0) {
					scoreRankAdapter = new ScoreRankAdapter(ScoreRankActivity.this, listToday);
					lv_score_rank.setAdapter(scoreRankAdapter);
				} else {
					requestNet();
				}
			}
		});
		
		rb_all_score_rank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				flag = 2;
				rb_today_score_rank.setTextColor(getResources().getColor(R.color.gray));
				rb_all_score_rank.setTextColor(getResources().getColor(R.color.btn_bg));
				iv_all_score_rank.setBackgroundResource(R.color.btn_bg);
				iv_all_score_rank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 6));
				iv_today_score_rank.setBackgroundResource(R.color.line_color);
				iv_today_score_rank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
				if(listAll != null && listAll.size() > 0) {
					scoreRankAdapter = new ScoreRankAdapter(ScoreRankActivity.this, listAll);
					lv_score_rank.setAdapter(scoreRankAdapter);
				} else {
					requestNetScoreRank();
				}
			}
		});
	}
	
	
	/**
	 * Posts to the today ranking endpoint with no parameters; the answer arrives in currLis.
	 */
	private void requestNet() {
		BaseApplication.mNetUtils.requestHttpsPost(ScoreRankActivity.this, "appOper_todayScoreRank.do?", null, null,
				currLis, true);
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {

		
		public void OnCallBackData(BaseBean result) {
			// A code of 1 means success; any other value shows the server message in a short toast
			// and leaves the current list on screen. The code string must parse as an integer.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			}else {
				Toast.makeText(ScoreRankActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	protected void setData(String data) {
		// fastjson maps the JSON array text to ScoreRankEntity objects, and a fresh adapter is
		// built each time rather than updating the old one.
		listToday = JSON.parseArray(data, ScoreRankEntity.class);
		scoreRankAdapter = new ScoreRankAdapter(ScoreRankActivity.this, listToday);
		lv_score_rank.setAdapter(scoreRankAdapter);
	}


	private void requestNetScoreRank() {
		// Asks for the overall ranking with loadSize set to 100; the response goes to
		// currLisScoreRank.
		BaseApplication.mNetUtils.requestHttpsPost(ScoreRankActivity.this,
				"appOper_queryScoreRank.do?", new Object[] { "loadSize" },
				new Object[] { 100 }, currLisScoreRank, true);
	}
	
	private OnCallBackListener currLisScoreRank = new OnCallBackListener() {

		
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataScoreRank(result.getData());
			}else {
				Toast.makeText(ScoreRankActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	protected void setDataScoreRank(String data) {
		// Works like setData but fills listAll, so the two tabs never share a list.
		listAll = JSON.parseArray(data, ScoreRankEntity.class);
		scoreRankAdapter = new ScoreRankAdapter(ScoreRankActivity.this, listAll);
		lv_score_rank.setAdapter(scoreRankAdapter);
	}

}
