/*
 * Lets the user reset their password in two steps: request an SMS code for the entered mobile
 * number, then submit the number, the code and a new password. A code-button click passes the
 * network check, then goes through validateMobile and requestNetAuthCode. The regListAuthCode
 * callback then stores the session id and starts a 60-second countdown on the button. A submit
 * click runs the field checks in login and then requestNet, which sends the stored session id in
 * the URL. On success, regList leads through setData to skipTo, which saves the new password
 * locally and closes the screen. The activity is in the shared stack from onCreate until
 * onDestroy.
 */
package com.weltaren.android.utt.ui.my;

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

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private Button validateBtn;// 获取验证码
	private Button subMitBtn;
	private EditText mobileNum;
	private EditText smsVerify;
	private EditText password;
	private String mobileNumStr;
	private String validateCode;
	private String psw;
	private TextView theme;
	/**
	 * Filled only by a successful send-code response and embedded in the reset URL, so the reset
	 * request carries the session of the earlier code request.
	 */
	private String session_id;
	/**
	 * Checked before a code is requested; both send-code callback branches set it back to true.
	 */
	private boolean validateState = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.change_the_password));	
		findViewById(R.id.back_relativeLayout).setOnClickListener(this);
		this.initView();
		this.stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.stack.remove(this);
	}

	private void initView() {
		validateBtn = (Button) findViewById(R.id.get_verify_code);
		validateBtn.setOnClickListener(this);
		this.subMitBtn = ((Button) findViewById(R.id.btn_subMit));
		this.subMitBtn.setText(getString(R.string.ensure_change));
		this.subMitBtn.setOnClickListener(this);
		this.mobileNum = ((EditText) findViewById(R.id.register_phone));
		this.smsVerify = ((EditText) findViewById(R.id.sms_verify));
		this.password = ((EditText) findViewById(R.id.new_password));
		// The check runs only when the field loses focus. For "abc12" (5 characters) it shows a
		// toast, but typing and submitting stay possible because login checks the length again.
		this.password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String ac = password.getText().toString();

					if (ac.length() < 6) {
						
						Toast.makeText(ModifyPasswordActivity.this, "密码长度不够", Toast.LENGTH_LONG).show();
						password.setFocusable(true);
					}
				}
			}
		});
	}

	public void onClick(View pV) {
		switch (pV.getId()) {
		case R.id.get_verify_code:
			// The flow continues only when the flag is 0 or 1; any other value shows the
			// connection notice and stops this click.
			int flag = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
			if(!(1==flag)&&!(0==flag)){
				BaseApplication.mDisNetConnUtils.show();
				break;
			}
			mobileNumStr = mobileNum.getText().toString();
			this.validateMobile(mobileNumStr);

			break;
		case R.id.btn_subMit:
			int flag1 = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
			if(!(1==flag1)&&!(0==flag1)){
				BaseApplication.mDisNetConnUtils.show();
				break;
			}
			// The number is read again at submit, so the reset request uses the field's current
			// text, not the text from when the code was requested.
			mobileNumStr = mobileNum.getText().toString();
			//开始登陆
			this.login(mobileNumStr); 
			break;
		case R.id.back_relativeLayout:
			this.finish();
			break;
		default:
		}
	}
	
	public boolean onTouchEvent(MotionEvent pEvent) {
		// Each touch that reaches the activity goes to touchHiddleSoft before the default
		// handling.
		BaseApplication.touchHiddleSoft(pEvent, this);
		return super.onTouchEvent(pEvent);
	}

	/** 验证手机号是否正确 */
	private void validateMobile(String pUmNumStr) {
		BaseApplication.softInputWindowState(this);
		// An empty number turns the hint red and shakes the field, and no request is made.
		if (pUmNumStr == null || pUmNumStr.equals("")) {
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			this.startAnimShake(mobileNum);
		} else {
			if (validateState) {
				requestNetAuthCode();
			}
		}
	}
	
	/** 验证信息是否正确 */
	private void login(String phoneNum) {
		BaseApplication.softInputWindowState(this);
		// 获取验证码
		validateCode = smsVerify.getText().toString().trim();
		/** 获取密码 */
		psw = password.getText().toString().trim();

		if (phoneNum == null || phoneNum.equals("")) {
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			this.startAnimShake(mobileNum);
		} else if (validateCode == null || "".equals(validateCode)) {
			// The text is cleared so the red hint can show, because an EditText shows its hint
			// only while empty.
			smsVerify.setText(null);
			smsVerify.setHint("验证码不能为空!");
			smsVerify.setHintTextColor(getResources().getColor(R.color.red));
			this.startAnimShake(smsVerify);
		} else if (psw == null || "".equals(psw)) {
			password.setText(null);
			password.setHintTextColor(getResources().getColor(R.color.red));
			password.setHint("密码不能为空!");
			this.startAnimShake(password);
		} else if (psw.length() < 6) {
			password.setText(null);
			password.setHint("密码不能少于6位数!");
			password.setHintTextColor(getResources().getColor(R.color.red));
			this.startAnimShake(password);
		} else if (!getInvalue(psw)) {
			password.setText(null);
			password.setHint("密码需要由字母与数字组合!");
			password.setHintTextColor(getResources().getColor(R.color.red));
			this.startAnimShake(password);
		} else {
			this.requestNet();
		}
	}
	
	/** 请求网络 */
	private void requestNetAuthCode() {
		// This sends the mobileNumStr field, which onClick set just before validateMobile ran.
		BaseApplication.mNetUtils.requestHttpsPost(this, "account_sendAuthCode.do?", new Object[] { "mobile" },
				new Object[] { mobileNumStr }, regListAuthCode, true);

	}

	/** 请求网络 */
	private void requestNet() {
		// The code is read again here; psw was already stored by login.
		String smsVerify = this.smsVerify.getText().toString().trim();
		// The session id goes in as a ";jsessionid=" path parameter before the "?" query start.
		BaseApplication.mNetUtils.requestHttpsPost(this, "account_findPwd.do;jsessionid="+session_id+"?",
				new Object[] { "mobile", "newPassword", "authCode" },
				new Object[] { mobileNumStr, psw, smsVerify }, regList, true);
	}
	
	private OnCallBackListener regListAuthCode = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean pResult) {
			// A response code parsing to 1 means the SMS was sent; any other value shows the
			// server message.
			if (Integer.parseInt(pResult.getCode()) == 1) {
				// This locks validateBtn for 60000 ms (60 s) and restores the "获取验证码" label
				// afterwards.
				BaseApplication.countDownView(ModifyPasswordActivity.this,
						new View[] { validateBtn }, new String[] { "获取验证码" },
						60000L);
				Toast.makeText(ModifyPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				session_id=pResult.getSessionId();
				validateState=true;
			} else {
				Toast.makeText(ModifyPasswordActivity.this,
						pResult.getMessage(), Toast.LENGTH_LONG).show();
				// On failure the code field is cleared.
				smsVerify.setText(null);
				validateState=true;
			}
		}
	};
	
	private OnCallBackListener regList = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean pResult) {
			if (Integer.parseInt(pResult.getCode()) == 1) {
				// The response data is passed on, but setData ignores it and only calls skipTo.
				setData(pResult.getData());
			} else {
				Toast.makeText(ModifyPasswordActivity.this,
						pResult.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/** 处理数据 */
	private void setData(String data) {
		this.skipTo();
	}
	
	/**
	 * Stores the new password in the cached RegBean and writes that bean to the database row
	 * matching its userId. For userId "42" the condition is "userId = '42'". A toast follows and
	 * the activity finishes.
	 */
	private void skipTo() {
		RegBean vRegBean = BaseApplication.getRegBean();
		vRegBean.setPassword(psw);
		String userId = vRegBean.getUserId();
		String strWhere = "userId = '" + userId + "'";
		BaseApplication.mDb.update(vRegBean, strWhere);
		Toast.makeText(this, "密码修改成功！", Toast.LENGTH_SHORT).show();
		finish();
	}

}
