/*
 * Shows the points rules page in a WebView, loaded from the server address in Constants.IP with
 * JavaScript on. A progress bar tracks the page's load progress and hides once it reaches 100.
 * Links clicked in the page load in the same view.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;

public class IntegrationRuleActivity extends BaseActivity {
	
	private TextView theme;	
	private WebView wv_content;
	private ProgressBar pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_rule);
		pb=(ProgressBar) findViewById(R.id.pb);
		// Matches the 0–100 range the WebView reports to onProgressChanged.
		pb.setMax(100);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.get_integral_detail));
		initView();
		initData();
		stack.add(IntegrationRuleActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(IntegrationRuleActivity.this);
	}

	private void initData() {
		wv_content.getSettings().setJavaScriptEnabled(true);
		String url = Constants.IP+"utt/wap/askcircleShare_queryScoreRules.do";
		wv_content.setWebChromeClient(new WebViewClientpb());
		wv_content.loadUrl(url);
		wv_content.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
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
			// Made visible on every update below 100, so each new page load brings the bar back.
			pb.setVisibility(View.VISIBLE);
	        if(newProgress == 100){  
	        	pb .setVisibility(View.GONE);
	        }  
	            
	        super.onProgressChanged(view, newProgress);      
		}
	}  
}
