/*
 * Shows a teacher the list of lesson orders fetched for the current user, with pull-to-refresh.
 * Creating the view reads the user id, wires the list and the host activity's top-right button,
 * requests the orders and registers a broadcast receiver. The server reply flows through
 * currLisOrderinfo into setData, which rebuilds the adapter from the parsed JSON. A refresh
 * gesture and an incoming order-change broadcast both repeat the same request, and the receiver
 * stays registered until onDestroy.
 */
package com.weltaren.android.utt.ui.aboutclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.aboutclass.adapter.AboutClassGetOrderAdapter;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 约课交流，老师版
 */
public class AboutClassFragmentForTeacher extends Fragment implements MsgListView.IXListViewListener{

    private View root;
    private MsgListView about_class_getorder_list;
    private AboutClassGetOrderAdapter aboutClassGetOrderAdapter;
    private String userId;

    private List<GetOrderBean> list;

    /**
     * Action the receiver listens for; any broadcast carrying it reloads the order list.
     */
    private static final String UTT_THR_HASORDERCHANGE="utt_thr_hasorderchange";
    protected TextView topRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_about_class_forteacher, container, false);
        // The user id is read once here and sent as uid on every later request, including
        // refreshes and broadcast-triggered reloads.
        userId = BaseApplication.getRegBean().getUserId();
        initView();
        setOnClick();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UTT_THR_HASORDERCHANGE);
        // Highest priority, so among ordered broadcasts of this action this receiver is offered
        // the intent first.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // The receiver is registered on every view creation but unregistered only in onDestroy, so
        // each register must be paired with that single unregister.
        // Only this app sends the action, so the receiver is kept from other apps where Android allows it
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myReceiver, intentFilter);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        about_class_getorder_list = (MsgListView) root.findViewById(R.id.about_class_getorder_list);
        about_class_getorder_list.resetHeadHintTextView(getString(R.string.the_latest_data), getString(R.string.release_refresh), getResources().getColor(R.color.black));
        about_class_getorder_list.setXListViewListener(this);
        about_class_getorder_list.setPullRefreshEnable(true);
        about_class_getorder_list.resetFootContentBackground(R.color.translete);

        // The button belongs to the host activity and is reached through its static reference, so
        // that activity must already exist and have set topRight before this view is created.
        topRight = MainActivity.myActivity.topRight;
    }

    private void setOnClick() {
        topRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutClassTeacherRecordActivity.class);
                startActivity(intent);
            }
        });
    }
    //初始化数据
    private void initData() {
        requestOrderinfo();
    }
    //请求订单数据
    private void requestOrderinfo() {
        // Posts uid to the order-list endpoint; the reply is handled by currLisOrderinfo, which
        // ends the refresh animation whether or not the call succeeded.
        BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "lessonAppoint_contendOrderList.do",
                new Object[]{"uid"}, new Object[]{userId}, currLisOrderinfo, false);
    }
    //接口回调，重设数据显示
    private OnCallBackListener currLisOrderinfo = new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            // The code string is parsed as an integer and 1 means success; any other value shows
            // the server message and leaves the current list and adapter untouched.
            if (Integer.parseInt(result.getCode()) == 1) {
                Log.v("TAG", "订单数据回调成功" + result.getData());
                setData(result.getData());
            } else {
                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }

            about_class_getorder_list.stopRefresh();
        }
    };
    //解析订单数据，重设列表显示
    protected void setData(String string) {
        // When the data yields no array the parse gives null, which is replaced with an empty list
        // so the size check and the adapter never see null.
        list = JSON.parseArray(string, GetOrderBean.class);
        if (list != null) {
            about_class_getorder_list.setPullLoadEnable(true);
        } else {
            about_class_getorder_list.setPullLoadEnable(true);
            list = new ArrayList<GetOrderBean>();
        }

        // An empty list switches the footer to the no-data hint and keeps pull-to-load enabled so
        // that hint is shown; a non-empty list disables pull-to-load, since all orders arrive in
        // one response.
        if (list.size() == 0) {
            about_class_getorder_list.resetFootHintTextView(getResources().getString(R.string.No_data), getString(R.string.release_refresh), getResources().getColor(R.color.black));
            about_class_getorder_list.setPullLoadEnable(true);
        } else {
            about_class_getorder_list.setPullLoadEnable(false);
        }
        // A new adapter is built on every successful reply instead of updating the old one's data.
        aboutClassGetOrderAdapter = new AboutClassGetOrderAdapter(getActivity(), list);
        about_class_getorder_list.setAdapter(aboutClassGetOrderAdapter);
        about_class_getorder_list.stopRefresh();
    }

    @Override
    public void onRefresh() {
        requestOrderinfo();
    }

    @Override
    public void onLoadMore() {
        // Paging is not supported; the load-more gesture only ends its own animation.
        about_class_getorder_list.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView and needs the fragment still attached to its
        // activity.
        getActivity().unregisterReceiver(myReceiver);
    }
    //创建广播接收者
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("TAG","广播");
            // Any matching broadcast, whatever its extras, repeats the full order request.
            initData();
        }
    };
}
