/*
 * Shows a fixed introduction web page in a WebView, reusing the integration-rule layout with its
 * own title. A WebChromeClient moves the progress bar while the page loads, and followed links
 * open in the same view. The activity is added to stack in onCreate and removed in onDestroy.
 * Unlike the shop page, the URL carries no user id.
 */
package com.weltaren.android.utt.ui.chatroom;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;

/**
 * 个性定制的界面
 * @ClassName:PersonalTailorIntroduceActivity
 */
public class PersonalTailorIntroduceActivity extends BaseActivity {

	private WebView wv_content;
	private ProgressBar pb;
	private TextView theme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_rule); 
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.jieshao));
		initView();
		initData();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initData() {
		WebSettings settings = wv_content.getSettings();
		settings.setJavaScriptEnabled(true);
		// The address is Constants.IP plus a fixed path, with nothing after the "?".
		String pathString = Constants.IP + "utt/wap/askcircleShare_personalTailor.do?";
		wv_content.setWebChromeClient(new WebViewClientpb());
		wv_content.loadUrl(pathString);
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
	}

	private class WebViewClientpb extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			pb.setVisibility(View.VISIBLE);
			// The bar stays visible while updates arrive and is hidden only once progress reaches
			// 100, the maximum set in onCreate.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
