/*
 * Shows the profile of a non-friend passed in the "SortModel" Serializable extra and lets the user
 * send a friend request. onCreate reads the extra before initView fills the avatar, class, area,
 * signature and name views from it. The add button leads through addFriend to a
 * friend_applyFriend.do post with requester and receiver ids; on success currLis records status 2
 * through FriendInfoFactory and on the model, notifies AddClassroomFriendObservable and closes the
 * screen. open_headPic opens the avatar URL in PictureActivity.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;

/**
 * 陌生人信息界面
 * 
 * @ClassName: StrangerInfoActivity
 */
public class StrangerInfoActivity extends BaseActivity implements
		OnClickListener {

	private CircleImageView stranger_img;
	private TextView stranger_classesName;
	private TextView stranger_areaName;
	private TextView stranger_signature;
	private TextView stranger_name;
	private Button add_friend_bt;

	/**
	 * Read once in onCreate; every view and the request depend on it.
	 */
	private SortModel02 sortModel; // 传过来的好友对象
	private TextView theme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stranger_info);

		// Must run before initView, which dereferences sortModel; without the extra,
		// getSerializableExtra returns null and initView fails.
		sortModel = (SortModel02) getIntent()
				.getSerializableExtra("SortModel");
		initView();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	/*
	 * 查看头像大图
	 */
	public void open_headPic(View v) {
		Intent intent = new Intent();
		// PictureActivity receives the avatar URL under the "url" key.
		String url = sortModel.getHeadImgUrl();
		intent.putExtra("url", url);
		intent.setClass(this, PictureActivity.class);
		startActivity(intent);
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(this.getString(R.string.details_data));

		stranger_img = (CircleImageView) findViewById(R.id.stranger_img);
		HeadImage.displayHeadimg(stranger_img, sortModel.getHeadImgUrl(),
				sortModel.getStudentId(), 1,this);
		stranger_classesName = (TextView) findViewById(R.id.stranger_classesname);
		stranger_classesName.setText(sortModel.getClassesName());
		stranger_areaName = (TextView) findViewById(R.id.stranger_areaname);
		stranger_areaName.setText(sortModel.getAreaName());
		stranger_signature = (TextView) findViewById(R.id.stranger_signature);
		stranger_signature.setText(sortModel.getSignature());
		stranger_name = (TextView) findViewById(R.id.stranger_name);
		stranger_name.setText(sortModel.getName());
		add_friend_bt = (Button) findViewById(R.id.add_friend_bt);
		// The activity itself handles the click, routed through the switch in onClick.
		add_friend_bt.setOnClickListener(StrangerInfoActivity.this);
	}

	@Override
	public void onClick(View v) {
		final int vID = v.getId();

		switch (vID) {
		case R.id.add_friend_bt:
			addFriend();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加好友
	 */
	private void addFriend() {
		requestNet();
	}

	private void requestNet() {

		// Rejects a missing model, a null id or an id that is blank after trim, e.g. "  ", with a
		// toast and sends no request.
		if (sortModel == null || sortModel.getStudentId() == null
				|| "".equalsIgnoreCase(sortModel.getStudentId().trim())) {
			Toast.makeText(this, "无法获取同学信息", Toast.LENGTH_SHORT).show();
			return;
		}

		BaseApplication.mNetUtils
				.requestHttpsPost(this, "friend_applyFriend.do?",
						new Object[] { "requesterId", "receiverId" },
						new Object[] { BaseApplication.getRegBean().getUserId(),
								sortModel.getStudentId() }, currLis, true);

	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// Code 1 is success; any other code only shows the message and keeps the screen open.
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(StrangerInfoActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
				// 将该陌生人更新为潜在好友，并关闭当前界面
				FriendInfoFactory.updateFriendWithStatus(
						StrangerInfoActivity.this, sortModel.getStudentId(), 2, null);// 潜在好友
				// Set on the model before notifying, so observers receive the new status 2 along
				// with the object.
				sortModel.setRelationship_status(2);
				AddClassroomFriendObservable.create().notifyUpdateOne(sortModel);
				finish();
			} else {
				Toast.makeText(StrangerInfoActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

}
