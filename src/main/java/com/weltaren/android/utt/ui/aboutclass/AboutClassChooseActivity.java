/*
 * Shows the teachers who have answered a student's class order and lets the student pick one, hear
 * a teacher's voice intro, or resubmit the order once its waiting time is over. onCreate takes the
 * order from the launching intent, then requestTeacherinfo posts it with the static id cursor.
 * currLisTeacherinfo parses the reply, fills the header count, starts the countdown through
 * setlastTime and hands the teacher array to setData, which rebuilds the adapter. A background
 * countdown thread and the main-thread handler share min, sed and isrun, and the handler swaps the
 * waiting panel for the resubmit button when time runs out. A broadcast, pull-to-refresh,
 * load-more past two rows and a successful resubmit each send the same request again.
 */
package com.weltaren.android.utt.ui.aboutclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.adapter.AboutClasschooseTeacherAdapter;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.aboutclass.bean.OrderBean;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.VoiceDownloadForAboutClass;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.media.MediaPlayerListener02;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.ShowDialog2;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于上课 选择老师 页面
 */
public class AboutClassChooseActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, MsgListView.IXListViewListener, android.view.View.OnLongClickListener {

	private RelativeLayout back_relativeLayout;
	private RelativeLayout about_class_lasttime_show;
	private RelativeLayout rl_right;
	private Button back;
	private TextView theme;
	private TextView right_tv;
	/**
	 * Row count of the last parsed teacher list, sent as the "id" parameter of each teacher-list
	 * request; being static, it is reset to 0 in onCreate before the first request, and onLoadMore
	 * only acts once it exceeds 2.
	 */
	public static int id = 0;
	// 每次返回的个数
	public static int SHOWSIZE = 2;
	private LinearLayout about_class_msg;
	private RelativeLayout about_class_lasttime_relat;
	private TextView about_class_sendteachernum;
	private TextView about_class_lasttime_2_m;
	private TextView about_class_lasttime_2_s;
	private Button about_class_lasttime_btn;
	private MsgListView about_class_list;
	private OrderBean orderInfo;
	private AboutClasschooseTeacherAdapter aboutClasschooseTeacherAdapter;
	/**
	 * Teacher list from the latest reply; replaced by an empty list when parsing yields null, so
	 * the size checks in setData can read it.
	 */
	private List<GetOrderBean> list;
	/**
	 * Rows in the latest reply beyond the ones already counted in teacherlist2; cleared and
	 * rebuilt in every setData.
	 */
	private List<GetOrderBean> teacherlist = new ArrayList<GetOrderBean>();
	/**
	 * Rows backing the adapter; onLoadMore copies teacherlist3 into it, so the next setData treats
	 * that many rows as already shown.
	 */
	private List<GetOrderBean> teacherlist2 = new ArrayList<GetOrderBean>();
	/**
	 * Latest non-null parsed list, kept for onLoadMore.
	 */
	private List<GetOrderBean> teacherlist3 = new ArrayList<GetOrderBean>();
	private List<String> imgpaths;
	/**
	 * Position of the row whose radio image was last set, starting at 0.
	 */
	private int balanceIndex = 0;
	private static final String UTT_STU_HASORDERCHANGE = "utt_stu_hasorderchange";
	/**
	 * Resubmit reply: a code of 1 reloads the teacher list, any other code shows the server
	 * message. Integer.parseInt throws NumberFormatException if the code is not numeric.
	 */
	private OnCallBackListener currLissubmit = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Log.v("TAG", "重新提交回调成功" + result.getData());
				initData();
			} else {
				Toast.makeText(AboutClassChooseActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// 关闭刷新条
			about_class_list.stopRefresh();
		}

	};
	/**
	 * Teacher-list reply: reads the order fields from the JSON data, then refreshes the countdown
	 * and the list. A JSONException, such as a missing key, is only printed, leaving fields read
	 * before it updated and the rest unchanged. The refresh header is stopped whatever the
	 * outcome.
	 */
	private OnCallBackListener currLisTeacherinfo = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Log.v("TAG", "老师数据回调成功" + result.getData());
				try {
					JSONObject jsonObject = new JSONObject(result.getData());
					orderId=jsonObject.getInt("orderId");
					sendTeacherNum=jsonObject.getInt("sendTeacherNum");
					nowTime=jsonObject.getInt("nowTime");
					remainNum=jsonObject.getInt("remainNum");
					vaildTime=jsonObject.getInt("vaildTime");
					// 布局应到数
					about_class_sendteachernum.setText(sendTeacherNum+"");
					// 布局剩余时间
					setlastTime(nowTime, vaildTime);
					// 结果返回
					String list = jsonObject.getString("list");
					setData(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(AboutClassChooseActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			about_class_list.stopRefresh();
		}
	};
	/**
	 * Order fields from the last teacher-list reply; requestsubmit sends this orderId, not the one
	 * in orderInfo. setlastTime treats nowTime and vaildTime as milliseconds.
	 */
	int orderId;
	int sendTeacherNum;
	int nowTime;
	int vaildTime;
	int remainNum;
	private RelativeLayout rl_content_ask;
	private TextView tv_status_ask;
	private ProgressBar pb_status_ask;
	private ImageView iv_voice_ask;
	private TextView stranger_intro;
	private TextView stranger_country;
	private CircleImageView teacherinfo_head;
	private TextView teacherinfo_name;
	private Button btn_rank;
	AnimationDrawable animationDrawable;
	private TextView stranger_Specialty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutclass_choose);
		orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
		id = 0;
		stack.add(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(UTT_STU_HASORDERCHANGE);
		// Highest priority, so for an ordered broadcast of this action this receiver is called
		// before lower-priority ones.
		filter.setPriority(Integer.MAX_VALUE);
		// Only this app sends the action, so the receiver is kept from other apps where Android allows it
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, filter);
		}
		// Views are bound before initData because the reply callback writes to them.
		initView();
		initData();
	}

	private void initData() {
		requestTeacherinfo();
	}

	private void initView() {
		back_relativeLayout = (RelativeLayout) findViewById(R.id.back_relativeLayout);
		about_class_lasttime_show = (RelativeLayout) findViewById(R.id.about_class_lasttime_show);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		back = (Button) findViewById(R.id.back);
		theme = (TextView) findViewById(R.id.theme);
		right_tv = (TextView) findViewById(R.id.right_tv);
		about_class_msg = (LinearLayout) findViewById(R.id.about_class_msg);
		about_class_lasttime_relat = (RelativeLayout) findViewById(R.id.about_class_lasttime_relat);
		about_class_sendteachernum = (TextView) findViewById(R.id.about_class_sendteachernum);
		about_class_lasttime_2_m = (TextView) findViewById(R.id.about_class_lasttime_2_m);
		about_class_lasttime_2_s=(TextView) findViewById(R.id.about_class_lasttime_2_s);
		about_class_lasttime_btn = (Button) findViewById(R.id.about_class_lasttime_btn);
		about_class_lasttime_btn.setVisibility(View.GONE);
		about_class_lasttime_btn.setOnClickListener(this);

		about_class_msg.setVisibility(View.VISIBLE);
		about_class_lasttime_show.setVisibility(View.GONE);

		right_tv.setVisibility(View.VISIBLE);
		back_relativeLayout.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		theme.setText(getString(R.string.about_class));
		back.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.record));
		// list相关
		about_class_list = (MsgListView) findViewById(R.id.about_class_list);
		about_class_list.resetHeadHintTextView(
				getString(R.string.the_latest_data),
				getString(R.string.release_refresh),
				getResources().getColor(R.color.black));
		about_class_list.setXListViewListener(this);
		// 可以下拉刷新
		about_class_list.setPullRefreshEnable(true);
		about_class_list.resetFootContentBackground(R.color.translete);
		about_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The previously selected row gets the check drawable and the tapped row the
				// uncheck drawable; balanceIndex then points at the tapped row.
				ChangeRadioImg(balanceIndex, false);
				ChangeRadioImg(position, true);
				balanceIndex = position;
			}
		});
	}

	/**
	 * Writes the "img" entry of the row's HashMap item and redraws: isshow true stores
	 * R.drawable.uncheck, false stores R.drawable.check. The adapter item must be a HashMap; a
	 * null item is skipped but the list is still refreshed.
	 */
	private void ChangeRadioImg(int selectedItem,boolean isshow){
		AboutClasschooseTeacherAdapter adapter=aboutClasschooseTeacherAdapter;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(selectedItem);
		if (map != null) {
			if(isshow){
						map.put("img", R.drawable.uncheck);
			}else{
						map.put("img", R.drawable.check);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isrun ends the countdown loop within about a second, after its current sleep,
		// rather than interrupting it.
		if (thread != null && thread.isAlive()) {
			isrun = false;
		}
		SimpleMediaPlayer.getInstance().stopRecord();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
		stack.remove(this);
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		Log.v("TAG", v.getId()+"");
		switch (v.getId()) {
		case R.id.back_relativeLayout:
			finish();
			break;
		// Opens the record screen and closes this one.
		case R.id.rl_right:
			Intent intent = new Intent(this,
					AboutClassStudentRecordActivity.class);
			startActivity(intent);
			finish();
			break;
		// This button is only visible once the countdown has reached zero or the reply showed no
		// time left.
		case R.id.about_class_lasttime_btn:
			requestsubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to resend the order under orderId from the last reply; the result goes to
	 * currLissubmit.
	 */
	private void requestsubmit() {
		Log.v("TAG", "重新提交回调orderId=="+orderId);
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"lessonAppoint_againAppoint.do?",
				new Object[] { "orderId" },
				new Object[] { orderId }, currLissubmit,
				false);
	}

	/**
	 * Requests the teacher list for the order from the intent, passing id, the row count of the
	 * previous reply; the result goes to currLisTeacherinfo.
	 */
	private void requestTeacherinfo() {
		Log.v("TAG", "id返回=="+id);
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"lessonAppoint_selectTeacherList.do",
				new Object[] { "orderId","id" },
				new Object[] { orderInfo.getOrderid(),id }, currLisTeacherinfo,
				false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touches are not consumed.
		return false;
	}

	/**
	 * On the order-change broadcast, copies the order id from the intent's orderInfo extra into
	 * orderInfo and reloads the list for that order.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			OrderBean order = (OrderBean) intent
					.getSerializableExtra("orderInfo");
			orderInfo.setOrderid(order.getOrderid());
			initData();
		}
	};

	/**
	 * Parses the JSON array of teachers and works out which rows are new: rows from index
	 * teacherlist2.size() onward go into teacherlist. For example, with 2 rows in teacherlist2 and
	 * 5 in the reply, rows 2 to 4 are new. A fresh adapter over teacherlist2 replaces the old one
	 * on every call.
	 */
	protected void setData(String data) {
		list = JSON.parseArray(data, GetOrderBean.class);
		if (list != null) {
			// The reply size becomes the id sent with the next request.
			id = list.size();
			teacherlist3 = list;
			Log.v("TAG", "存在数据" + data);
			about_class_list.setPullLoadEnable(true);
		} else {
			list = new ArrayList<GetOrderBean>();
		}
		teacherlist.clear();
		int a = list.size() - teacherlist2.size();
		if (a > 0) {
			Log.v("TAG", "有新数据" + a);
			for (int i = teacherlist2.size(); i < list.size(); i++) {
				teacherlist.add(list.get(i));
			}
		} else {
			Log.v("TAG", "无新数据" + a);
		}
		aboutClasschooseTeacherAdapter = new AboutClasschooseTeacherAdapter(this, teacherlist2, orderId);
		about_class_list.setAdapter(aboutClasschooseTeacherAdapter);
		// New rows are handed to the adapter only while teacherlist2 holds at most 2 rows; with
		// more, the adapter shows teacherlist2 as it stands.
		if (teacherlist2.size() == 0 && teacherlist.size() > 0) {
			Log.v("TAG", "有新数据首次加载" + teacherlist.size());
			aboutClasschooseTeacherAdapter.addData(teacherlist);
		} else if (teacherlist2.size() > 0 && teacherlist2.size() <= 2
				&& teacherlist.size() > 0) {
			Log.v("TAG", "有新数据再次加载" + teacherlist.size());
			aboutClasschooseTeacherAdapter.addData(teacherlist);
		}
		Log.v("TAG", "teacherlist2.size()" + teacherlist2.size());
		// Footer hint by reply size: 0 shows No_data, 1 or 2 shows Pull_down_to_refresh, and more
		// than 2 shows more_data and turns off pull-to-refresh, leaving load-more to fetch again.
		if (list.size() == 0) {
			about_class_list.resetFootHintTextView(getResources().getString(R.string.No_data),
					getString(R.string.release_refresh),getResources().getColor(R.color.black));
			about_class_list.setPullLoadEnable(true);
		} else if (list.size() <= 2) {
			about_class_list.resetFootHintTextView(getResources()
					.getString(R.string.Pull_down_to_refresh),
					getString(R.string.release_refresh),
					getResources().getColor(R.color.black));
			about_class_list.setPullLoadEnable(true);
		}
		if (list.size() > 2) {
			about_class_list.resetFootHintTextView(getResources()
					.getString(R.string.more_data),
					getString(R.string.release_refresh),
					getResources().getColor(R.color.black));
			about_class_list.setPullRefreshEnable(false);
			about_class_list.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reissues the request with the current id.
		requestTeacherinfo();
	}

	@Override
	public void onLoadMore() {
		// Load-more acts only after a reply with more than 2 rows: the latest full list becomes
		// the shown list, then a new request goes out. The no-new-data toast checks teacherlist
		// from the previous reply, since the new request answers asynchronously.
		if (id > 2) {
			teacherlist2.clear();
			teacherlist2.addAll(teacherlist3);
			aboutClasschooseTeacherAdapter.notifyDataSetChanged();
			requestTeacherinfo();
			if (teacherlist.size() == 0) {
				Log.v("TAG", "无新" + teacherlist2.size());
				Toast.makeText(
						this,
						getResources().getString(R.string.No_new_data),
						Toast.LENGTH_SHORT).show();
			}
		}
		about_class_list.stopLoadMore();
	}

	/**
	 * Splits the gap between the two millisecond times into whole minutes and leftover seconds;
	 * for example, 125000 ms gives min 2 and sed 5. A positive gap shows the waiting panel and
	 * starts the countdown; zero or less shows the resubmit button at once.
	 */
	private void setlastTime(int nowTime,int vaildTime) {
		int spaceTime = vaildTime - nowTime;
		long mm = 0;
		long ss = 0;
		if (spaceTime > 0) {
			about_class_lasttime_btn.setVisibility(View.GONE);
			about_class_lasttime_relat.setVisibility(View.GONE);
			about_class_msg.setVisibility(View.VISIBLE);
			mm=spaceTime/(1000*60);
			ss=(((long)spaceTime)/((long)1000))-mm*60;
			min=(int)mm;
			sed=(int)ss;
			
			// If a countdown thread is still running, it is interrupted and a new one starts
			// from the new min and sed.
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
			isrun = true;
			thread = new Thread(gototimeout);
			thread.start();
		} else {
			about_class_lasttime_btn.setVisibility(View.VISIBLE);
			about_class_lasttime_relat.setVisibility(View.VISIBLE);
			about_class_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * Countdown start values, read once by the thread when it starts.
	 */
	private int min = 0;
	private int sed = 0;
	/**
	 * Shared between the countdown thread and the main thread: the thread loops while it is true,
	 * and the handler or onDestroy clears it.
	 */
	private boolean isrun = false;
	private Thread thread;

	/**
	 * Counts local copies of min and sed down once a second; from 1:00 the first tick gives 0:59.
	 * At 0:00 it posts message 0 to handler on each pass until isrun turns false. An interrupt
	 * during sleep ends the thread.
	 */
	Runnable gototimeout = new Runnable() {

		@Override
		public void run() {
			int m=min;
			int s=sed;
			while (isrun) {
				try {
					Thread.sleep(1000);
					if (m == 0 && s == 0) {
						handler.sendEmptyMessage(0);
					} else if (s != 0) {
						s--;
					} else {
						s=59;
						m--;
					}
				} catch (InterruptedException e) {

					return;
				}
			}
		}
	};
	/**
	 * Runs on the main thread when time is up: shows the resubmit button and hides the waiting
	 * panel. Only when the reply had no teachers does it offer a resubmit dialog and clear isrun,
	 * which stops the countdown; otherwise isrun stays set.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			about_class_lasttime_btn.setVisibility(View.VISIBLE);
			about_class_lasttime_relat.setVisibility(View.VISIBLE);
			about_class_msg.setVisibility(View.GONE);
			if (isrun) {
				if (list.size() == 0) {
					ShowDialog2 sd = new ShowDialog2(
							AboutClassChooseActivity.this,
							getResources().getString(R.string.Prompt),
							getResources().getString(R.string.Rush_hour_moment),
							getResources().getString(R.string.Again),
							getResources().getString(R.string.Later),
							new ShowDialog2.OnExitListener() {

								@Override
								public void onSure() {
									// Trying again resends the order just as the resubmit button
									// does.
									requestsubmit();
								}

								@Override
								public void onCancel() {

								}
							});
					sd.show();
					isrun = false;
				}
			}
		}
	};
	
	/**
	 * Country names indexed by nationality code minus one; index 9 also serves code 0.
	 */
	String[] listsNationality={"中国","美国","加拿大","澳大利亚","新西兰","英国","中国台湾","中国香港","爱尔兰","其它"};
	/**
	 * Shows the detail dialog for row id of list; the parameter hides the static id. The voice
	 * download starts and any playing voice stops before the dialog's views are bound, and mpl
	 * becomes the player callback, so its animation targets this dialog's voice icon.
	 */
	public void creatRankdialog(final int id) {
		final AlertDialogView alertDialogView = new AlertDialogView(
				AboutClassChooseActivity.this, R.layout.dialog_aboutclass_showteacherinfo);
		alertDialogView.show();
		final GetOrderBean gob = list.get(id);
		downLoadAskVoice(gob);
		SimpleMediaPlayer.getInstance().stopRecord();
		SimpleMediaPlayer.getInstance().setMediaOnCallback(mpl);
		stranger_intro = (TextView) alertDialogView.findViewById(R.id.stranger_intro);
		stranger_country = (TextView) alertDialogView.findViewById(R.id.stranger_country);
		teacherinfo_head=(CircleImageView) alertDialogView.findViewById(R.id.teacherinfo_head);
		teacherinfo_name=(TextView) alertDialogView.findViewById(R.id.teacherinfo_name);
		rl_content_ask=(RelativeLayout) alertDialogView.findViewById(R.id.rl_content_ask);
		tv_status_ask=(TextView) alertDialogView.findViewById(R.id.tv_status_ask);
		pb_status_ask=(ProgressBar) alertDialogView.findViewById(R.id.pb_status_ask);
		iv_voice_ask=(ImageView) alertDialogView.findViewById(R.id.iv_voice_ask);
		
		// Codes 1 to 10 map to indexes 0 to 9 and code 0 falls to index 9; for example code 3
		// shows 加拿大. The code must be a number from 0 to 10 to stay inside the array.
		int nation=Integer.parseInt(gob.getTeacherNationality())-1;
		switch (nation) {
		case -1:
			stranger_country.setText(listsNationality[9]);
			break;

		default:
			stranger_country.setText(listsNationality[nation]);
			break;
		}
		stranger_intro.setText(gob.getTeacherIntro());
		if (!TextUtils.isEmpty(gob.getHeadImgUrl())) {
			HeadImage.displayHeadimg(teacherinfo_head, gob.getHeadImgUrl(),
					gob.getTeacherId() + "", 1,
					this);
		} else {
			teacherinfo_head.setImageResource(R.drawable.default_head_img);
		}
		teacherinfo_name.setText(gob.getTeacherName());
		// Play length is shown with a trailing double quote.
		tv_status_ask.setText(gob.getTeacherPlayLength()+"\"");
		rl_content_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When Download.checkUrl returns false for the voice URL, the URL is played
				// directly; otherwise the path from Download.getLocalPath is played. Any exception
				// is only printed.
				try {
					if (!Download.checkUrl(gob.getTeacherVoiceUrl(),
							2)) {
						SimpleMediaPlayer.getInstance().playRecord(
								gob.getTeacherVoiceUrl());
					} else {
						String localPath = Download
								.getLocalPath(
										2,
										gob.getTeacherVoiceUrl());
						SimpleMediaPlayer.getInstance().playRecord(localPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_rank=(Button) alertDialogView.findViewById(R.id.btn_rank);
		btn_rank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback stops before the dialog closes, so the voice does not outlast it.
				SimpleMediaPlayer.getInstance().stopRecord();
				alertDialogView.cancel();
			}
		});
		
	}

	/**
	 * Starts a VoiceDownloadForAboutClass download only when Download.checkUrl returns false, the
	 * same test the play handler uses; exceptions are printed and ignored.
	 */
	private void downLoadAskVoice(GetOrderBean getOrderBean) {
		try {
			if (!Download.checkUrl(getOrderBean.getTeacherVoiceUrl(),
					2)) {
				VoiceDownloadForAboutClass mvd = new VoiceDownloadForAboutClass(
						this, getOrderBean);
				mvd.performDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Player callbacks switch iv_voice_ask between the animated playing image and the still image,
	 * using the views bound by the latest creatRankdialog call.
	 */
	MediaPlayerListener02 mpl=new MediaPlayerListener02(){
		@Override
		public boolean onStart(int code) {
			Log.v("TAG", "onStart");
			// A running animation from an earlier play is stopped and the icon reset before the
			// new one is loaded and started.
			if (animationDrawable != null) {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				iv_voice_ask
						.clearAnimation();
				iv_voice_ask
						.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			}
			iv_voice_ask
					.setImageResource(R.anim.chatting_item_msg_voice_ani);
			// The drawable loaded from the animation resource is cast to AnimationDrawable and
			// kept so later callbacks can stop it.
			animationDrawable = (AnimationDrawable) iv_voice_ask
					.getDrawable();
			animationDrawable.start();
			return super.onStart(code);
		}
		
		@Override
		public void onPrepare(int code) {
			// stop animation
			super.onPrepare(code);
			switch (code) {
			case 0:
				// Code 0 stops the animation only if one exists and is running. Codes 2 and 3 stop
				// it whenever one exists.
				if (animationDrawable != null
						&& animationDrawable.isRunning()) {
					animationDrawable.stop();
					iv_voice_ask
							.clearAnimation();
					iv_voice_ask
							.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
				}
				break;
			case 2:
			case 3:
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				iv_voice_ask
						.clearAnimation();
				iv_voice_ask
						.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
				break;
			default:
				break;
			}
		}
		
		@Override
		public boolean onFinish() {
			// stop animation
			Log.v("TAG", "onFinish");
			Log.v("TAG", "放录音结束");
			// Relies on onStart having set animationDrawable, whereas onFail checks for null.
			animationDrawable.stop();
			iv_voice_ask
					.clearAnimation();
			iv_voice_ask
					.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			// The player is stopped as well once the clip ends.
			SimpleMediaPlayer.getInstance().stopRecord();
			return super.onFinish();
		}
		@Override
		public boolean onFail() {
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			iv_voice_ask
					.clearAnimation();
			iv_voice_ask
					.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			SimpleMediaPlayer.getInstance().stopRecord();
			return super.onFail();
		}
		
	};

	@Override
	public boolean onLongClick(View v) {
		// Returns false so long presses are not consumed.
		return false;
	}
	 
}
