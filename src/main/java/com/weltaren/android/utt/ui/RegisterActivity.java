/*
 * Handles the first registration step: the user enters a phone number, requests an SMS code, and
 * enters the code, which the registered SmsContent observer is also given. The code and number are
 * then checked on the server, and only a success code opens WriteInformationActivity with the
 * number. Both buttons check the network state before doing anything.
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

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.SmsContent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView theme;
	private TextView right_tv;
	private EditText mobileNum;
	private Button validateBtn;
	private String mobileNumStr;
	/**
	 * Gate read by validateMobile before a code request; both callback branches set it back to
	 * true.
	 */
	private boolean validateState = true;
	private SmsContent content;
	private EditText smsVerify;
	private String session_id;
	private String validateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		// Pairs with the registration in initView; the observer is created only there.
		getContentResolver().unregisterContentObserver(content);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseApplication.touchHiddleSoft(event,this);
		return super.onTouchEvent(event);
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(R.string.register);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(R.string.next);
		right_tv.setOnClickListener(this);
		validateBtn = (Button) findViewById(R.id.get_verify_code);
		validateBtn.setOnClickListener(this);
		mobileNum = (EditText) findViewById(R.id.register_phone);	
		smsVerify = (EditText) findViewById(R.id.sms_verify);
		content = new SmsContent(this, new Handler(), smsVerify);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.get_verify_code:
			// As in the next case, any state other than 1 or 0 shows the no-network notice instead
			// of sending.
			int flag = BaseApplication.mDisNetConnUtils
			.checkNetworkState(this);
	if (flag != 1
			&& flag != 0) {
		BaseApplication.mDisNetConnUtils.show();
	} else {
		mobileNumStr = mobileNum.getText().toString();
		validateMobile(mobileNumStr);
	}
			break;
		case R.id.right_tv:
			int flag1 = BaseApplication.mDisNetConnUtils
			.checkNetworkState(this);
	if (flag1 != 1
			&& flag1 != 0) {
		BaseApplication.mDisNetConnUtils.show();
	} else {
		writeInformation();
	}
			break;

		default:
			break;
		}
	}

	private void writeInformation() {
		BaseApplication.softInputWindowState(this);
		mobileNumStr = mobileNum.getText().toString();
		validateCode = smsVerify.getText().toString().trim();	
		// The phone number is checked first; the code field is flagged only once the number is
		// non-empty, so one error shows per tap.
		if (mobileNumStr == null || mobileNumStr.equals("")) {
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
		} else {
			if (validateCode == null || "".equals(validateCode)) {
				smsVerify.setText(null);
				smsVerify.setHint("验证码不能为空!");
				smsVerify.setHintTextColor(getResources().getColor(R.color.red));
				startAnimShake(smsVerify);
			} else {
				requestNetAuthCodeValidate();
			}
		}
	}
	
	private void requestNetAuthCodeValidate() {
		// Sends the number and trimmed code together; the reply is handled by authCodeValidate.
		BaseApplication.mNetUtils.requestHttpsPost(
				this, "account_sendAuthCodeValidate.do?",
			new Object[] { "mobile","authCode" }, new Object[] { mobileNumStr,validateCode },
				authCodeValidate, true);		
	}
	
	private OnCallBackListener authCodeValidate = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				// This screen is not finished, so going back from WriteInformationActivity returns
				// here.
				Intent intent = new Intent(RegisterActivity.this,
						WriteInformationActivity.class);
				intent.putExtra("mobile", mobileNumStr);
				startActivity(intent);
			} else {
				Toast.makeText(RegisterActivity.this, result.getMessage(),
						Toast.LENGTH_LONG).show();				
			}
		}
	};

	private void validateMobile(String mobileNumStr) {
		BaseApplication.softInputWindowState(this);
		if (mobileNumStr == null || mobileNumStr.equals("")) {
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
		} else {
			// The request is sent only while validateState is true.
			if (validateState) {
				requestNetAuthCode();
			}
		}		
	}
	
	private void requestNetAuthCode() {
		// The countdown on the button starts before the request is sent and runs for 60 * 1000 =
		// 60000 ms, after which the label returns to "获取验证码".
		BaseApplication.countDownView(this,
				new View[] { validateBtn }, new String[] { "获取验证码" }, 60 * 1000L);
		BaseApplication.mNetUtils.requestHttpsPost(
				this, "account_sendAuthCode.do?",
			new Object[] { "mobile","flag" }, new Object[] { mobileNumStr,"2" },
				regListAuthCode, true);
	}
	
	private OnCallBackListener regListAuthCode = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(RegisterActivity.this, "验证码已发送",
						Toast.LENGTH_SHORT).show();
				// The session id from the reply is kept in session_id.
				session_id = result.getSessionId();
				validateState = true;
			} else {
				Toast.makeText(RegisterActivity.this, result.getMessage(),
						Toast.LENGTH_LONG).show();
					// A failed send clears any code already in the field.
					smsVerify.setText(null);
				validateState = true;
			}
		}
	};
}
