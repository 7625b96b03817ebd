/*
 * Fragment that lists circle posts fetched from "fcircle_queryQuestion.do?" in batches of 6, under
 * a header row with the user's avatar. A full load (requestNet, requestNet2, setData) replaces
 * list and builds a new adapter. Pull-to-refresh reloads the first batch through requestNet2.
 * Load-more sends the createTime of the oldest loaded post as loadTime and appends the result. The
 * static remind_flag, isForeground and isDataChange can be read or changed without an instance.
 */
package com.weltaren.android.utt.ui.translationcircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.service.TagidTenOperation;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.translationcircle.adapter.TranslationCircleAdapter;
import com.weltaren.android.utt.ui.translationcircle.bean.TranslationCircleBean;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.sp.SpComments;
import com.weltaren.android.utt.utils.sp.SpComments02;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.Collections;
import java.util.List;

/**
 * 
 * @类型描述：译圈主界面
 */
public class TranslationCircleActivity extends Fragment implements MsgListView.IXListViewListener{

	public static final String tag = "TranslationCircleActivity";
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isForeground = false;

	/**
	 * Read and cleared in onResume; when true the first batch is fetched again.
	 */
	public static boolean isDataChange = false;
	
	private MsgListView lv_translation_circle;
	private TranslationCircleAdapter translationCircleAdapter;
	/**
	 * First batch from the latest full load; its last element's createTime is the cursor for the
	 * first load-more.
	 */
	private List<TranslationCircleBean> list;
	/**
	 * Last batch from requestNetRefresh, stored in reversed order; its first element's createTime
	 * is the cursor for the next such request.
	 */
	private List<TranslationCircleBean> listRefresh;
	/**
	 * Last appended batch. Null means no load-more since the last refresh; empty means the server
	 * returned nothing.
	 */
	private List<TranslationCircleBean> listLoadMore;
	private View headView;
	/**
	 * Overlay passed to the adapter; it is hidden when the list is touched and before the create
	 * screen opens.
	 */
	private RelativeLayout rl_translation_circle;
	
