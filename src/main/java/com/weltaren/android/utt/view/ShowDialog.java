/*
 * Modal confirm/cancel prompt on the R.style.dialog theme. The constructor only stores the title,
 * content and listener. onCreate inflates exit_tips, makes this dialog the click listener of both
 * buttons, and writes the title into appTitle and the content into tips. A click first dismisses
 * the dialog and then calls onSure or onCancel, so the listener always runs with the dialog
 * already closed.
 */
package com.weltaren.android.utt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weltaren.android.utt.R;

/**
 * 确认/取消提示框:标题、内容,"确定"、"取消"两个按钮(按钮文字由布局exit_tips给出),
 * 点击后先关闭弹窗再回调OnExitListener
 */
public class ShowDialog extends Dialog implements View.OnClickListener {

	private String title;
	private String content;
	private OnExitListener mLis;
	private Button sureBtn;
	private Button cancelBtn;
	private TextView tips;

	public ShowDialog(Context context, String title, String content, OnExitListener lis) {
		super(context, R.style.dialog);
		this.title = title;
		this.content = content;
		this.mLis = lis;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 必须在setContentView之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_tips);
		sureBtn = (Button) findViewById(R.id.sure);
		cancelBtn = (Button) findViewById(R.id.cancel);
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		TextView appTitle = (TextView) findViewById(R.id.appTitle);
		appTitle.setText(title);
		tips = (TextView) findViewById(R.id.tips);
		tips.setText(content);
	}

	@Override
	public void onClick(View v) {
		// Ids other than sure and cancel are ignored. With a null listener a click only dismisses.
		switch (v.getId()) {
		case R.id.sure:
			dismiss();
			if (mLis != null) {
				mLis.onSure();
			}
			break;
		case R.id.cancel:
			dismiss();
			if (mLis != null) {
				mLis.onCancel();
			}
			break;
		default:
			break;
		}
	}

	public interface OnExitListener {

		void onSure();

		void onCancel();

	}
}
