/*
 * Reuses the password-change screen unchanged and only retitles it, after the parent's onCreate
 * has set the layout that holds R.id.theme.
 */
package com.weltaren.android.utt.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.my.ModifyPasswordActivity;

/**
 * 找回密码(登录页进入):与设置中的修改密码是同一流程(手机号、验证码、新密码),只是标题不同。
 */
public class FindPasswordActivity extends ModifyPasswordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.theme)).setText(R.string.find_password);
	}
}
