/*
 * Shows the lesson-appointment help page in a WebView with a progress bar above it. onCreate sets
 * the title and finds the WebView, then initData enables JavaScript, attaches a progress client
 * and loads a URL built from the server base and the current user id. The activity joins the
 * shared stack on create and leaves it on destroy.
 */
package com.weltaren.android.utt.ui.aboutclass;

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

/**
 * 帮助页面显示
 */
public class AboutClassHelpWebActivity extends BaseActivity {
    private ProgressBar pb;
    private TextView theme;
    private WebView wv_content;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_rule);
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        theme = (TextView) findViewById(R.id.theme);
        theme.setText(getString(R.string.classhelp));
        initView();
        initData();
        // Registered in the shared activity stack; onDestroy removes it so the stack holds only
        // live instances.
        stack.add(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stack.remove(this);
    }

    private void initData() {
        uid = BaseApplication.getRegBean().getUserId();
        //获取WebSettings对象
        WebSettings settings = wv_content.getSettings();
        //使用js
        settings.setJavaScriptEnabled(true);
        // The query starts with "?&uid=", so uid is the only parameter; for example user 42 gives
        // a URL ending in help_goLessonAppoint.do?&uid=42.
        String url = Constants.IP + Constants.IP_WAP + "help_goLessonAppoint.do?" + "&uid=" + uid;
        wv_content.setWebChromeClient(new ProgressWebChromeClient());
        //加载页面
        wv_content.loadUrl(url);
        //重新在该webview加载要显示的页面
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

    private class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            pb.setVisibility(View.VISIBLE);
            // The bar is shown on every progress update and hidden only at 100, so it reappears
            // whenever a new page starts loading.
            if (newProgress ==100){
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }


    }
}
