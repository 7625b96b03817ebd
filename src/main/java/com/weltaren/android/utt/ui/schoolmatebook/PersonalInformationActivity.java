/*
 * Shows a contact's details from the SortModel02 passed under the "SortModel" intent extra, and
 * lets the user open a chat, view the avatar, or delete the contact. Deleting runs from the button
 * to a confirm dialog, then deleteFriend, then requestNet posting to the server, and ends in
 * currLis. On success currLis marks the contact as removed in the local tables, notifies
 * AddClassroomFriendObservable, clears the cached chat entry and closes the page. Like other
 * screens, it registers in the shared stack while alive.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.ShowDialog;

/**
 * 校友录 -- 个人信息页面
 *
 *
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_deleteFriend; // 删除联系人按钮
	private TextView friendname; // 用户昵称
	private TextView areaName; // 地区名称
	private TextView signature; // 个性签名
	private TextView classesName; // 班级名称
	private CircleImageView add_friend; // 用户头像
	private TextView theme;
	// activity传递过来的SortModel02对象
	SortModel02 sortModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_info);
		sortModel = (SortModel02) getIntent().getSerializableExtra(
				"SortModel");
		initView();
		stack.add(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	/**
	 * 进入聊天页面
	 * 
	 * @param v
	 */
	public void btn_back_send(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		Bundle bundle = new Bundle();
		// Hands the same object to ChatActivity under the same key this activity reads it from.
		bundle.putSerializable("SortModel", sortModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 查看用户头像图片回调
	 * 
	 * @param v
	 */
	public void open_headPic(View v) {
		Intent intent = new Intent();
		String url = sortModel.getHeadImgUrl();
		intent.putExtra("url", url);
		intent.setClass(PersonalInformationActivity.this, PictureActivity.class);
		startActivity(intent);
		
	}

	/**
	 * 初始化页面数据
	 */
	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.details_data));
		
		btn_deleteFriend =  (Button) findViewById(R.id.deleteFriend);
		btn_deleteFriend.setOnClickListener(this);
		
		friendname = (TextView) findViewById(R.id.friendname);
		friendname.setText(sortModel.getName());
		areaName = (TextView) findViewById(R.id.areaname);
		areaName.setText(sortModel.getAreaName());
		signature = (TextView) findViewById(R.id.signature);
		signature.setText(sortModel.getSignature());
		classesName = (TextView) findViewById(R.id.classesname);
		classesName.setText(sortModel.getClassesName());
		add_friend = (CircleImageView) findViewById(R.id.add_friend);
		// The student id is passed as the avatar's identity here, where the own-profile screen
		// passes the user id.
		HeadImage.displayHeadimg(add_friend,
				sortModel.getHeadImgUrl(), sortModel.getStudentId(), 1, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteFriend://删除联系人事件
			// Only onSure starts the delete; onCancel just lets the dialog close.
			ShowDialog dialog = new ShowDialog(PersonalInformationActivity.this, getString(R.string.delete_contact), getString(R.string.are_you_sure_contact), new ShowDialog.OnExitListener() {

				@Override
				public void onSure() {
					deleteFriend();
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 删除联系人
	 */
	private void deleteFriend() {
		requestNet();
	}

	/**
	 * 请求网络
	 */
	private void requestNet() {
		// Without a student id there is no friendId to send, so the user sees a toast and no
		// request is made.
		if(sortModel.getStudentId()!= null&&!"".equalsIgnoreCase(sortModel.getStudentId())){
			// Keys and values pair by index, so userId is the signed-in user and friendId is this
			// contact.
			BaseApplication.mNetUtils.requestHttpsPost(this, "friend_delFriend.do?", new Object[]{"userId", "friendId"}, new Object[]{BaseApplication.getRegBean().getUserId(), sortModel.getStudentId()}, currLis, true);
		}else{
			Toast.makeText(this, "获取好友信息失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 请求网络回调
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// A code of 1 means success; any other number shows the server's message. A code that
			// is not a number throws from parseInt.
			if (Integer.parseInt(result.getCode()) == 1) {
				// 删除成功后，将字段relationship_status状态改变成-999
				String value = sortModel.getStudentId();
				// -999 marks the relationship as deleted in SortModelTable rather than removing
				// the row.
				SortModelTable.setRelationshipStatus(value, -999);
				// 删除sortModel02表缓存的对象
				String whereStr = "studentId = "
						+ DatabaseUtils.sqlEscapeString(value);
				// Drops the cached SortModel02 row for this student, using an escaped id in the
				// where clause.
				BaseApplication.getmDbInfor().deleteByWhere(SortModel02.class,
						whereStr);
				// Sets the in-memory object too, so observers notified next see the deleted
				// status.
				sortModel.setRelationship_status(-999);
				
				AddClassroomFriendObservable.create().notifyUpdateOne(sortModel);
				// finish only schedules closing the page, so the chat cleanup and toast below
				// still run.
				finish();
				try {
					// Removes the cached chat entry for this id with role 1; any exception is
					// printed and the success toast still shows.
					BaseApplication.getmDbInfor().delete(
							SchoolmateChatBeenTable.getEntityByIdAndRole(value,
									1));
				} catch (Exception e) {

					e.printStackTrace();
				}
				Toast.makeText(PersonalInformationActivity.this,
						"删除成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PersonalInformationActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
