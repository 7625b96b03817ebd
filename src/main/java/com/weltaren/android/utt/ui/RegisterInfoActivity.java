/*
 * Shows the agreement page in a WebView with JavaScript enabled, loading a fixed path under
 * Constants.IP. A WebChromeClient drives a ProgressBar capped at 100, and a WebViewClient keeps
 * followed links inside the same WebView.
 */
package com.weltaren.android.utt.ui;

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

public class RegisterInfoActivity extends BaseActivity {
	private WebView wv_content;
	private ProgressBar pb;
	private TextView theme;// 标题
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_rule);
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.utt_xieyi));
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
		String url =Constants.IP+"utt/wap/"+ "askcircleShare_goCopyRight.do?";
			// The progress client is attached before loadUrl so the first progress updates reach
			// the bar.
			wv_content.setWebChromeClient(new WebViewClientpb());
			wv_content.loadUrl(url);
			wv_content.setWebViewClient(new WebViewClient()
	        {   
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {   
	                // Loading the URL in this view and returning true keeps navigation inside the
	                // app instead of handing it to another app.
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
			// The bar is shown on every update and hidden at 100, so each new page load makes it
			// visible again.
			pb.setProgress(newProgress);
			pb.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
