/*
 * Shows the question-circle home list as a fragment. On view creation it shows cached question
 * rows with homeType '3' from the local database, then asks the server for the recommended list
 * through requestRecommend. The callback parses the reply with fastjson, shows it in a new adapter
 * and replaces the cached rows. onResume adds a header holding four category buttons and a banner;
 * building that header wires each button to open QuestionNextPageActivity with its own "channel"
 * number and requests the banner images. The banner callback fills the banner with image views and
 * starts it scrolling; onStop stops the scroll and onResume restarts it.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.AboutClassBannerWebActivity;
import com.weltaren.android.utt.ui.chat.MsgDownload;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.weltaren.android.utt.view.BannerLayout;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问题圈主页面
 */
public class QuestionsCircleActivity2 extends Fragment implements MsgListView.IXListViewListener{

	/**
	 * initView first binds these from the fragment layout; setlisthead binds them again from the
	 * header view, and setListener attaches its clicks to whichever views were bound last.
	 */
	private RadioButton rb_customization_heart,rb_all_questions,rb_waiting_answer_questions,rb_customization_questions;
	
	private ImageView iv_all_questions,iv_waiting_answer_questions,iv_customization_questions,iv_recommend;
	
	private MsgListView lv_questions_circle;
	
	/**
	 * list is set only from the database cache in onCreateView; listRecommend holds the latest
	 * server reply.
	 */
	private List<MyQuestionsEntity> list,listRecommend;
	/** 未回答集合 */
	private List<MyQuestionsEntity> listAnswersNull;
	/** 个性化定制集合 */
    private List<MyQuestionsEntity> listCustomization;
	private MyQuestionsAdapter myQuestionsAdapter;
	
	private EditText mobile_et;
	/**
	 * Shared by every instance because it is static; onResume resets it to false.
	 */
	public static boolean isDataChange = false;
	
