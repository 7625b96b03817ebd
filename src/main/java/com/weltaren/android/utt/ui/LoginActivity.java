/*
 * Drives sign-in. A tap on the login button checks the network, validates both fields and posts
 * the credentials; a success code parses the returned account, stores it as the single local
 * RegBean row, and then starts MainActivity. Along the way it may fetch the UTT helper message
 * and, once per install, rebuild three chat tables. Each onResume checks a stored flag that marks
 * a sign-off forced from elsewhere; when set, it wipes the local account and shows a notice until
 * confirmed.
 */
package com.weltaren.android.utt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.SetCheckDataBaseToFalse;
import com.weltaren.android.utt.afinal.db.TableTools;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.afinal.db.table.UttMsgEntityTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.xgpush.XgPushConfig;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the most recently parsed account outlives this instance; setData fills it and
	 * skipTo and request_utt_helper read it.
	 */
	private static RegBean rb = null;
	private TextView theme;
	private EditText mobileNum;
	private EditText password;
	private Button btnLogin;
	private String mobileNumStr;
	private String psw;
	private RelativeLayout back_relativeLayout;
	private TextView right_tv;
	private Button find_password;
	private SharedPreferencesUtils utils;
	/**
	 * Read fresh from preference slot 4 on every onResume; only the value 1 triggers the forced
	 * sign-off handling.
	 */
	private int isOtherLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(R.string.login);
		back_relativeLayout = (RelativeLayout) findViewById(R.id.back_relativeLayout);
		back_relativeLayout.setVisibility(View.GONE);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.GONE);
		right_tv.setText(R.string.register);
		right_tv.setOnClickListener(this);
		initView();
		// Registered in the shared activity stack here and removed in onDestroy, so the two calls
		// must stay paired.
		stack.add(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first display, so a flag set while another screen was
		// in front is still caught here.
		isOtherLogin = Integer.parseInt(SharedPreferencesFactory.getValue(4, LoginActivity.this));		
			if (isOtherLogin == 1) {
				//有地方登录账号不能登录了。
				//把数据库里的check都置为false，然后清空RegBean
				SetCheckDataBaseToFalse.All();
				// The in-memory account info is nulled before the stored RegBean rows are deleted,
				// so neither source still holds the signed-off account.
				BaseApplication.mDb_INFOR=null;
			BaseApplication.mDb.deleteAll(RegBean.class);
			
				// The notice body is whatever text preference slot 5 holds, shown as is.
				String loginTime = SharedPreferencesFactory.getValue(5, LoginActivity.this);
				// 弹窗提示
				new AlertDialog.Builder(instance).setCancelable(false)
						.setTitle(getString(R.string.notice_of_sign_off))
						.setMessage(loginTime)
						.setPositiveButton(getString(R.string.ensure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Both the confirm and the cancel path write "0" back to
										// slot 4; without this the notice would reappear on every
										// resume.
										SharedPreferencesFactory.setValue(4, "0",
												LoginActivity.this);
										dialog.dismiss();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										SharedPreferencesFactory.setValue(4, "0",
												LoginActivity.this);
									}
								}).show();
			}
		
		
	}

	private void initView() {
		mobileNum = (EditText) findViewById(R.id.username);
		Log.i("Size", mobileNum.getTextSize() + "");

		password = (EditText) findViewById(R.id.password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		find_password = (Button) findViewById(R.id.find_password);
		find_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Any state other than 1 or 0 shows the no-network notice and skips login entirely.
			int flag = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
			if (flag != 1
					&& flag != 0) {
				BaseApplication.mDisNetConnUtils.show();
			} else {
				login();
			}
			break;
		case R.id.find_password:
			// 跳转到找回密码页;
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.right_tv:
			Intent intentRegister = new Intent(this,RegisterActivity.class);
			startActivity(intentRegister);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseApplication.touchHiddleSoft(event, this);
		return super.onTouchEvent(event);
	}

	private void login() {
		BaseApplication.softInputWindowState(this);
		mobileNumStr = mobileNum.getText().toString().trim();
		psw = password.getText().toString().trim();
		// Only one field is flagged per tap: the password is checked only once the phone number is
		// non-empty, and an empty field gets a red hint plus a shake instead of a request.
		if (mobileNumStr == null || mobileNumStr.equals("")) {
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
		} else {
			if (psw == null || psw.equals("")) {
				password.setHint("密码不能为空!");
				password.setHintTextColor(getResources().getColor(R.color.red));
				startAnimShake(password);
			} else {
				requestNet();
			}
		}
	}

	private void requestNet() {
		
		// The imei parameter is the device UUID with a literal "1" appended; the reply goes to
		// currLis.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"account_login.do?", new Object[] { "uname", "password","imei" }, new Object[] {
						mobileNumStr, psw,BaseApplication.getDeviceUuid()+"1" }, currLis, true);
	}

	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData(),result.getScore());
				// Push setup runs after setData, which has already started MainActivity and called
				// finish() by the time it returns.
				XgPushConfig.init(LoginActivity.this);
			} else {
				Toast.makeText(LoginActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}

	};

	private void setData(String data ,int score) {
		rb = (RegBean) JSON.parseObject(data, RegBean.class);
		// The server reply is not relied on for the password; the trimmed text the user typed is
		// attached before saving.
		rb.setPassword(psw);
		// Keeps a single local account: the first login inserts the row, and later logins
		// overwrite the existing one.
		if (BaseApplication.mDb.findAll(RegBean.class).size() == 0) {
			BaseApplication.mDb.save(rb);
			if(rb.getHeadImgUrl() != null){
				HeadImage.downloadHeadimg(rb.getHeadImgUrl(), 1, rb.getUserId());
			}
		} else {
			// 已有用户记录时，按原userId更新
			String value = BaseApplication.mDb.findAll(RegBean.class).get(0)
					.getUserId();
		
			// The match uses the userId already stored, not the new one, so logging in as a
			// different user replaces the old row instead of adding a second.
			String strWhere = "userId = '" + value + "'";
			BaseApplication.mDb.update(rb, strWhere);
			if(rb.getHeadImgUrl() != null){
				HeadImage.downloadHeadimg(rb.getHeadImgUrl(), 1, rb.getUserId());
			}
			
		}

		skipTo(rb.getLoginDay(),score);
	}

	private void setTag() {
	}

	// 跳转到主页；
	private void skipTo(String loginDay,int score) {
		/**
		 * 如果用户的utt助手不可用，获取utt助手信息
		 */
		if ("N".equalsIgnoreCase(rb.getIsEnable())) {
			// Asynchronous; navigation below continues without waiting for this reply.
			request_utt_helper();
		}
		// 判断数据库是否改变
		updataDB();

		// Reset before launching so MainActivity opens on its first tab.
		MainActivity.tabId = 0;
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("loginDay", loginDay);
		intent.putExtra("score", score);
		startActivity(intent);
		finish();
	}

	/**
	 * utt助手信息
	 */
	private void request_utt_helper() {
		// Asks for message id -1; on success it saves the message to history and refreshes the
		// helper's entry in the conversation list.
		BaseApplication.mNetUtils.requestHttpsPost(LoginActivity.this,
				"uttHelper_msgById.do?", new Object[] { "msgId" },
				new Object[] { -1 }, new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							UttMsgEntity02 entity = JSON.parseObject(
									result.getData(), UttMsgEntity02.class);
							// 存入历史消息
							UttMsgEntityTable.savaOne(entity);
							SchoolmateChatBeen02 schoolmateChat = new SchoolmateChatBeen02();
							schoolmateChat.setSchoolmate_chat_content(entity
									.getTitle());
							schoolmateChat.setSchoolmate_chat_name("UTT助手");
							schoolmateChat.setStudentId("-1");
							// The stored unread count for key ("-1", 4) is incremented, e.g. "2"
							// becomes "3"; that key matches the studentId and role set on the
							// entry.
							int num = Integer.parseInt(SchoolmateChatBeenTable
									.getNum("-1", 4));
							// 消息数加一
							num = num + 1;
							schoolmateChat
									.setSchoolmate_chat_num("" + num + "");
							schoolmateChat.setSchoolmate_chat_time(entity
									.getSendTime());
							schoolmateChat.setRole(4);
							SchoolmateChatBeenTable.updateOne(schoolmateChat);
						}
					}
				}, false);
	}
	/**
	 * 未标记过时重建旧版本数据表
	 */
	private void updataDB() {
		utils = new SharedPreferencesUtils(LoginActivity.this);
		String falg = utils.getString("dbchange");
		Log.v("TAG", "falg==>" + falg);
		// A null or empty "dbchange" value means the rebuild has not run; afterwards the flag is
		// "1", so later logins skip it.
		if (falg == null || falg.equals("")) {
			// 删除之前的数据表
			Log.v("TAG", "删除旧版本数据表");
			// 老师学生聊天消息
			TableTools.dropTable(ClassroomChatMsgEntity03.class);
			// Each table is dropped before it is recreated, so any rows it held are lost.
			TableTools.creatTable(ClassroomChatMsgEntity03.class);
			// 问题消息联系人列表
			TableTools.dropTable(MyQuestionsEntity.class);
			TableTools.creatTable(MyQuestionsEntity.class);
			// 消息联系人列表
			TableTools.dropTable(ClassroomChatBean03.class);
			TableTools.creatTable(ClassroomChatBean03.class);
			utils.setString("dbchange", "1");
		}
	}
}
