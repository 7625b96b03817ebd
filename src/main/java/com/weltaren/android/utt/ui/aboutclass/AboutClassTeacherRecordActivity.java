/*
 * Shows a teacher's lesson-appointment orders in a pull-to-refresh list and opens a read-only
 * rating dialog when an in-app broadcast arrives. onCreate registers the broadcast receiver,
 * builds the list view, then requests the first page from lessonAppoint_teacherOrderList.do. The
 * refresh callback parses the JSON into GetOrderBean rows and builds a fresh adapter, while the
 * load-more callback appends rows to that adapter. The receiver registration and the entry in
 * stack last until onDestroy, which undoes both.
 */
package com.weltaren.android.utt.ui.aboutclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.adapter.AboutClassRecordAdapter;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.utils.media.OrderMediaPlayer;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

/*
 * 老师的约课记录列表，可查看评价
 */
public class AboutClassTeacherRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        MsgListView.IXListViewListener, View.OnLongClickListener {
    /**
     * Replaced on every full load in setData; load-more only appends to it, and it can be reached
     * only after setData has produced a non-empty list.
     */
    private AboutClassRecordAdapter aboutClassRecordAdapter;
    private MsgListView about_class_list;
    private TextView theme;
    private GetOrderBean getOrderBean;
    private String uid;
    private Button btn_rank;
    private RatingBar rb_rank;
    private EditText et_rank;
    /**
     * Action the receiver listens for; the intent must carry a GetOrderBean under the extra key
     * "GetOrderBean".
     */
    private static final String UTT_SHOW_SEERANK = "utt_show_seerank";

