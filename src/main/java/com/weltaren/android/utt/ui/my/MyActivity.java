/*
 * Fragment that shows the user's profile page and links to the personal screens. onCreateView
 * inflates the layout and calls init, which binds seven rows to onClick and sets the mobile number
 * once. Each onResume reloads area, sex, name and head image from the registered-user bean, so
 * changes made in the opened screens show up on return. The area text comes from two database
 * lookups: the user's area by my_id, then its parent by the first match's p_id.
 */
package com.weltaren.android.utt.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.ui.schoolmatebook.MyEnglishCornActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class MyActivity extends Fragment implements View.OnClickListener {
	private RelativeLayout my_info_edit;
	private RelativeLayout my_learningfocus_collect;
	private RelativeLayout my_question_collect;
	private RelativeLayout my_collect;
	private RelativeLayout my_setting;
	private RelativeLayout my_course;
	private RelativeLayout my_english_corner;
	private TextView area;
	private TextView sex;
	private TextView name;
	private TextView mobile;
	private CircleImageView headimg;
	/**
	 * Kept between resumes. If the parent lookup finds nothing, the earlier value is shown again,
	 * which is null on the first pass.
	 */
	String areaName;

	
	 /**
	  * Set in onCreateView before init runs, because init finds every view through it.
	  */
	 View root;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		 root= inflater.inflate(R.layout.activity_my, container, false);
		init();

		return root;
			
		
}

	private void init() {
		my_info_edit = (RelativeLayout) root.findViewById(R.id.my_info_edit);
		my_collect = (RelativeLayout) root.findViewById(R.id.my_collect);
		my_setting = (RelativeLayout) root.findViewById(R.id.my_setting);
		my_learningfocus_collect = (RelativeLayout) root.findViewById(R.id.my_learningfocus_collect);
		my_question_collect = (RelativeLayout) root.findViewById(R.id.my_question_collect);
		my_course = (RelativeLayout) root.findViewById(R.id.my_course);
		my_english_corner= (RelativeLayout) root.findViewById(R.id.my_english_corner);
		my_english_corner.setOnClickListener(this);
		my_info_edit.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		my_setting.setOnClickListener(this);
		my_question_collect.setOnClickListener(this);
		my_learningfocus_collect.setOnClickListener(this);
		my_course.setOnClickListener(this);
		area = (TextView) root.findViewById(R.id.area);
		sex = (TextView) root.findViewById(R.id.sex);
		name = (TextView) root.findViewById(R.id.name);
		mobile=(TextView) root.findViewById(R.id.mobile);
		// The mobile number is set only when the view is created, not on each resume.
		mobile.setText(BaseApplication.getRegBean().getMobile());
		headimg= (CircleImageView) root.findViewById(R.id.headimg);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the area id is null or the literal string "null", no lookup happens and the area
		// text is left as it was.
		if (BaseApplication.getRegBean().getAreaId() == null
				|| "null".equals(BaseApplication.getRegBean().getAreaId()))
			;

		else {
			// For area id "110101" the condition is "my_id = '110101'"; only the first match is
			// used.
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
					// With parent value "A" and child value "B", the text is "A  B", with two
					// spaces between them.
					areaName = shouwsiaAreaBean.get(0).getValue()+"  "+sAreaBeanName;
				}
				area.setText(areaName);
			}
		}
		
		String sexId = BaseApplication.getRegBean().getSexId();
		
		// Sex id "1" shows 男 and "2" shows 女; any other value leaves the text unchanged.
		if("1".equals(sexId)){
			sex.setText("男");
		}else if("2".equals(sexId)){
			sex.setText("女");
		}
		name.setText(BaseApplication.getRegBean().getName());
		HeadImage.displayHeadimg(headimg, BaseApplication.getRegBean().getHeadImgUrl(), BaseApplication.getRegBean().getUserId(), 1, getActivity());
	}

	@Override
	public void onClick(View v) {
		// Each bound row opens its own activity; any other id does nothing.
		switch (v.getId()) {
		case R.id.my_info_edit:
			Intent mIntent = new Intent(getActivity(),
					MyInfoEditActivity.class);
			startActivity(mIntent);
			break;
		case R.id.my_question_collect:
			Intent mIntent_my_question_collect = new Intent(getActivity(),
					MyQuestionCollectActivity.class);
			startActivity(mIntent_my_question_collect);
			break;
		case R.id.my_english_corner:
			Intent mIntent_my_english_corner= new Intent(getActivity(),
					MyEnglishCornActivity.class);
			startActivity(mIntent_my_english_corner);
			break;
		case R.id.my_learningfocus_collect:
			Intent mIntent_my_learningfocus_collect = new Intent(getActivity(),
					MyLearningFocusCollentActivity.class);
			startActivity(mIntent_my_learningfocus_collect);
			break;
		case R.id.my_course:
			Intent mIntent_my_my_course = new Intent(getActivity(),
					MyCourseActivity.class);
			startActivity(mIntent_my_my_course);
			break;
		case R.id.my_collect:
			Intent mIntent_my_my_Collect = new Intent(getActivity(),
					MyCollectActivity.class);
			startActivity(mIntent_my_my_Collect);
			break;
		case R.id.my_setting:
			Intent mIntent_my_setting = new Intent(getActivity(),
					MySettingActivity.class);
			startActivity(mIntent_my_setting);
			break;

		}
	}

}
