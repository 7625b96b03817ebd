/*
 * Screen that binds a phone number to the current account. The user first requests an SMS code for
 * the number, then submits the number, the code and a new password. onClick checks the network
 * state before either action, and validateMobile and login check the fields before anything is
 * posted. On a success code, the submit callback writes the password and mobile into the cached
 * RegBean, sets it to non-anonymous, saves it to the local database and finishes with RESULT_OK.
 */
package com.weltaren.android.utt.ui.my;

import android.app.Activity;
import android.os.Bundle;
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
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;

public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	private TextView theme;
	private TextView register_txt;
	private EditText mobileNum;
	private EditText smsVerify;// 验证码
	private EditText password;
	private Button validateBtn,subMitBtn;
	private String mobileNumStr;
	/**
	 * Both are filled in login() and read later by requestNet() and skipTo(), so login must run
	 * before those two.
	 */
	private String validateCode,psw;
	/**
	 * Gates requestNetAuthCode in validateMobile; both branches of the code callback set it back
	 * to true.
	 */
	private boolean validateState = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_phone_number);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.bind_telephone_number));
		findViewById(R.id.back_relativeLayout).setOnClickListener(this);
		initView();
		
		// The activity adds itself to the inherited stack here and removes itself again in
		// onDestroy.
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
		register_txt = (TextView) findViewById(R.id.register_txt);
		// The layout is shared with the change-number screen, and its register text is hidden
		// here.
		register_txt.setVisibility(View.GONE);
		mobileNum = (EditText) findViewById(R.id.register_phone);
		smsVerify = (EditText) findViewById(R.id.sms_verify);
		password = (EditText) findViewById(R.id.new_password);

		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Warns when focus leaves the field while it holds fewer than 6 characters, for
				// example 5; login() still rechecks the trimmed length before sending.
				if (!hasFocus) {
					if (password.getText().toString().length() < 6) {
						Toast.makeText(BindPhoneNumberActivity.this, "密码长度不够", Toast.LENGTH_LONG).show();
						password.setFocusable(true);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.get_verify_code:
			int flag1 = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
			// Only network states 0 and 1 go on; any other value shows the mDisNetConnUtils notice
			// instead.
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
		psw = password.getText().toString().trim();
		// The checks run in a fixed order: number, code, empty password, length, then getInvalue.
		// The first failure clears that field, sets a red hint, shakes the field and returns, so
		// only input that passes all five checks reaches requestNet().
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
		// 判断密码
		if (psw == null || "".equals(psw)) {
			password.setText(null);
			smsVerify.setHintTextColor(getResources().getColor(R.color.red));
			password.setHint("密码不能为空!");
			startAnimShake(password);
			return;
		}
		// The length is measured after trim, so "  abc12 " counts as 5 characters and is rejected.
		if (psw.length() < 6) {
			password.setText(null);
			password.setHint("密码不能少于6位数!");
			password.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(password);
			return;
		}
		if (!getInvalue(psw)) {
			password.setText(null);
			password.setHint("密码需要由字母与数字组合!");
			password.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(password);
			return;
		}

		requestNet();
	}

	// 手机号验证结果
	private OnCallBackListener regListAuthCode = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// The server code is parsed as an integer, and a non-numeric code throws
			// NumberFormatException. A value of 1 starts a 60-second (60 * 1000 ms) countdown on
			// the code button.
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(BindPhoneNumberActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				BaseApplication.countDownView(BindPhoneNumberActivity.this, new View[] { validateBtn },
						new String[] { "获取验证码" }, 60 * 1000L);
				validateState = true;
			} else {
				Toast.makeText(BindPhoneNumberActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				smsVerify.setText(null);
				validateState = true;
			}
		}
	};

	private void requestNetAuthCode() {
		// Sends the typed number with the flag value "4"; the name and value arrays are paired by
		// position.
		BaseApplication.mNetUtils.requestHttpsPost(BindPhoneNumberActivity.this, "account_sendAuthCode.do?", new Object[] { "mobile", "flag" },
				new Object[] { mobileNumStr, "4" }, regListAuthCode, true);
	}

	// 绑定手机号回调
	private OnCallBackListener regList = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if ((Integer.parseInt(result.getCode()) == 1)) {
				setData(result.getData());
			} else {
				Toast.makeText(BindPhoneNumberActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};

	private void requestNet() {
		// Reads the code field again instead of using the field that login() set, though both trim
		// the same text.
		String validateCode = smsVerify.getText().toString().trim();
		BaseApplication.mNetUtils.requestHttpsPost(BindPhoneNumberActivity.this, "account_updateStudentMobile.do?", new Object[] { "userId", "mobile", "password", "authCode" },
				new Object[] { BaseApplication.getRegBean().getUserId(), mobileNumStr, psw, validateCode }, regList, true);
	}

	private void setData(String data) {
		skipTo();
	}

	private void skipTo() {
		RegBean regBean = BaseApplication.getRegBean();
		regBean.setPassword(psw);
		regBean.setMobile(mobileNumStr);
		regBean.setIsAnonymous("N");
		String userId = regBean.getUserId();
		// Updates the local row whose userId equals the cached account's id.
		String strWhere = "userId = '" + userId + "'";
		BaseApplication.mDb.update(regBean, strWhere);

		Toast.makeText(BindPhoneNumberActivity.this, "绑定手机号成功！", Toast.LENGTH_SHORT).show();
		// Hands back the launching intent with RESULT_OK before closing.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

}
