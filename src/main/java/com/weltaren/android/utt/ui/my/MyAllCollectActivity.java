/*
 * Screen that links to three collection lists: asked questions, learning focus and general
 * collections. It is added to the shared stack in onCreate and removed in onDestroy. On each
 * onResume it fills area and sex from the registered-user bean in the same way as the profile
 * fragment: a first lookup by my_id finds the area, and a second one finds its parent.
 */
package com.weltaren.android.utt.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.ui.questionscircle.MyAskQuestionCollectActivity;

import java.util.List;

public class MyAllCollectActivity extends BaseActivity implements View.OnClickListener {
	/** 主题 */
	private TextView theme;
	/** 我的收藏 */
	private RelativeLayout my_collect;
	private RelativeLayout my_learningfocus_collect;
	private RelativeLayout my_question_collect;
	private TextView area;
	private TextView sex;
	/**
	 * Kept between resumes. If no parent area is found, the earlier value (null at first) is
	 * shown.
	 */
	String areaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_all_collect);
		this.init();
		this.stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.stack.remove(this);
	}

	private void init() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.my_collections));
	
		my_collect = (RelativeLayout) findViewById(R.id.my_collect);
		my_learningfocus_collect = (RelativeLayout) findViewById(R.id.my_learningfocus_collect);
		my_question_collect = (RelativeLayout) findViewById(R.id.my_question_collect);
		my_collect.setOnClickListener(this);
		my_question_collect.setOnClickListener(this);
		my_learningfocus_collect.setOnClickListener(this);
		area = (TextView) findViewById(R.id.area);
		sex = (TextView) findViewById(R.id.sex);
	}

	@Override
	public void onResume() {
		super.onResume();
		// No lookup happens when the area id is null or the string "null".
		if (BaseApplication.getRegBean().getAreaId() == null
				|| "null".equals(BaseApplication.getRegBean().getAreaId()))
			;

		else {
			String strWhere_my_id = "my_id = '"
					+ BaseApplication.getRegBean()
							.getAreaId() + "'";
			List<AreaBean> sAreaBean = BaseApplication.mDb.findAllByWhere(
					AreaBean.class, strWhere_my_id);
			if (sAreaBean.size() > 0) {
				String sAreaBeanName = sAreaBean.get(0).getValue();
				String strWheres_id = "my_id = '" + sAreaBean.get(0).getP_id()
						+ "'";
				List<AreaBean> shouwsiaAreaBean = BaseApplication.mDb
						.findAllByWhere(AreaBean.class, strWheres_id);
				if (shouwsiaAreaBean==null||shouwsiaAreaBean.size() == 0) {
				} else {
					// With parent "A" and area "B", this gives "A  B".
					areaName = shouwsiaAreaBean.get(0).getValue()+"  "+sAreaBeanName;
				}
				area.setText(areaName);
			}
		}
		
		String sexId = BaseApplication.getRegBean().getSexId();
		
		// Only ids "1" and "2" change the sex text.
		if("1".equals(sexId)){
			sex.setText("男");
		}else if("2".equals(sexId)){
			sex.setText("女");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The question row opens MyAskQuestionCollectActivity from the questions-circle package.
		// Clicks from views other than the three bound rows fall through the switch unchanged.
		case R.id.my_question_collect:
			Intent mIntent_my_question_collect = new Intent(this,
					MyAskQuestionCollectActivity.class);
			startActivity(mIntent_my_question_collect);
			break;
		case R.id.my_learningfocus_collect:
			Intent mIntent_my_learningfocus_collect = new Intent(this,
					MyLearningFocusCollentActivity.class);
			startActivity(mIntent_my_learningfocus_collect);
			break;
		case R.id.my_collect:
			Intent mIntent_my_my_Collect = new Intent(this,
					MyCollectActivity.class);
			startActivity(mIntent_my_my_Collect);
			break;
		}
	}

}