	/**
	 * Static so hideRemindFlag can reach it; it points at the dot in the most recently built
	 * header.
	 */
	private static ImageView remind_flag;
	View root;
	protected TextView topRight;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_translation_circle, container, false);
		
		initView();
		
		// When the view is recreated while list still holds an earlier load, the adapter is
		// rebuilt from that data instead of refetching.
		if (list != null && list.size() > 0) {
			translationCircleAdapter = new TranslationCircleAdapter(getActivity(), list, rl_translation_circle);
			// The header is added only while the list has at most one header view, so repeated
			// loads do not stack copies of header_listview.
			if (lv_translation_circle.getHeaderViewsCount() <= 1) {
				headView = View.inflate(getActivity(), R.layout.header_listview, null);
				remind_flag = (ImageView) headView.findViewById(R.id.remind_flag);
				// A stored value of 1 means the reminder dot should show; skip() resets it to 0.
				if(SpComments02.instance(getActivity()).getValue().intValue() == 1){
					showRemindFlag();
				}
				CircleImageView civ_headimg = (CircleImageView) headView.findViewById(R.id.civ_headimg);
				civ_headimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						skip();
					}
				});
				HeadImage.displayHeadimg(civ_headimg, BaseApplication.getRegBean().getHeadImgUrl(), BaseApplication.getRegBean().getUserId(), 1, getActivity());
				lv_translation_circle.addHeaderView(headView);
			}
			lv_translation_circle.setAdapter(translationCircleAdapter);
		} else {
			requestNet();
		}
		
		TagidTenOperation.registerActivity(this);
		
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		
		// Notification 4 is cleared and the SpComments counter is reset to 0 before MainActivity
		// refreshes its button status.
		MyNotification.clearNotifyById(4);
		SpComments.instance(getActivity()).setValue(0);
		MainActivity.initMainPageButtonStatus();
		
		if(isDataChange){
			requestNet();
		}
		// Cleared whether or not a reload was triggered.
		isDataChange = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
	}
	
	private void initView(){
		// topRight belongs to MainActivity, so this listener replaces any click listener already
		// set on that shared view.
		topRight = MainActivity.myActivity.topRight;
		topRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_translation_circle.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), CreateTranslationCircleActivity.class);
				// Request code 101 is not checked on return; onActivityResult reloads only on
				// resultCode 102.
				startActivityForResult(intent, 101);
			}
		});
		
		lv_translation_circle = (MsgListView) root.findViewById(R.id.lv_translation_circle);
		
		lv_translation_circle.resetHeadHintTextView(getString(R.string.the_latest_data), getString(R.string.release_refresh), getResources().getColor(R.color.black));
		lv_translation_circle.resetFootHintTextView(getString(R.string.more_data), getString(R.string.release_downloading), getResources().getColor(R.color.black));
		
		//设置监听事件onRefresh() 和 onLoadMore()
		lv_translation_circle.setXListViewListener(this);
		
		lv_translation_circle.setPullLoadEnable(true);
		lv_translation_circle.setPullRefreshEnable(true);
		
		lv_translation_circle.resetFootContentBackground(R.color.translete);
		
		// Returning false leaves the touch to the list, so scrolling and taps still work after the
		// overlay is hidden.
		lv_translation_circle.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_translation_circle.setVisibility(View.GONE);
				return false;
			}
		});
		
		// Assigned after the listeners above, which is enough because they read the field only
		// when they fire.
		rl_translation_circle = (RelativeLayout) root.findViewById(R.id.rl_translation_circle);
		
	}
	
	/**
	 * 请求网络，将数据取出来，然后填充
	 */
	private void requestNet() {
		// Fetches the first 6 posts without loadTime; it differs from requestNet2 only in the
		// final true argument.
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "fcircle_queryQuestion.do?",
				new Object[] { "userId", "loadSize" }, new Object[] {BaseApplication.getRegBean().getUserId(), 6 }, currLis, true);
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// A code of "1" means success; stopRefresh runs for both outcomes so the header
			// spinner always ends.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(getActivity(), result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			lv_translation_circle.stopRefresh();
		}
	};
	
	private void requestNet2() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "fcircle_queryQuestion.do?",
				new Object[] { "userId", "loadSize" }, new Object[] {BaseApplication.getRegBean().getUserId(), 6 }, currLis, false);
	}
	
	/**
	 * 填充被请求下来的数据
	 * @param data
	 */
	protected void setData(String data) {
		// Replaces list and builds a new adapter, so items added earlier by refresh or load-more
		// are dropped from the display.
		list = JSON.parseArray(data, TranslationCircleBean.class);
		
		translationCircleAdapter = new TranslationCircleAdapter(getActivity(), list, rl_translation_circle);
		if(lv_translation_circle.getHeaderViewsCount() <= 1){
			headView = View.inflate(getActivity(), R.layout.header_listview, null);
			remind_flag = (ImageView) headView.findViewById(R.id.remind_flag);
			CircleImageView civ_headimg = (CircleImageView) headView.findViewById(R.id.civ_headimg);
			civ_headimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					skip();
				}
			});
			HeadImage.displayHeadimg(civ_headimg, BaseApplication.getRegBean().getHeadImgUrl(), BaseApplication.getRegBean().getUserId(), 1, getActivity());
			lv_translation_circle.addHeaderView(headView);
		}
		lv_translation_circle.setAdapter(translationCircleAdapter);
		
	}

	@Override
	public void onRefresh() {
		// Resetting to null makes the next load-more take its cursor from the end of the freshly
		// loaded list again.
		listLoadMore = null;
		requestNet2();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		TagidTenOperation.registerActivity(this);
	}
	
	/**
	 * 进行网络请求
	 */
	private void requestNetRefresh() {
		// The cursor is the first element's createTime, taken from listRefresh if it holds items,
		// else from list. With neither, only the spinner is stopped.
		if (listRefresh != null && listRefresh.size() > 0) {
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "fcircle_queryQuestion.do?",
					new Object[] { "userId", "loadSize", "loadTime" }, new Object[] {BaseApplication.getRegBean().getUserId(), 6, listRefresh.get(0).getCreateTime() }, currLisRefresh, false);
		} else if (list != null && list.size() > 0) {
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "fcircle_queryQuestion.do?",
					new Object[] { "userId", "loadSize", "loadTime" }, new Object[] {BaseApplication.getRegBean().getUserId(), 6, list.get(0).getCreateTime() }, currLisRefresh, false);
		} else {
			lv_translation_circle.stopRefresh();
		}
	}
	
	private OnCallBackListener currLisRefresh = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataRefresh(result.getData());
			} else {
				Toast.makeText(getActivity(), result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			lv_translation_circle.stopRefresh();
		}
	};
	
	/**
	 * 填充被请求下来的数据
	 * @param data
	 */
	protected void setDataRefresh(String data) {
		listRefresh = JSON.parseArray(data, TranslationCircleBean.class);
		// 倒转listRefresh的值，使得后面的值置于前面
		Collections.reverse(listRefresh);
		
		// The adapter receives the batch in reversed order, and listRefresh keeps that order for
		// the next cursor.
		translationCircleAdapter.addDataRefresh(listRefresh);
	}

	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	
	private void requestNetLoadMore() {
		// The cursor is the createTime of the last item of the previous batch, e.g. the sixth post
		// after a batch of 6.
		if (listLoadMore != null && listLoadMore.size() > 0) {
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "fcircle_queryQuestion.do?",
					new Object[] { "userId", "loadSize", "loadTime" }, new Object[] {BaseApplication.getRegBean().getUserId(), 6, listLoadMore.get(listLoadMore.size() - 1).getCreateTime() }, currLisLoadMore, false);
		} else if (listLoadMore == null && list != null && list.size() > 0) {
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "fcircle_queryQuestion.do?",
					new Object[] { "userId", "loadSize", "loadTime" }, new Object[] {BaseApplication.getRegBean().getUserId(), 6, list.get(list.size() - 1).getCreateTime() }, currLisLoadMore, false);
		} else {
			lv_translation_circle.stopLoadMore();
		}
	}
	
	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataLoadMore(result.getData());
			} else {
				Toast.makeText(getActivity(), result.getMessage(),Toast.LENGTH_SHORT).show();
			}
			lv_translation_circle.stopLoadMore();
		}
	};
	
	/**
	 * 填充被请求下来的数据
	 * @param data
	 */
	protected void setDataLoadMore(String data) {
		listLoadMore = JSON.parseArray(data, TranslationCircleBean.class);
		
		// The batch is appended before the empty check. On a null or empty batch the toast shows
		// and load-more is turned off, and only initView turns it on again.
		translationCircleAdapter.addData(listLoadMore);
		if(listLoadMore == null || listLoadMore.size() == 0){
			Toast.makeText(getActivity(), "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
			lv_translation_circle.setPullLoadEnable(false);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 102 triggers a reload; the request code is not checked.
		if(resultCode == 102){
			requestNet();
		}
	}
	
	/**
	 * Opens the current user's own page by putting their name and id into a new bean. It then
	 * hides the dot and stores 0 so the dot stays hidden when the header is rebuilt. It is reached
	 * only from the header avatar, built together with remind_flag.
	 */
	private void skip(){
		Intent intent = new Intent(getActivity(), OtherPersonTranslationCircleActivity.class);
		TranslationCircleBean translationCircleBean = new TranslationCircleBean();
		translationCircleBean.setCreaterName(BaseApplication.getRegBean().getName());
		translationCircleBean.setCreaterId(BaseApplication.getRegBean().getUserId());
		
		intent.putExtra("translationCircleBean", translationCircleBean);
		getActivity().startActivity(intent);
		
		remind_flag.setVisibility(View.GONE);
		SpComments02.instance(getActivity()).setValue(0);
	}
	
	/**
	 * Static and null-safe, so it does nothing before any header has been built.
	 */
	public static void hideRemindFlag(){
		if (remind_flag != null) {
			remind_flag.setVisibility(View.GONE);
		}
	}
	
	public void showRemindFlag(){
		// Instance method, yet it acts on the static remind_flag of the most recent header.
		Log.i(tag, "remind_flag = "+remind_flag);
		if (remind_flag != null) {
			remind_flag.setVisibility(View.VISIBLE);
		}
	}
	
}
