/*
 * Shows one creator's translation-circle posts six at a time, with a list header holding an
 * avatar. The creator comes from the serializable extra translationCircleBean. Each first-page
 * response replaces the adapter, and pull-to-refresh asks for the first page again and clears the
 * paging cursor. Pulling up asks for the next page, passing the createTime of the last item loaded
 * so far as loadTime. An empty page ends paging by turning off pull-to-load.
 */
package com.weltaren.android.utt.ui.translationcircle;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.translationcircle.adapter.OtherPersonTranslationCircleAdapter;
import com.weltaren.android.utt.ui.translationcircle.bean.TranslationCircleBean;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.sp.SpComments;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

/**
 * @Description 其它人发表的翻译圈
 */
public class OtherPersonTranslationCircleActivity extends BaseActivity implements
		MsgListView.IXListViewListener {
	/**
	 * A static flag that is true between onResume and onPause, so other code can tell whether this
	 * screen is showing.
	 */
	public static boolean isForeground = false;
	private TextView theme;
	private MsgListView lv_translation_circle;	
	private List<TranslationCircleBean> list;
	/**
	 * The most recent load-more page. It is null until one arrives and again after each refresh,
	 * which makes the next load-more continue from the end of list.
	 */
	private List<TranslationCircleBean> listLoadMore;
	private TranslationCircleBean translationCircleBean;

	private View headView;
	private OtherPersonTranslationCircleAdapter translationCircleAdapter;
	private RelativeLayout rl_translation_circle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_person_translation_circle);
		initView();
		initData();
		stack.add(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		// On every resume this clears notification 4, stores 0 through SpComments and refreshes
		// the main page buttons.
		MyNotification.clearNotifyById(4);
		
		SpComments.instance(this).setValue(Integer.valueOf(0));
		// 切换按钮显示
		MainActivity.initMainPageButtonStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void initView() {
		// The intent must carry translationCircleBean. Its creator name becomes the title, and its
		// creator id selects whose posts are requested.
		translationCircleBean = (TranslationCircleBean) getIntent()
				.getSerializableExtra("translationCircleBean");
		theme = (TextView) findViewById(R.id.theme);
	
		theme.setText(translationCircleBean.getCreaterName());
		
		lv_translation_circle = (MsgListView) findViewById(R.id.lv_translation_circle);		
		lv_translation_circle.resetHeadHintTextView(
				getString(R.string.the_latest_data),
				getString(R.string.release_refresh),
				getResources().getColor(R.color.black));
		lv_translation_circle.resetFootHintTextView(
				getString(R.string.more_data),
				getString(R.string.release_downloading),
				getResources().getColor(R.color.black));
		lv_translation_circle.setXListViewListener(this);
		lv_translation_circle.setPullLoadEnable(true);
		lv_translation_circle.setPullRefreshEnable(true);
		lv_translation_circle.resetFootContentBackground(R.color.translete);
		
		// Any touch on the list hides the popup layout. Returning false lets the list still scroll
		// and handle the touch. The field is assigned below, before any touch can arrive.
		lv_translation_circle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏弹出框
				rl_translation_circle.setVisibility(View.GONE);
				return false;
			}
		});
		
		this.rl_translation_circle = (RelativeLayout) this
				.findViewById(R.id.rl_translation_circle);
	}

	private void initData() {
		// Builds the adapter from list when posts are already held; otherwise it fetches them.
		if (list != null && list.size() > 0) {
			translationCircleAdapter = new OtherPersonTranslationCircleAdapter(this, list,rl_translation_circle);
			if (lv_translation_circle.getHeaderViewsCount() <= 1) {
				// 添加头部
				displayHeadView();
			}
			lv_translation_circle.setAdapter(translationCircleAdapter);
		} else {
			requestNet();
		}
	}

	private void requestNet() {
		// First page: six posts by this creator, with no loadTime.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"fcircle_queryQuestion.do?", new Object[] { "userId",
						"createrId", "loadSize" }, new Object[] {
						BaseApplication.getRegBean().getUserId(),
						translationCircleBean.getCreaterId(), 6 }, currLis,true);
	}
	
	private void requestNet2() {
		// Same request as requestNet but with the last flag false; pull-to-refresh uses it.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"fcircle_queryQuestion.do?", new Object[] { "userId",
						"createrId", "loadSize" }, new Object[] {
						BaseApplication.getRegBean().getUserId(),
						translationCircleBean.getCreaterId(), 6 }, currLis,false);
		//如果是我自己发的翻译圈,就隐藏自己翻译圈通知
		if (BaseApplication.getRegBean().getUserId().equals(translationCircleBean.getCreaterId())) {			
				// When the creator is the signed-in user, the reminder flag on the main
				// translation circle screen is hidden.
				TranslationCircleActivity.hideRemindFlag();
		}
	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			int code = Integer.parseInt(result.getCode());
			if (code == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(OtherPersonTranslationCircleActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// The refresh indicator is stopped after both success and failure.
			lv_translation_circle.stopRefresh();
		}
	};

	// 获取第一次翻译圈数据
	protected void setData(String data) {
		// Each response replaces list and the adapter, so a refresh drops any pages loaded before
		// it.
		list = JSON.parseArray(data, TranslationCircleBean.class);
		translationCircleAdapter = new OtherPersonTranslationCircleAdapter(this, list,rl_translation_circle);
		// The header is added only while the list reports at most one header view, so later
		// responses do not stack further copies.
		if (lv_translation_circle.getHeaderViewsCount() <= 1) {
			// 添加头部
			displayHeadView();
		}
		lv_translation_circle.setAdapter(translationCircleAdapter);
	}

	private void displayHeadView() {
		headView = View.inflate(this, R.layout.header_listview, null);
		CircleImageView civ_headimg = (CircleImageView) headView
				.findViewById(R.id.civ_headimg);
		civ_headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(
						OtherPersonTranslationCircleActivity.this,
						translationCircleBean.getCreaterId(), 0, 0).execute();
			}
		});
		HeadImage.displayHeadimg(civ_headimg, BaseApplication.getRegBean()
				.getHeadImgUrl(), translationCircleBean.getCreaterId(), 1, this);
		lv_translation_circle.addHeaderView(headView);
	}

	@Override
	public void onRefresh() {
		listLoadMore=null;
		requestNet2();
	}

	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}

	private void requestNetLoadMore() {
		
		// Choosing the cursor: after a load-more page, the last item of that page is used; after a
		// first load or a refresh, the last item of list. If the latest page was empty or nothing
		// is loaded, the footer is simply stopped. Example: list ends at createTime T1, so the
		// first load-more sends T1; if that page ends at T2, the next one sends T2.
		if (listLoadMore != null && listLoadMore.size() > 0) {
			BaseApplication.mNetUtils
					.requestHttpsPost(
							this,
							"fcircle_queryQuestion.do?",
							new Object[] { "userId", "createrId", "loadSize",
									"loadTime" },
							new Object[] { BaseApplication.getRegBean().getUserId(),
									translationCircleBean.getCreaterId(), 6,
									listLoadMore.get(listLoadMore.size() - 1)
											.getCreateTime() }, currLisLoadMore,false);

		} else if (listLoadMore == null && list != null
				&& list.size() > 0) {
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"fcircle_queryQuestion.do?", new Object[] { "userId",
							"createrId", "loadSize", "loadTime" },
					new Object[] { BaseApplication.getRegBean().getUserId(),
							translationCircleBean.getCreaterId(), 6,
							list.get(list.size() - 1).getCreateTime() },
					currLisLoadMore,false);

		} else {
			lv_translation_circle.stopLoadMore();
		}
	}

	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			int code = Integer.parseInt(result.getCode());
			if (code == 1) {
				setDataLoadMore(result.getData());
			} else {
				Toast.makeText(OtherPersonTranslationCircleActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_translation_circle.stopLoadMore();
		}
	};

	// 获取更多翻译圈数据
	protected void setDataLoadMore(String data) {
		listLoadMore = JSON.parseArray(data, TranslationCircleBean.class);
		
		// New posts are appended to the adapter's existing data.
		translationCircleAdapter.addData(listLoadMore);
		// A null or empty page tells the user there is nothing more and turns off pull-to-load.
		if (listLoadMore == null || listLoadMore.size() == 0) {
			Toast.makeText(OtherPersonTranslationCircleActivity.this,
					"亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
			lv_translation_circle.setPullLoadEnable(false);
		}
	}
}
