/*
 * Shows one collected learning-focus item passed in through intent extras and lets the user remove
 * it from their collection. onCreate reads the extras before building views, because initView uses
 * focusEntity. The right-hand button posts a delete for the collection id; on success it removes
 * the local row, notifies the observer and closes the screen.
 */
package com.weltaren.android.utt.ui.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction;
import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;
import com.weltaren.android.utt.ui.contentobserver.MyLearningFocusCollentObserver;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 学习 关注(收藏)详情
 */
public class MyLearningFocusCollectDetailActivity extends BaseActivity {
    private TextView theme;
    private TextView tv_content;
    private WebView wb_emphasis;
    private TextView right_tv;
    private CollectionEntity collectionEntity;
    private LearningFocusEntity02 focusEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylearningfocuscollentdetail);
        initData();
        initView();
        stack.add(this);
    }

    private void initView() {
        theme = (TextView) findViewById(R.id.theme);
        String title = focusEntity.getSubject();
        // Titles longer than 8 characters are cut to 8 plus "...", so a 12-character subject shows
        // its first 8 characters followed by "...".
        if (title.length() > 8) {
            title = title.substring(0, 8) + "...";
        }
        theme.setText(title);
        theme.setVisibility(View.VISIBLE);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(focusEntity.getContent());
        wb_emphasis = (WebView) findViewById(R.id.wb_emphasis);
        // The emphasis field is rendered as HTML with no base URL, decoded as UTF-8.
        wb_emphasis.loadDataWithBaseURL(null, focusEntity.getEmphasis(), "text/html", "utf-8", null);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText(getString(R.string.cancel));
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(right_tvOnClickListener);
    }

    private void initData() {
        focusEntity = (LearningFocusEntity02) getIntent().getSerializableExtra("LearningFocusEntity");
        collectionEntity = (CollectionEntity) getIntent().getSerializableExtra("CollectionEntity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stack.remove(this);
    }

    private View.OnClickListener right_tvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete call takes a list of ids, so the single collection id is wrapped in one.
            List<String> list = new ArrayList<String>();
            list.add(collectionEntity.getId());
            CollectionNetAction.deleteStudentCollect(MyLearningFocusCollectDetailActivity.this, list, new OneCallBack<Object>() {
                @Override
                public void onSuccess() {
                    // Runs only after the server confirms. The local row is removed first, then
                    // observers are told which entry went, so list screens can drop it.
                    BaseApplication.getmDbInfor().delete(collectionEntity);
                    MyLearningFocusCollentObserver.create().notifyDeleteOne(collectionEntity);
                    finish();
                }
            });
        }
    };
}
