/*
 * Registers a user by phone number and an SMS code. The verify button asks the server to send a
 * code, and the register button posts the number, the code and an optional invite code. A
 * ContentObserver on the SMS provider is given the code field; initView registers it and onDestroy
 * unregisters it. On success the returned profile is stored locally as a RegBean and its head
 * image is downloaded. For accounts whose isEnable is "N" a helper message is also fetched and its
 * unread count raised, then MainActivity opens on tab 1 with the login day and score, and this
 * screen finishes.
 */
package com.weltaren.android.utt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.afinal.db.table.UttMsgEntityTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.SmsContent;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;
import com.weltaren.android.utt.utils.headimg.HeadImage;

public class RegisterActivity02 extends BaseActivity implements View.OnClickListener {
	private Button validateBtn;
	private TextView theme;
	private String mobileNumStr;
	private String session_id;
	private String validateCode;
	private TextView tv_xieyi;
	private Button btn_register;
	private EditText mobileNum;//手机号输入框
	private EditText smsVerify;// 验证码输入框
	private EditText et_invite_code;// 邀请码输入框
	private SmsContent content;
	/**
	 * Set by setData and read by skipTo, so skipTo relies on setData having parsed the profile
	 * first.
	 */
	private RegBean rb;// 注册返回的个人信息
	/**
	 * Checked by validateMobile before a code request; regListAuthCode sets it back to true on
	 * both success and failure.
	 */
	private boolean validateState = true;// 验证码防双击变量，为true时可请求验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register02);
		initView();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		// 取消ContentObserver对象
		getContentResolver().unregisterContentObserver(content);
	}

	// 调用改方法实现键盘隐藏效果
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseApplication.touchHiddleSoft(event, this);
		return super.onTouchEvent(event);
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(R.string.register);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		tv_xieyi.setOnClickListener(this);
		validateBtn = (Button) findViewById(R.id.get_verify_code);
		validateBtn.setOnClickListener(this);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		mobileNum = (EditText) findViewById(R.id.register_phone);
		smsVerify = (EditText) findViewById(R.id.sms_verify);
		// 实例化短信监听类
		content = new SmsContent(this, new Handler(), smsVerify);
		// 注册短信变化监听
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify_code:// 获取短信验证码
			// Network states 0 and 1 count as connected; any other value shows the helper's
			// no-network prompt and sends nothing.
			int flag = BaseApplication.mDisNetConnUtils.checkNetworkState(RegisterActivity02.this);
			if(flag==1||flag==0){
			// The number is read as typed, without trimming, and validateMobile checks it before
			// any request.
			mobileNumStr = mobileNum.getText().toString();// 手机号
			validateMobile(mobileNumStr);
			}else{
				BaseApplication.mDisNetConnUtils.show();
			}
			break;
		case R.id.tv_xieyi:
			Intent intent = new Intent(RegisterActivity02.this,RegisterInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			int flag2 = BaseApplication.mDisNetConnUtils.checkNetworkState(RegisterActivity02.this);
			if(flag2==1||flag2==0){
				writeInformation();
			}else{
				BaseApplication.mDisNetConnUtils.show();
			}			
			break;
		default:
			break;
		}
	}

	private void writeInformation() {
		BaseApplication.softInputWindowState(this);
		mobileNumStr = mobileNum.getText().toString();// 手机号
		// The code is trimmed, so a field holding only spaces counts as empty; the number is
		// checked as typed.
		validateCode = smsVerify.getText().toString().trim();// 验证码

		if (mobileNumStr == null || mobileNumStr.equals("")) {// 验证号码是否为空
			// On an empty field the message goes into the red hint and the field shakes; returning
			// here sends no request.
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
			return;
		}
		if (validateCode == null || "".equals(validateCode)) {// 验证验证码是否为空
			// Clearing the text removes any leftover spaces so the red hint becomes visible.
			smsVerify.setText(null);
			smsVerify.setHint("验证码不能为空!");
			smsVerify.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(smsVerify);
			return;
		}
		// Sent as typed, possibly empty, as the "code" parameter.
		String invite_code = et_invite_code.getText().toString();
		requestNetAuthCodeValidate(invite_code);
	}

	/**
	 * 验证验证码是否正确
	 */
	private void requestNetAuthCodeValidate(String code) {
		// Parameter names and values pair up by position: mobile, authCode, then the invite code;
		// the reply goes to authCodeValidate.
		BaseApplication.mNetUtils.requestHttpsPost(this, "account_register.do?",
				new Object[] { "mobile", "authCode", "code" }, new Object[] {
						mobileNumStr, validateCode, code }, authCodeValidate,
				true);
	}
	
	private OnCallBackListener authCodeValidate = new OnCallBackListener(){

		@Override
		public void OnCallBackData(BaseBean result) {
			// The result code is parsed as an int; 1 carries the profile JSON and a score,
			// anything else shows the server message.
			if(Integer.parseInt(result.getCode())==1){
				setData(result.getData(),result.getScore());
			}else{
				Toast.makeText(RegisterActivity02.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}			
		}
	};
		
	private void setData(String data,int score) {
		rb = JSON.parseObject(data, RegBean.class);
		//建新表，存储个人信息
		if(BaseApplication.mDb.findAll(RegBean.class).size()==0){
			BaseApplication.mDb.save( rb);//存储rb
			// The head image is downloaded only when the profile has a URL.
			if(rb.getHeadImgUrl()!=null)HeadImage.downloadHeadimg(rb.getHeadImgUrl(),1,rb.getUserId());//下载图片并保存
		}else{
			String userId = ((RegBean)BaseApplication.mDb.findAll(RegBean.class).get(0)).getUserId();
			String strWhere = "userId = "+"'"+userId+"'";
			BaseApplication.mDb.update(rb, strWhere);
			if(rb.getHeadImgUrl()!=null)HeadImage.downloadHeadimg(rb.getHeadImgUrl(),1,rb.getUserId());//下载图片并保存
		}
		// loginDay comes from the parsed profile and score from the response, both forwarded to
		// MainActivity.
		skipTo(rb.getLoginDay(),score);
	}

	private void skipTo(String loginDay,int score) {
		// The match ignores case, so "n" also triggers the helper request, which runs without
		// blocking the navigation below.
		if("N".equalsIgnoreCase(rb.getIsEnable())){
			request_utt_helper();
		}
		// The static tab index is set before MainActivity starts; finish removes this screen from
		// the back stack.
		MainActivity.tabId=1;
		Intent intent = new Intent(this,MainActivity.class);		
		intent.putExtra("loginDay", loginDay);
		intent.putExtra("score", score);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 请求UttHelper
	 */
	private void request_utt_helper() {
		// Requests message id -1; on success the entity is saved as the latest message and the
		// conversation row for studentId "-1", role 4 is rewritten.
		BaseApplication.mNetUtils.requestHttpsPost(this,"uttHelper_msgById.do?",
				new Object[] { "msgId" }, new Object[] { -1 },
				new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							UttMsgEntity02 entity = JSON.parseObject(result.getData(),
									UttMsgEntity02.class);
							//保存到最新的一条
							UttMsgEntityTable.savaOne(entity);
							//更新消息列表中数据
							//获取未读数
							SchoolmateChatBeen02 schoolmateChat = new SchoolmateChatBeen02();
							schoolmateChat.setSchoolmate_chat_content(entity.getTitle());
							schoolmateChat.setSchoolmate_chat_name("UTT助手");
							schoolmateChat.setStudentId("-1");
							// The stored unread count is a string; it is parsed, incremented and
							// stored back, for example "2" becomes 3 and is saved as "3".
							int num = Integer.parseInt(SchoolmateChatBeenTable.getNum("-1",4));
							num ++;
							schoolmateChat.setSchoolmate_chat_num(num+"");
							schoolmateChat.setSchoolmate_chat_time(entity.getSendTime());
							schoolmateChat.setRole(4);
							SchoolmateChatBeenTable.updateOne(schoolmateChat);
						}
					}

				}, false);
	}

	private void validateMobile(final String mobileNumStr) {
		BaseApplication.softInputWindowState(this);
		if(mobileNumStr==null||mobileNumStr.equals("")){
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources()
					.getColor(R.color.red));
			startAnimShake(mobileNum);
			return;
		}		
		// A code is requested only while validateState is true.
		if(validateState){
			requestNetAuthCode();
		}
	}

	/**
	 * 获取验证码信息
	 */
	private void requestNetAuthCode() {
		// Sends the number with flag "3"; the reply is handled by regListAuthCode.
		BaseApplication.mNetUtils.requestHttpsPost(RegisterActivity02.this,
				"account_sendAuthCode.do?", new Object[] { "mobile",
						"flag" }, new Object[] { mobileNumStr, "3" },
				regListAuthCode, true);
	}
	
	private OnCallBackListener regListAuthCode = new OnCallBackListener(){
		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())==1){			
				// On success the verify button runs a 60000 ms countdown through
				// BaseApplication.countDownView, with "获取验证码" passed for that button.
				BaseApplication.countDownView(RegisterActivity02.this,new View[]{validateBtn}, new String[]{"获取验证码"}, 60000L);
				Toast.makeText(RegisterActivity02.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				session_id = result.getSessionId();
				validateState = true;
			}else{
				Toast.makeText(RegisterActivity02.this, result.getMessage(), Toast.LENGTH_LONG).show();
				// On failure the code field is cleared so no stale code is submitted.
				smsVerify.setText(null);
				validateState = true;
			}
		}
	};
}
