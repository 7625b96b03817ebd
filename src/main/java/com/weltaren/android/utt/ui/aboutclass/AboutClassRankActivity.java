/*
 * Rates a lesson order, or shows an existing rating read-only. A non-zero orderId extra gives an
 * editable form whose submit button posts the score and text, and on success returns result 202
 * and closes. An orderId of 0, also the default when the extra is missing, locks the widgets and
 * fills them from a GetOrderBean extra, and the button just closes. Scores travel on a ten-point
 * scale while the bar shows half of that.
 */
package com.weltaren.android.utt.ui.aboutclass;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;

public class AboutClassRankActivity extends BaseActivity {
    private TextView theme;
    private int orderId;
    private TextView rank_title;
    private RatingBar rb_rank;
    private EditText et_rank;
    private GetOrderBean getOrderBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutclass_rank);
        theme = (TextView) this.findViewById(R.id.theme);
        theme.setText(getString(R.string.grade));
        // 0 serves both as the missing-extra default and as the read-only mode flag.
        orderId = getIntent().getIntExtra("orderId", 0);
        initView();
        stack.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stack.remove(this);
    }

    private void initView() {
        rank_title = (TextView) findViewById(R.id.rank_title);
        rb_rank = (RatingBar) findViewById(R.id.rb_rank);
        rb_rank.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each rating change runs the shared soft-input helper for this activity, as the
                // submit button also does.
                BaseApplication.softInputWindowState(AboutClassRankActivity.this);

            }
        });
        et_rank = (EditText) findViewById(R.id.et_rank);
        // Read-only mode: focus and clicks are disabled and the bar acts only as an indicator, so
        // neither the stars nor the text can be edited.
        if (orderId == 0) {
            rb_rank.setClickable(false);
            rb_rank.setFocusableInTouchMode(false);
            rb_rank.setFocusable(false);
            et_rank.setFocusable(false);
            et_rank.setFocusableInTouchMode(false);
            rb_rank.setIsIndicator(true);
            getOrderBean = (GetOrderBean) getIntent().getSerializableExtra("GetOrderBean");
            // Without the bean the widgets stay empty and the title stays visible.
            if (getOrderBean != null) {
                rank_title.setVisibility(View.GONE);
                // The stored score is halved for the bar; for example a score of 8 shows 4 stars.
                rb_rank.setRating(getOrderBean.getRatingScore() / 2);
                et_rank.setText(getOrderBean.getRatingContent());
            }
        }

    }

    /**
     * Submit handler: sends the rating only in editable mode, otherwise just closes the screen.
     */
    public void bt_rank(View view) {
        BaseApplication.softInputWindowState(AboutClassRankActivity.this);
        if (orderId != 0) {
            requestNet();
        } else {
            finish();
        }
    }

    private void requestNet() {
        // The rating is doubled and truncated to an int; for example 3.5 stars is sent as score 7,
        // and the text is sent as typed, even when empty.
        BaseApplication.mNetUtils.requestHttpsPost(this, "lessonAppoint_orderRating.do", new Object[]{
                        "orderId", "score", "content"},
                new Object[]{orderId, (int) (rb_rank.getRating() * 2), et_rank.getText().toString()}, currLis, true);
    }

    private OnCallBackListener currLis = new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            if (Integer.parseInt(result.getCode()) == 1) {
                Toast.makeText(AboutClassRankActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                // Result code 202 is set for the starting activity only after a successful save;
                // on failure the screen stays open so the user can submit again.
                AboutClassRankActivity.this.setResult(202);
                AboutClassRankActivity.this.finish();

            } else {
                Toast.makeText(AboutClassRankActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch reaching the activity is passed to the shared soft-keyboard helper before
        // default handling.
        BaseApplication.touchHiddleSoft(event, AboutClassRankActivity.this);
        return super.onTouchEvent(event);

    }
}
