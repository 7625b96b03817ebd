/*
 * Shows the user's points total and a paged list of point records fetched from appOper_query.do.
 * onCreate requests the first 20 entries; setData fills in the total and the list and turns
 * load-more on only when at least 6 entries came back. Pulling past the end calls onLoadMore,
 * which asks for 20 more starting after the size of list and hands them to the adapter. The
 * title-bar text opens IntegrationRuleActivity.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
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
import com.weltaren.android.utt.ui.schoolmatebook.adapter.IntegralDetailAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.IntegralDetailEntity;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailActivity extends BaseActivity implements MsgListView.IXListViewListener,View.OnClickListener{
	private TextView theme;	
	
	private MsgListView lv_integral_detail;
	private IntegralDetailAdapter integralDetailAdapter;
	
	private TextView right_tv;
	
	private TextView tv_integral;
	
	/**
	 * Entries from the first page; requestNetLoadMore derives the next offset from its size and
	 * does not page while it is null or empty.
	 */
	private List<IntegralDetailEntity> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.integral_detail));
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.get_integral_detail));
		right_tv.setOnClickListener(this);
		initView();
		initData();
		stack.add(IntegralDetailActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(IntegralDetailActivity.this);
	}

	private void initView() {
		lv_integral_detail = (MsgListView) findViewById(R.id.lv_integral_detail);
		lv_integral_detail.resetHeadHintTextView( getString(R.string.the_latest_data),  getString(R.string.release_refresh),
				getResources().getColor(R.color.black));
		lv_integral_detail.setXListViewListener(this);
		// Pull to refresh is off, so onRefresh stays empty; only load-more is used.
		lv_integral_detail.setPullRefreshEnable(false);
		lv_integral_detail.resetFootContentBackground(R.color.translete);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
	}

	private void initData() {
		requestNet();
	}
	
	private void requestNet() {
		BaseApplication.mNetUtils.requestHttpsPost(this, "appOper_query.do?", new Object[] { "userId","loadSize" },
				new Object[] {BaseApplication.getRegBean().getUserId(),20}, currLis, true);
	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(IntegralDetailActivity.this, result.getMessage(), 0).show();
			}

		}
	};

	protected void setData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Both keys must be present; a missing key throws JSONException, which is printed and
			// leaves the screen unchanged.
			String rulesList = jsonObject.getString("rulesList");
			String totalScore = jsonObject.getString("totalScore");
			// Example: a totalScore of "120" shows as "120U币".
			tv_integral.setText(totalScore + "U币");
			list = JSON.parseArray(rulesList, IntegralDetailEntity.class);
			// Example: 5 entries disables load-more; 6 or more enables it.
			if (list==null || list.size()<6) {
				lv_integral_detail.setPullLoadEnable(false);
			}else{
				lv_integral_detail.setPullLoadEnable(true);
			}
			// The adapter is rebuilt on each first-page load.
			integralDetailAdapter = new IntegralDetailAdapter(IntegralDetailActivity.this, list);
			lv_integral_detail.setAdapter(integralDetailAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	
	private void requestNetLoadMore() {
		if (list!=null && list.size()>0) {
			// firstNum is one past the size of list; with 20 entries loaded it is 21.
			BaseApplication.mNetUtils.requestHttpsPost(this, "appOper_query.do?", new Object[] { "userId","loadSize","firstNum"},
					new Object[] {BaseApplication.getRegBean().getUserId(),20,list.size()+1}, currLisLoadMore, false);
		}else {
			// With nothing loaded there is no offset to page from, so load-more is switched off.
			lv_integral_detail.setPullLoadEnable(false);
		}
	}

	private OnCallBackListener currLisLoadMore=new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataLoadMore(result.getData());
			} else {
				Toast.makeText(IntegralDetailActivity.this, result.getMessage(), 0).show();
			}
			// Called for both success and error codes, ending the footer's loading state either
			// way.
			lv_integral_detail.stopLoadMore();
		}
	};
	
	
	protected void setDataLoadMore(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String rulesList = jsonObject.getString("rulesList");
			List<IntegralDetailEntity> listLoadMore = JSON.parseArray(rulesList,IntegralDetailEntity.class);
			integralDetailAdapter.addData(listLoadMore);
			// A null or empty page means the end was reached, and the user is told by toast.
			if (listLoadMore == null || listLoadMore.size() == 0) {
				Toast.makeText(IntegralDetailActivity.this, "亲，没有更多数据了...", 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			Intent intent = new Intent(IntegralDetailActivity.this,IntegrationRuleActivity.class);
			startActivity(intent);
			break;
		}
	}
}
