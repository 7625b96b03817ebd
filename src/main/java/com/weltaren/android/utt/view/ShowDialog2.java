/*
 * Two-button confirmation dialog on the exit_tips2 layout. The six-argument constructor keeps the
 * title, message, both button labels and an OnExitListener, and onCreate writes them into the
 * views. A click on either button dismisses the dialog first and then calls onSure or onCancel.
 * The two-argument constructor keeps only the title and a PackageManager, which getIcon uses to
 * look up the icon of the package named system.
 */
package com.weltaren.android.utt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weltaren.android.utt.R;

public class ShowDialog2 extends Dialog implements View.OnClickListener {

	private PackageManager pm;
	private String title;
	private Button sureBtn;
	private Button cancelBtn;
	private ApplicationInfo appInfo;
	private TextView tips;
	private OnExitListener mLis;
	private String content;
	private String sure;
	private String cancel;

	public ShowDialog2(Context context, String title, String content, String sure, String cancel, OnExitListener lis) {
		super(context,R.style.dialog);
		this.title = title;
		this.content = content;
		this.mLis = lis;
		this.sure = sure;
		this.cancel = cancel;
	}

	public ShowDialog2(Context c, String title) {
		// mLis stays null here, so button clicks call onSure or onCancel only after the
		// six-argument constructor.
		super(c);
		this.title = title;
		this.pm = c.getPackageManager();
	}

	public Drawable getIcon() {
		Drawable icon = null;
		try {
			// Catching Exception also covers the NullPointerException raised when pm was never
			// set, so getIcon then returns null.
			appInfo = pm.getApplicationInfo("system", PackageManager.GET_META_DATA);
			icon = pm.getApplicationIcon(appInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_tips2);
		sureBtn = (Button) findViewById(R.id.sure);
		cancelBtn = (Button) findViewById(R.id.cancel);
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		sureBtn.setText(sure);
		cancelBtn.setText(cancel);
		TextView appTitle = (TextView) findViewById(R.id.appTitle);
		appTitle.setText(title);
		tips = (TextView) findViewById(R.id.tips);
		tips.setText(content);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Dismissing before the callback means the listener runs with this dialog already
			// closing, so it may open another dialog or finish the activity.
			dismiss();
			mLis.onSure();
			break;
		case R.id.cancel:
			dismiss();
			mLis.onCancel();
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
