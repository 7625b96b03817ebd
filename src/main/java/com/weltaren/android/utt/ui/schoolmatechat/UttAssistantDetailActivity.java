/*
 * Shows one assistant message as HTML in a WebView, taking the markup from the "content" Intent
 * extra. onCreate reads the extra before building the view, because initView loads it straight
 * into the WebView. Links open inside the same WebView, since the client loads each URL and
 * returns true.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;

public class UttAssistantDetailActivity extends BaseActivity{
	private TextView theme;
	private WebView wv_content;
	private String content;
	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.utt_helper));
		wv_content = (WebView) findViewById(R.id.wv_content);
	
		//使用网页方式
		wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		wv_content.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
	}

	private void initData() {
		content = getIntent().getStringExtra("content");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uttassistant_detail);
		stack.add(this);
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
}
