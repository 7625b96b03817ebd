package com.weltaren.android.utt.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.weltaren.android.utt.utils.Constants;

/**
 * 找回密码(未登录时,从登录页进入):输入手机号获取验证码,再输入验证码和新密码提交。
 * 重置请求带上获取验证码时服务器返回的会话ID,与那次验证码请求对应。成功后回到登录页。
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView theme;
	private Button validateBtn;
	private Button subMitBtn;
	private EditText mobileNum;
	private EditText smsVerify;
	private EditText password;
	private String mobileNumStr;
	private String validateCode;
	private String psw;
	private String session_id;
	private SmsContent content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.find_password));
		View back = findViewById(R.id.back_relativeLayout);
		if (back != null) {
			back.setOnClickListener(this);
		}
		initView();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		if (content != null) {
			try {
				getContentResolver().unregisterContentObserver(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		validateBtn = (Button) findViewById(R.id.get_verify_code);
		validateBtn.setOnClickListener(this);
		subMitBtn = (Button) findViewById(R.id.btn_subMit);
		subMitBtn.setText(getString(R.string.sure_find));
		subMitBtn.setOnClickListener(this);
		mobileNum = (EditText) findViewById(R.id.register_phone);
		smsVerify = (EditText) findViewById(R.id.sms_verify);
		password = (EditText) findViewById(R.id.new_password);
		// 收到验证码短信时自动填入
		try {
			content = new SmsContent(this, new Handler(), smsVerify);
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify_code:
			if (!checkNetwork()) {
				break;
			}
			mobileNumStr = mobileNum.getText().toString().trim();
			validateMobile(mobileNumStr);
			break;
		case R.id.btn_subMit:
			if (!checkNetwork()) {
				break;
			}
			// 以提交时输入框中的手机号为准
			mobileNumStr = mobileNum.getText().toString().trim();
			submit(mobileNumStr);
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

	/** 网络状态0、1可用,其他提示无网络 */
	private boolean checkNetwork() {
		int flag = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
		if (flag != 1 && flag != 0) {
			BaseApplication.mDisNetConnUtils.show();
			return false;
		}
		return true;
	}

	/** 手机号不为空时获取验证码 */
	private void validateMobile(String phoneNum) {
		BaseApplication.softInputWindowState(this);
		if (TextUtils.isEmpty(phoneNum)) {
			mobileNum.setText(null);
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
		} else {
			requestNetAuthCode();
		}
	}

	/** 依次检查手机号、验证码、新密码,只提示第一个错误 */
	private void submit(String phoneNum) {
		BaseApplication.softInputWindowState(this);
		validateCode = smsVerify.getText().toString().trim();
		psw = password.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			mobileNum.setText(null);
			mobileNum.setHint("手机号不能为空!");
			mobileNum.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(mobileNum);
		} else if (TextUtils.isEmpty(validateCode)) {
			smsVerify.setText(null);
			smsVerify.setHint("验证码不能为空!");
			smsVerify.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(smsVerify);
		} else if (TextUtils.isEmpty(psw)) {
			password.setText(null);
			password.setHint("密码不能为空!");
			password.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(password);
		} else if (psw.length() < 6) {
			password.setText(null);
			password.setHint("密码不能少于6位数!");
			password.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(password);
		} else if (!getInvalue(psw)) {
			password.setText(null);
			password.setHint("密码需要由字母与数字组合!");
			password.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(password);
		} else {
			requestNetFindPwd();
		}
	}

	/** 获取验证码:Constants.SENDAUTHCODE,参数 mobile */
	private void requestNetAuthCode() {
		BaseApplication.mNetUtils.requestHttpsPost(this, Constants.SENDAUTHCODE, new Object[] { "mobile" },
				new Object[] { mobileNumStr }, authCodeLis, true);
	}

	/** 重置密码:Constants.FINDPWD(带验证码请求的会话ID),参数 mobile、newPassword、authCode */
	private void requestNetFindPwd() {
		String path = Constants.FINDPWD;
		if (!TextUtils.isEmpty(session_id)) {
			path = path + ";jsessionid=" + session_id;
		}
		BaseApplication.mNetUtils.requestHttpsPost(this, path + "?", new Object[] { "mobile", "newPassword",
				"authCode" }, new Object[] { mobileNumStr, psw, validateCode }, findPwdLis, true);
	}

	private OnCallBackListener authCodeLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if ("1".equals(result.getCode())) {
				// 60秒内不能再次获取
				BaseApplication.countDownView(FindPasswordActivity.this, new View[] { validateBtn },
						new String[] { "获取验证码" }, 60 * 1000L);
				Toast.makeText(FindPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				session_id = result.getSessionId();
			} else {
				Toast.makeText(FindPasswordActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				smsVerify.setText(null);
			}
		}
	};

	private OnCallBackListener findPwdLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if ("1".equals(result.getCode())) {
				Toast.makeText(FindPasswordActivity.this, "密码修改成功,请用新密码登录", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(FindPasswordActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};
}
