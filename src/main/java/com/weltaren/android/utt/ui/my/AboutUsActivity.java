/*
 * Shows the about-us screen with a title and a line joining the app name, the word for version and
 * the installed versionName. Constants.VERSION is used when the package info cannot be read. The
 * activity adds itself to stack in onCreate and removes itself in onDestroy, so the two calls stay
 * paired.
 */
package com.weltaren.android.utt.ui.my;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;

/**
 * 关于我们:应用图标、名称和当前版本号。
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initView() {
		TextView theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.about_us));
		TextView version = (TextView) findViewById(R.id.version);
		// The three parts are joined by single spaces: app name, the version label, then the
		// version name.
		version.setText(getString(R.string.app_name) + " " + getString(R.string.version) + " " + getVersionName());
	}

	/**
	 * 安装包的版本名,取不到时用 Constants.VERSION
	 */
	private String getVersionName() {
		try {
			// getPackageInfo throws when the package name is not found, and the catch below covers
			// that. A null versionName also falls through to the constant.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (info != null && info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Constants.VERSION;
	}
}
