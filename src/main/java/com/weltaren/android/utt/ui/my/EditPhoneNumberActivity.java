/*
 * Screen that changes the account's phone number, using the bind screen's layout with the password
 * row hidden. The user requests an SMS code, then submits the number and the code. onClick first
 * checks the network state, login checks the two fields, and requestNet posts them. On a success
 * code, skipTo stores the new mobile in the cached RegBean and the local database, then finishes
 * with RESULT_OK.
 */
package com.weltaren.android.utt.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;

public class EditPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	private TextView theme;
	private EditText mobileNum;
	private EditText smsVerify;// 验证码
	private EditText password;
	private Button validateBtn,subMitBtn;
	private String mobileNumStr;
	private String validateCode,psw;
	/**
	 * Checked before a code is requested; both branches of the code callback leave it true.
	 */
	private boolean validateState = true;
	private LinearLayout new_password_linear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_phone_number);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.change_telephone_number));
		findViewById(R.id.back_relativeLayout).setOnClickListener(this);
		new_password_linear = (LinearLayout)findViewById(R.id.new_password_linear);
		initView();
		
		// Adds itself to the inherited stack; onDestroy removes it again.
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initView() {
		validateBtn = (Button) findViewById(R.id.get_verify_code);
		validateBtn.setOnClickListener(this);
		subMitBtn = (Button) findViewById(R.id.btn_subMit);
		subMitBtn.setOnClickListener(this);
		// Hides the password row, so the user cannot fill that field on this screen.
		new_password_linear.setVisibility(View.GONE);
		mobileNum = (EditText) findViewById(R.id.register_phone);
		smsVerify = (EditText) findViewById(R.id.sms_verify);
		password = (EditText) findViewById(R.id.new_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.get_verify_code:
			int flag1 = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
			// States 0 and 1 go on; any other value shows the connection notice.
			if (flag1 == 1 || flag1 == 0) {
				mobileNumStr = mobileNum.getText().toString();
				validateMobile(mobileNumStr);
			} else {
				BaseApplication.mDisNetConnUtils.show();
			}
			break;
		// 提交
		case R.id.btn_subMit:
			int flag2 = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
			if (flag2 == 1 || flag2 == 0) {
				mobileNumStr = mobileNum.getText().toString();
				// mobileNumStr is stored here before login, so requestNet and skipTo read this
				// value.
				login(mobileNumStr);
			} else {
				BaseApplication.mDisNetConnUtils.show();
			}
			break;
		case R.id.back_relativeLayout:
			finish();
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

	private void validateMobile(String mobileNumStr) {
		BaseApplication.softInputWindowState(this);
		// 验证手机号
		if (mobileNumStr == null || mobileNumStr.equals("")) {
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
			return;
		}
		if (validateState) {
			requestNetAuthCode();
		}
	}

	private void login(String mobileNumStr) {
		BaseApplication.softInputWindowState(this);
		validateCode = smsVerify.getText().toString().trim();
		// psw is still read from the hidden field and kept for skipTo. Unlike the bind screen, no
		// password check runs here, so a filled number and a non-empty trimmed code are enough to
		// call requestNet().
		psw = password.getText().toString().trim();
		if (mobileNumStr == null || mobileNumStr.equals("")) {
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
			return;
		}
		// 验证验证码
		if (validateCode == null || "".equals(validateCode)) {
			smsVerify.setText(null);
			smsVerify.setHint("验证码不能为空!");
			smsVerify.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(smsVerify);
			return;
		}
		requestNet();
	}

	// 手机号验证结果
	private OnCallBackListener regListAuthCode = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// A code of 1 starts a 60-second countdown on the code button. Any other code shows
			// the server message and clears the code field.
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(EditPhoneNumberActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				BaseApplication.countDownView(EditPhoneNumberActivity.this, new View[] { validateBtn },
						new String[] { "获取验证码" }, 60 * 1000L);
				validateState = true;
			} else {
				Toast.makeText(EditPhoneNumberActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				smsVerify.setText(null);
				validateState = true;
			}
		}
	};

	private void requestNetAuthCode() {
		// Uses the same endpoint as the bind screen but with the flag value "2"; names and values
		// are paired by position.
		BaseApplication.mNetUtils.requestHttpsPost(EditPhoneNumberActivity.this, "account_sendAuthCode.do?", new Object[] { "mobile", "flag" },
				new Object[] { mobileNumStr, "2" }, regListAuthCode, true);
	}

	// 更换手机号回调
	private OnCallBackListener regList = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if ((Integer.parseInt(result.getCode()) == 1)) {
				setData(result.getData());
			} else {
				Toast.makeText(EditPhoneNumberActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};

	private void requestNet() {
		String validateCode = smsVerify.getText().toString().trim();
		// No password is sent; only userId, mobile and authCode go to the server.
		BaseApplication.mNetUtils.requestHttpsPost(EditPhoneNumberActivity.this, "account_updateStudentMobile.do?", new Object[] { "userId", "mobile", "authCode" },
				new Object[] { BaseApplication.getRegBean().getUserId(), mobileNumStr, validateCode }, regList, true);
	}

	/**
	 * Ignores the server's data string and goes straight to skipTo.
	 */
	private void setData(String data) {
		skipTo();
	}

	private void skipTo() {
		RegBean regBean = BaseApplication.getRegBean();
		// Writes psw, read from the hidden password field, into the local account only when it
		// is not empty.
		if (psw != null && !psw.equals("")) {
			regBean.setPassword(psw);
		}
		regBean.setMobile(mobileNumStr);
		String userId = regBean.getUserId();
		String strWhere = "userId = '" + userId + "'";
		BaseApplication.mDb.update(regBean, strWhere);

		Toast.makeText(EditPhoneNumberActivity.this, "更换手机号成功！", Toast.LENGTH_SHORT).show();
		// Returns the launching intent with RESULT_OK, then closes.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

}
