/*
 * Shows a goods-list web page for the signed-in user inside a WebView, built from Constants.IP and
 * the user id. A WebChromeClient drives the progress bar, and link clicks load in the same view.
 * The back button walks the WebView history before finishing the activity. The activity is added
 * to stack in onCreate and removed in onDestroy.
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
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;

public class IntegralShopActivity extends BaseActivity {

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
		theme.setText(getString(R.string.integral_shop));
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
		// For example, if the user id is 42, the page requested is Constants.IP followed by
		// utt/wap/goods_queryGoodsList.do?uid=42.
		String pathString = Constants.IP + "utt/wap/goods_queryGoodsList.do?"
				+ "uid=" + BaseApplication.getRegBean().getUserId();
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

	@Override
	public void btn_back(View view) {
		// Back steps through pages visited inside the WebView first, and only closes the screen
		// once there is no history left.
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			finish();
		}
	}

	private class WebViewClientpb extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			pb.setVisibility(View.VISIBLE);
			// The bar is shown on every progress update and hidden only once progress reaches 100,
			// which matches setMax(100).
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