    /**
     * Rows from the latest full load, assigned only in setData; it stays null until a first
     * response is parsed and gates whether load-more sends a request.
     */
    private List<GetOrderBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutclass_record);
        uid = BaseApplication.getRegBean().getUserId();
        // Paired with stack.remove in onDestroy so the shared stack holds this activity only while
        // it is alive.
        stack.add(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UTT_SHOW_SEERANK);
        filter.setPriority(Integer.MAX_VALUE);
        // Only this app sends the action, so the receiver is kept from other apps where Android allows it
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver,  filter);
        }
        // initView must run before initData because the network callbacks call methods on
        // about_class_list.
        initView();
        initData();
    }

    public void initData() {
        requestStuRecord();
    }

    private void initView() {
        theme = (TextView) findViewById(R.id.theme);

        about_class_list = (MsgListView) findViewById(R.id.about_class_list);
        about_class_list.resetHeadHintTextView(getString(R.string.the_latest_data),
                getString(R.string.release_refresh),
                getResources().getColor(R.color.black));
        about_class_list.setXListViewListener(this);
        about_class_list.setPullRefreshEnable(true);
        about_class_list.resetFootContentBackground(R.color.translete);

        theme.setText(getResources().getString(R.string.record));
    }

    /**
     * Code "1" means success; any other numeric code shows the server message, and a non-numeric
     * code makes parseInt throw NumberFormatException. The footer spinner is stopped in both
     * branches.
     */
    private OnCallBackListener currListchRecordLoadMore = new OnCallBackListener() {

        @Override
        public void OnCallBackData(BaseBean result) {
            if (Integer.parseInt(result.getCode()) == 1) {
                Log.v("TAG", "教师订单数据下拉回调成功" + result.getData());
                setDataLoadMore(result.getData());
            } else {
                Toast.makeText(AboutClassTeacherRecordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            about_class_list.stopLoadMore();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Required because onCreate registered the receiver; skipping it leaks the receiver past
        // the activity.
        unregisterReceiver(myReceiver);
        // Ends any recording held by the OrderMediaPlayer singleton when the screen closes.
        OrderMediaPlayer.getInstance().stopRecord();
        stack.remove(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void requestStuRecordLoadMore() {
        // The offset is list.size() + 1. With a first page of 6 rows, firstNum is 7.
        if (list != null && list.size() > 0) {
            BaseApplication.mNetUtils.requestHttpsPost(this, "lessonAppoint_teacherOrderList.do", new Object[] { "uid",
                    "loadSize", "firstNum"
            }, new Object[] { uid, 6, list.size() + 1 }, currListchRecordLoadMore, false);
        } else {
            // With no rows loaded there is no offset to continue from, so pull-to-load is switched
            // off.
            about_class_list.setPullLoadEnable(false);
        }
    }

    protected void setDataLoadMore(String data) {
        // Appends before the emptiness check, so a null or empty page adds nothing and only shows
        // the no-more-data toast.
        List<GetOrderBean> listLoadMore = JSON.parseArray(data, GetOrderBean.class);
        aboutClassRecordAdapter.addData(listLoadMore);
        if (listLoadMore == null || listLoadMore.size() == 0) {
            Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles full refreshes. It uses the same success rule as the load-more callback but stops
     * the header spinner instead of the footer.
     */
    private OnCallBackListener currListchRecord = new OnCallBackListener() {

        @Override
        public void OnCallBackData(BaseBean result) {
            if (Integer.parseInt(result.getCode()) == 1) {
                Log.v("TAG", "教师订单数据回调成功" + result.getData());
                setData(result.getData());
            } else {
                Toast.makeText(AboutClassTeacherRecordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            about_class_list.stopRefresh();
        }
    };

    private void requestStuRecord() {
        // Always restarts at offset 0 with a page size of 6, discarding paging progress.
        BaseApplication.mNetUtils.requestHttpsPost(this, "lessonAppoint_teacherOrderList.do", new Object[] { "uid",
                "loadSize", "firstNum"
        }, new Object[] { uid, 6, 0 }, currListchRecord, true);
    }

    protected void setData(String data) {
        // A refresh replaces list, which also resets the offset used by the next load-more.
        list = JSON.parseArray(data, GetOrderBean.class);
        if (list != null && list.size() >= 6) {
            about_class_list.setPullLoadEnable(true);
        } else {
            about_class_list.setPullLoadEnable(true);
        }
        // A new adapter per refresh drops any rows appended by earlier load-more calls.
        aboutClassRecordAdapter = new AboutClassRecordAdapter(this, list, true);
        about_class_list.setAdapter(aboutClassRecordAdapter);
        about_class_list.stopRefresh();
    }

    @Override
    public void onRefresh() {
        requestStuRecord();
    }

    @Override
    public void onLoadMore() {
        requestStuRecordLoadMore();
        // Stops the footer right away. The callback stops it again when the response arrives.
        about_class_list.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 201/202 request and result pair triggers a reload of the first page.
        if (requestCode == 201 && resultCode == 202) {
            Log.v("TAG", "requestCode==>刷新数据");
            initData();
        }
    }

    /**
     * Builds a display-only dialog. The rating bar and text field are made non-focusable and
     * indicator-only so the teacher can read the student's rating but not edit it.
     */
    private void creatRankdialog(int score, String content) {
        final AlertDialogView alertDialogView = new AlertDialogView(this, R.layout.activity_aboutclass_seerank);
        alertDialogView.show();
        rb_rank = (RatingBar) alertDialogView.findViewById(R.id.rb_rank);
        et_rank = (EditText) alertDialogView.findViewById(R.id.et_rank);
        btn_rank = (Button) alertDialogView.findViewById(R.id.btn_rank);
        btn_rank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogView.cancel();
            }
        });
        rb_rank.setClickable(false);
        rb_rank.setFocusableInTouchMode(false);
        rb_rank.setFocusable(false);
        et_rank.setFocusable(false);
        et_rank.setFocusableInTouchMode(false);
        rb_rank.setIsIndicator(true);
        // The score is halved with integer division before it becomes a float, so a score of 7
        // shows 3 stars and a score of 8 shows 4.
        rb_rank.setRating(score / 2);
        et_rank.setText(content);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the order passed with the broadcast and shows its rating score and comment in
            // the dialog.
            GetOrderBean order = (GetOrderBean) intent.getSerializableExtra("GetOrderBean");
            creatRankdialog(order.getRatingScore(), order.getRatingContent());
        }
    };

}
