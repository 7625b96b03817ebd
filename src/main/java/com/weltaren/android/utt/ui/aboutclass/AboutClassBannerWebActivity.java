/*
 * Shows a web page inside a WebView, taking its address from the "path" intent extra, with a
 * progress bar that follows the load. onCreate sets up the title and bar, then runs initView and
 * initData in that order. The activity adds itself to the shared stack and removes itself in
 * onDestroy.
 */
package com.weltaren.android.utt.ui.aboutclass;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;

public class AboutClassBannerWebActivity extends BaseActivity {

	private TextView theme;
	private WebView wv_content;
	private ProgressBar pb;
	
	private String path;
	private String uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_rule);
		path = getIntent().getStringExtra("path");
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);

		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.Activities));

		// initView must run before initData, because initData uses wv_content right away.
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
		wv_content.getSettings().setJavaScriptEnabled(true);
		String url = path;
		Log.v("TAG", "url===========" + url);
		// This chrome client's progress callbacks drive pb, whose max of 100 is set in onCreate.
		wv_content.setWebChromeClient(new WebViewClientpb());
		wv_content.loadUrl(url);
		// Loading the URL into the same view and returning true keeps every followed link inside
		// this WebView.
		wv_content.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	

	private void initView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
	}

	/**
	 * Shows the bar on each progress update and hides it once the load reports 100, which is pb's
	 * max.
	 */
	private class WebViewClientpb extends WebChromeClient { // 进度

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			pb.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
