/*
 * Shows the signed-in user's own profile, read from BaseApplication.getRegBean(), and lets the
 * user open the avatar full size or go to the identification screen. The area label comes from two
 * lookups in the local AreaBean table: first the user's area, then its parent by p_id. The
 * activity adds itself to the shared stack in onCreate and takes itself out in onDestroy.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.ui.my.IdentificationActivity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

/**
 * 个人中心
 * 
 */
public class MyInfoActivity extends BaseActivity {
	private TextView theme; // 主题
	private TextView myinfo_name; // 用户昵称
	private TextView myinfo_areaName; // 地区
	private TextView myinfo_classesname; // 所在年级班级
	private TextView myinfo_signature; // 个人签名
	private CircleImageView myinfo_head_img; // 用户头像
	private TextView tv_identification; // 实名认证
	/**
	 * Holds the combined "parent  child" area label; it is set only when both lookups find a row.
	 */
	private String areaName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_info);
		initView();
		// Must be paired with the stack.remove in onDestroy, or the finished activity stays
		// referenced by the shared stack.
		stack.add(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	/**
	 * 查看用户头像图片回调
	 * 
	 * @param v
	 */
	public void open_headPic(View v) {
		Intent intent = new Intent();
		// Sends the same URL that initView uses for the thumbnail, under the "url" extra that
		// PictureActivity reads.
		String url = BaseApplication.getRegBean().getHeadImgUrl();
		intent.putExtra("url", url);
		intent.setClass(MyInfoActivity.this, PictureActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化页面数据
	 */
	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.details_data));

		RegBean regBean = BaseApplication.getRegBean();
		myinfo_name = (TextView) findViewById(R.id.myinfo_name);
		myinfo_name.setText(regBean.getName());
		myinfo_areaName = (TextView) findViewById(R.id.myinfo_areaname);
		// Skips the area lookups when the id is null or the literal text "null", so the area view
		// keeps its layout default.
		if (regBean.getAreaId() != null
				&& !"null".equals(regBean.getAreaId())) {
			// The id is escaped and quoted before it is concatenated into the where clause, so a
			// stray quote cannot break the query.
			String strWhere_my_id = "my_id = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(
							BaseApplication.getRegBean().getAreaId()));
			List<AreaBean> myProvincial = BaseApplication.mDb.findAllByWhere(
					AreaBean.class, strWhere_my_id);
			if (myProvincial.size() > 0) {
				// This local shadows the field; it holds only the child area name.
				String areaName = myProvincial.get(0).getValue();
				String strWheres_id = "my_id = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(
								myProvincial.get(0).getP_id()));
				List<AreaBean> myProvincial2 = BaseApplication.mDb
						.findAllByWhere(AreaBean.class, strWheres_id);
				if (myProvincial2 != null && myProvincial2.size() != 0) {

					// Example: parent value "Guangdong" and child value "Shenzhen" give "Guangdong
					// Shenzhen", joined by two spaces.
					this.areaName = myProvincial2.get(0).getValue() + "  "
							+ areaName;
				}
				// If the parent row is missing, the view gets the field's current value rather
				// than the child name alone.
				myinfo_areaName.setText(this.areaName);
			}

		}

		myinfo_signature = (TextView) findViewById(R.id.myinfo_signature);
		myinfo_signature.setText(regBean.getSignature());
		myinfo_classesname = (TextView) findViewById(R.id.myinfo_classesname);
		myinfo_classesname.setText(regBean.getClassesName());
		myinfo_head_img = (CircleImageView) findViewById(R.id.myinfo_head_img);
		HeadImage.displayHeadimg(myinfo_head_img, regBean.getHeadImgUrl(),
				regBean.getUserId(), 1, this);

		tv_identification = (TextView) findViewById(R.id.tv_identification);
		tv_identification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity.this,
						IdentificationActivity.class);
				startActivity(intent);

			}
		});
	}
}