	/**
	 * Records which category button was clicked last (2, 1, 3 or 4); onActivityResult reloads only
	 * when it is 0 or 1, and it is 0 before any click.
	 */
	private int flag;
	protected TextView topRight;
	//标识是否需要重新请求数据
	private boolean isRunning = true;
	private LinearLayout bannerlayout;
	View root;
	private BannerLayout slidingLayout;
	private ImageView banner1,banner2,banner3;
	private List<ImageView> imagesViews = new ArrayList<ImageView>();
	/**
	 * Static default placeholder, decoded once and shared by every instance; banner loading falls
	 * back to it when an image cannot be shown.
	 */
	private static Bitmap bitmap;
	/**
	 * Banner entries from the banner reply, each a map read through the keys "pic" and "url".
	 */
	private List<Map<String, String>> imgpaths;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.tab_main3, container, false);
		
		initView();
		// list is non-null only when this instance already loaded the cache in an earlier
		// onCreateView, so a recreated view with cached rows skips the network request.
		if (list != null) {
			isRunning = false;//已经加载数据，不需要重新请求
		}
		 if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_classroom_chat_img);
		 }
		String strWhere="homeType = '3'";
		List<MyQuestionsEntity> entities = null;
		// If the query throws, initData runs here and entities stays null, so the empty-cache
		// branch below runs as well.
		try {
			entities = BaseApplication.getmDbInfor().findAllByWhere(
					MyQuestionsEntity.class, strWhere);
		} catch (Exception e) {
			e.printStackTrace();
			initData(); 
		}
		// Empty cache: fetch from the server, with pull-to-load left disabled as initView set it.
		if (entities==null||entities.size()==0) {
			initData(); 

		}else {
			
			// Cache hit: cached rows are shown at once, and this is the only path that enables
			// pull-to-load.
			list=entities;
			myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), list);
			lv_questions_circle.setAdapter(myQuestionsAdapter);
			lv_questions_circle.setPullLoadEnable(true);
			if (isRunning) {
				initData(); 

			}
		}
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("TAG", "lv_questions_circle.getHeaderViewsCount()================>"+lv_questions_circle.getHeaderViewsCount());
		// The header is added only while the list reports at most one header view, so returning to
		// this fragment does not stack a second banner header.
		if (lv_questions_circle.getHeaderViewsCount()<=1) {
			setHeaderView();
		}

		isDataChange = false;
		try {
			if (null != slidingLayout) {
				slidingLayout.startScroll();
			}
		} catch (Exception e) {
			Log.e("TAG", "banner停止处异常");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ChatMediaPlayer.getInstance().stopRecord();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		rb_customization_heart = (RadioButton) root.findViewById(R.id.rb_customization_heart);
		rb_all_questions = (RadioButton) root.findViewById(R.id.rb_all_questions);
		rb_waiting_answer_questions = (RadioButton) root.findViewById(R.id.rb_waiting_answer_questions);
		rb_customization_questions = (RadioButton) root.findViewById(R.id.rb_customization_questions);
		
		iv_all_questions = (ImageView) root.findViewById(R.id.iv_all_questions);
		iv_waiting_answer_questions = (ImageView) root.findViewById(R.id.iv_waiting_answer_questions);
		iv_customization_questions = (ImageView) root.findViewById(R.id.iv_customization_questions);
		iv_recommend = (ImageView) root.findViewById(R.id.iv_recommend);
		
		lv_questions_circle = (MsgListView) root.findViewById(R.id.lv_questions_circle);
		lv_questions_circle.resetHeadHintTextView(getString(R.string.the_latest_data),getString(R.string.release_refresh),getResources().getColor(R.color.black));
		lv_questions_circle.setXListViewListener(QuestionsCircleActivity2.this);
		lv_questions_circle.setPullRefreshEnable(true);
		lv_questions_circle.resetFootContentBackground(R.color.translete);
		lv_questions_circle.setPullLoadEnable(false);
	}
	
	private void setHeaderView() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_main3_1, null);
		slidingLayout = (BannerLayout) view.findViewById(R.id.slidingLayout);	
		// Rebinds the category buttons from this header, attaches their clicks and starts the
		// banner request.
		setlisthead(view);
		// Before API 19, ListView.addHeaderView throws if an adapter is already set, so the
		// adapter is removed first and put back afterwards.
		lv_questions_circle.setAdapter(null);
        lv_questions_circle.addHeaderView(view);
        if (myQuestionsAdapter != null) {
        	lv_questions_circle.setAdapter(myQuestionsAdapter);
        }
	}
	
	private void initData() {
		requestRecommend();
	}
	
	/**
	 * 给具体子项添加事件
	 */
	private void setListener() {
		//热答
		rb_all_questions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Button-to-value mapping used by the four handlers: all questions gives flag 2
				// and channel 1, waiting answers 1 and 0, customization 3 and 2, heart 4 and 3.
				flag=2;
				Intent intent=new Intent();
				intent.setClass(getActivity(), QuestionNextPageActivity.class);
				// FLAG_ACTIVITY_REORDER_TO_FRONT brings a running QuestionNextPageActivity forward
				// instead of starting another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	Bundle bundle=new Bundle();
		    	bundle.putInt("channel", 1);
		    	intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//未答
		rb_waiting_answer_questions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1; 
				Intent intent=new Intent();
				intent.setClass(getActivity(), QuestionNextPageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	Bundle bundle=new Bundle();
		    	bundle.putInt("channel", 0);
		    	intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//系列课
		rb_customization_questions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag=3;
				Intent intent=new Intent();
				intent.setClass(getActivity(), QuestionNextPageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	Bundle bundle=new Bundle();
		    	bundle.putInt("channel", 2);
		    	intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//心问心答
		rb_customization_heart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag=4;
				Intent intent=new Intent();
				intent.setClass(getActivity(), QuestionNextPageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	Bundle bundle=new Bundle();
		    	bundle.putInt("channel", 3);
		    	intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 发送推荐请求
	 */
	private void requestRecommend() {
		Log.v("TAG","lv_questions_circleheadsize====>"+lv_questions_circle.getHeaderViewsCount());
		// Posts the current user's id as "userId"; the reply arrives in currLisRecommend.
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),"askcircle_queryIndexAskNew.do?",
				new Object[] { "userId"}, new Object[] { BaseApplication.getRegBean().getUserId()}, currLisRecommend,true);
	}
	
	/**
	 * 请求推荐回调
	 */
	private OnCallBackListener currLisRecommend = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// A code of 1 means success; Integer.parseInt throws on a non-numeric code. The
			// refresh indicator is stopped whatever the outcome.
			if (Integer.parseInt(result.getCode()) == 1) {
				Log.v("TAG", "聊吧首页返回值=="+result.getData());
				Log.v("TAG","lv_questions_circleheadsize2222====>"+lv_questions_circle.getHeaderViewsCount());
				setDataRecommend(result.getData());
			} else {
				Toast.makeText(getActivity(),result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			lv_questions_circle.stopRefresh();
		}
	};
	
	/**
	 * banner图片
	 */
	private OnCallBackListener currLisBanner = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			Log.v("TAG", "返回结果0===》"+result.getCode());
			if (Integer.parseInt(result.getCode()) == 1) {
				Log.v("TAG", "返回结果===》"+result.getData());
				// The reply is parsed as generic JSON and cast to a list of maps. Each map's "pic"
				// is used with "_thumb" removed, so "a_thumb.jpg" becomes "a.jpg".
				imgpaths = (List<Map<String, String>>) JSON.parse(result
						.getData());
				// No entries: the banner is hidden and its scrolling stopped.
				if (imgpaths == null || imgpaths.size()==0) {
					slidingLayout.setVisibility(View.GONE);
					if (slidingLayout.isScrolling()) {
						slidingLayout.stopScroll();
					}
				}else {
					Log.v("TAG", "返回结果2===》"+imgpaths.size());
					if (imgpaths != null && imgpaths.size() > 0) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						//动态加载
						for (int i = 0; i < imgpaths.size(); i++) {
							ImageView banner = new ImageView(getActivity());
							// Kept in final locals so the download listener and click handler
							// created below can read them.
							final String imgpath=imgpaths.get(i).get("pic")
									.replace("_thumb", "");
							
							final String bannerpaths=imgpaths.get(i).get("url");
							
							banner.setScaleType(ImageView.ScaleType.FIT_XY);
							
							try {
								
								// If checkUrl reports true for the full-size path, the bitmap is
								// read through ImageMemoryCache from the path
								// Download.getLocalPath gives.
								if (Download.checkUrl(imgpath, 1)) {
									Log.v("TAG", "有图"+imgpaths.get(i).get("pic"));
									Bitmap bitmap= ImageMemoryCache.create(getActivity())
											.getBitmapFromUrl(
													Download.getLocalPath(
															1,
															imgpaths.get(i)
																	.get("pic")
																	.replace(
																			"_thumb",
																			"")));
									if (null!=banner) {
										banner.setImageBitmap(bitmap);
									}
								} else {
									Log.v("TAG", "没图，下载");
									// Otherwise a MsgDownload is started, and its onFinish loads
									// the same local path into the banner. Meanwhile UniqueBitmap
									// displays the image from Constants.DOWNLOADPREURL plus the
									// path, with the static placeholder passed twice.
									new MsgDownload(getActivity(), 1,
											imgpaths.get(i).get("pic")
												.replace("_thumb", ""), new DownloadListener() {
										@Override
										public void onFinish() {
											super.onFinish();
											Log.v("TAG", "下载完成");
											Bitmap bitmap=null;
											try {
													bitmap= ImageMemoryCache.create(getActivity())
												.getBitmapFromUrl(
														Download.getLocalPath(
																1,
																imgpath));
												
											
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (null!=banner) {
												banner.setImageBitmap(bitmap);
											}
										}
									}, this).performDownload();
									UniqueBitmap.create(0).display(
											banner,
											Constants.DOWNLOADPREURL
													+ imgpath, bitmap,
											bitmap);
								}
								
							} catch (Exception e) {
								// Any failure while loading shows the shared placeholder.
								banner.setImageBitmap(bitmap);
								e.printStackTrace();
							}
							//跳转
							if (imgpaths.get(i).get("url")!=null&&!imgpaths.get(i).get("url").equals("")) {
								
								banner.setClickable(true);
								
								banner.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (bannerpaths!=null&&!bannerpaths.equals("")) {
											Intent it = new Intent(
													getActivity(),
													AboutClassBannerWebActivity.class);
											it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											it.putExtra("path", bannerpaths);
											getActivity().startActivity(it);
										}
									}
								});
								
							}else {
								banner.setClickable(false);
								
							}
							
							
							
							// Every banner is added to the sliding layout and to imagesViews,
							// which keeps views from earlier callbacks too.
							slidingLayout.addView(banner, params);
							imagesViews.add(banner);
						}
						Log.v("TAG", "下载完成=="+imagesViews.size());
						// Scrolling is started only if it is not already running.
						if (!slidingLayout.isScrolling()) {
							slidingLayout.startScroll();
						}
					}else {
						slidingLayout.setVisibility(View.GONE);
						slidingLayout.stopScroll();
						
					}
				}
				
			} else {
				// A failed reply hides the banner and shows the server message.
				slidingLayout.setVisibility(View.GONE);
				Toast.makeText(getActivity(),result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	
	/**
	 * 设置推荐
	 */
	protected void setDataRecommend(String data) {
		// Parses the reply into entities; this data source never enables pull-to-load.
		listRecommend = JSON.parseArray(data,MyQuestionsEntity.class);
		if (listRecommend == null || listRecommend.size() < 6) {
			lv_questions_circle.setPullLoadEnable(false);
		} else {
			lv_questions_circle.setPullLoadEnable(false);
		}
		// A null list leaves the shown list and the cache untouched.
		if (listRecommend == null) {
			return;
		}
		myQuestionsAdapter = new MyQuestionsAdapter(getActivity(), listRecommend);
		lv_questions_circle.setAdapter(myQuestionsAdapter);
		String strWhere="homeType = '3'";
		// The cache is replaced wholesale: old homeType '3' rows are deleted before the new list
		// is saved.
		BaseApplication.getmDbInfor().deleteByWhere(MyQuestionsEntity.class, strWhere);
		// Each new entity is saved into the cache, so the next onCreateView can show these rows at
		// once.
		for (MyQuestionsEntity myQuestionsEntity : listRecommend) {
			BaseApplication.getmDbInfor().save(myQuestionsEntity);
		}
	}
	
	@Override
	public void onRefresh() {
		requestRecommend();
		// The refresh indicator is stopped here at once, and currLisRecommend stops it again when
		// the reply arrives.
		lv_questions_circle.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * 加载更多设置数据
	 */
	protected void setDataLoadMore(String data) {
		List<MyQuestionsEntity> listLoadMore = JSON.parseArray(data, MyQuestionsEntity.class);
		myQuestionsAdapter.addData(listLoadMore);
		if (listLoadMore == null || listLoadMore.size()==0) {
			Toast.makeText(getActivity(), "亲，没有更多数据了...",
					Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the recommended list only for result code 202 and a flag of 0 or 1.
		if (resultCode == 202) {
			switch (flag) {
			case 0:
			case 1:
				requestRecommend();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 初始化banner图
	 */
	private void getBannerimg() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
					R.drawable.default_classroom_chat_img);
		}
		  // The banner request sends no parameters; the reply goes to currLisBanner.
		  BaseApplication.mNetUtils.requestHttpsPost(
				  getActivity(), "param_bannerPic.do?",new Object[] {},new Object[] {}, currLisBanner,false);
	}

	/**
	 * The parameter hides the root field, so the lookups search the header view passed in.
	 */
	private void setlisthead(View root) {
		rb_customization_heart = (RadioButton) root.findViewById(R.id.rb_customization_heart);
		rb_all_questions = (RadioButton) root.findViewById(R.id.rb_all_questions);
		rb_waiting_answer_questions = (RadioButton) root.findViewById(R.id.rb_waiting_answer_questions);
		rb_customization_questions = (RadioButton) root.findViewById(R.id.rb_customization_questions);
		setListener();
		getBannerimg();
	}
	 @Override
		public void onStop() {
			super.onStop();
			try {
				if (null != slidingLayout) {
					// Stops the banner scroll while the fragment is not visible; onResume starts
					// it again.
					slidingLayout.stopScroll();
				}
			} catch (Exception e) {
				Log.e("TAG", "banner停止处异常");
				e.printStackTrace();
			}
		}
}
