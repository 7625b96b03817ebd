/*
 * Lets a user hold a mic button to record a voice request, play it back or delete it, hear a
 * sample voice reply fetched from the server, and pass the recording on to a purchase screen.
 * onCreateView builds the three wave animations and registers a broadcast receiver and the chat
 * observable, then initView finds the views, setOnClick wires the listeners and initData starts
 * the index request. That request's callback fills the prices and either downloads or locates the
 * reply audio. The recording's state (hasvoice, tempPath, tempTime, tempName) lives in static
 * fields, so it outlives one view, and onStart rebuilds the recorded-state UI from it. whichVoice
 * tells the shared media player callback which indicator to start and stop, the progress ring or
 * the frame animation; onResume resets it and installs the callback, and onStop stops playback and
 * clears the callback.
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.chat.MsgDownload02;
import com.weltaren.android.utt.ui.chat.MsgStatus02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.contentobserver.ClassroomChatmsgObservable;
import com.weltaren.android.utt.ui.my.BindPhoneNumberActivity;
import com.weltaren.android.utt.ui.my.EditPhoneNumberActivity;
import com.weltaren.android.utt.ui.staticclass.StaticClassThirdActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.utils.BaseTools;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.media.MediaOnCallback;
import com.weltaren.android.utt.utils.media.MediaPlayerListener02;
import com.weltaren.android.utt.utils.media.RecordUtilsClass;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.CircleProgressBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutClassFragment extends Fragment {

	private View root;

	private ImageView about_class_mic;

	/**
	 * Static so that the static handler and cancalWaveAnimation can reach it; it is reassigned on
	 * each initView.
	 */
	private static ImageView about_class_delvoice;

	private static TextView about_class_long;

	private static TextView about_class_press;

	private Button about_class_submit;

	private static ImageView wave1;

	private static ImageView wave2;

	private static ImageView wave3;

	private LinearLayout about_class_fromstaticclass;

	protected TextView topRight;

	/**
	 * True once a recording of at least one whole second is kept. It is static, so a new fragment
	 * instance still sees an earlier recording, and the touch listener stops recording while it is
	 * set.
	 */
	public static boolean hasvoice = false;

	private static float recodeTime = 0.0f;

	private static CircleProgressBar about_class_circleProgressBar;

	/**
	 * Kept recording length in whole seconds; it also sets the progress ring's speed, because
	 * timeThread sleeps tempTime*10 ms per step.
	 */
	private static float tempTime = 0f;

	/**
	 * Name of the kept recording: its start time in milliseconds as text.
	 */
	private static String tempName = null;

	/**
	 * Full file path of the kept recording, built as Constants.CHAT_VOICE_PATH plus targetPath.
	 */
	private static String tempPath = null;

	private int unitId;

	/**
	 * Volatile because timeThread reads it on a background thread while the UI thread sets and
	 * clears it.
	 */
	private static volatile boolean isrun = false;

	/**
	 * The most recent progress thread; a timeThread loop that is no longer this thread stops, so
	 * only one ring updater runs.
	 */
	private static volatile Thread progressThread = null;

	/**
	 * Gates the delayed messages that start wave2 and wave3, so they do nothing once the animation
	 * has been cancelled.
	 */
	private static boolean isrunani = false;

	/**
	 * Delay in ms between starting each wave: wave2 starts at 600 ms and wave3 at 1200 ms after
	 * wave1.
	 */
	private static final int ANIMATIONEACHOFFSET = 600;

	private AnimationSet aniSet;

	private static AnimationSet aniSet2;

	private static AnimationSet aniSet3;

	private String localPath;

	private ProgressBar pb_status_ask;

	private RelativeLayout rl_content_ask;

	private TextView tv_status_ask;

	private ClassroomChatMsgEntity03 entity;

	private ImageView iv_voice_ask;

	private ImageView aboutclass_head_img;

	private String userId;

	private GetOrderBean getOrderBean;

	private String userName;

	private String mobile;

	AnimationDrawable animationDrawable;

	private Button btn_rank;

	/**
	 * Which audio the shared player is handling: 0 none, 1 the user's own recording (progress
	 * ring), 2 the downloaded reply (frame animation on iv_voice_ask).
	 */
	private int whichVoice;

	private TextView staticclass_second_cntxt;

	private TextView staticclass_second_entxt;

	private Button staticclass_second_rbtn;

	private SharedPreferencesUtils utils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Three separate sets, so each wave view runs its own copy and the waves can be offset in
		// time.
		aniSet = getNewAnimationSet();
		aniSet2 = getNewAnimationSet();
		aniSet3 = getNewAnimationSet();
		root = inflater.inflate(R.layout.activity_about_class, container,
				false);
		utils = new SharedPreferencesUtils(getActivity());
		ClassroomChatmsgObservable.create().registerFragment(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("utt_notifyresetview");
		filter.setPriority(Integer.MAX_VALUE);
		// This receiver is unregistered in onDestroy, not onStop.
		// Only this app sends the action, so the receiver is kept from other apps where Android allows it
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(myReceiver, filter);
		}
		// Order matters: setOnClick uses views and topRight that initView assigns, and initData's
		// request callback writes into those views.
		initView();
		setOnClick();
		initData();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Puts back the recorded-state UI, because initView always hides the delete button and
		// hasvoice may already be true from an earlier instance.
		if (hasvoice) {
			about_class_delvoice.setVisibility(View.VISIBLE);
			about_class_mic.setImageDrawable(getResources().getDrawable(
					R.drawable.mic2));
			about_class_press.setText("点击回放");
		}

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 进度条
		about_class_circleProgressBar = (CircleProgressBar) root
				.findViewById(R.id.about_class_circleProgressBar);
		// 回复内容
		rl_content_ask = (RelativeLayout) root
				.findViewById(R.id.rl_content_ask);
		// 回复内容状态
		tv_status_ask = (TextView) root.findViewById(R.id.tv_status_ask);

		about_class_fromstaticclass = (LinearLayout) root
				.findViewById(R.id.about_class_fromstaticclass);
		// 进度条
		pb_status_ask = (ProgressBar) root.findViewById(R.id.pb_status_ask);
		iv_voice_ask = (ImageView) root.findViewById(R.id.iv_voice_ask);
		aboutclass_head_img = (ImageView) root
				.findViewById(R.id.aboutclass_head_img);
		aboutclass_head_img.setImageDrawable(BaseTools.getBitmapDrawable(
				getActivity(), R.drawable.aboutindex));
		about_class_mic = (ImageView) root.findViewById(R.id.about_class_mic);
		about_class_delvoice = (ImageView) root
				.findViewById(R.id.about_class_delvoice);
		about_class_long = (TextView) root.findViewById(R.id.about_class_long);
		about_class_press = (TextView) root
				.findViewById(R.id.about_class_press);

		// 还没有录音时不显示删除按钮
		about_class_delvoice.setVisibility(View.GONE);
		// 是否是从静态诗词跳过来的
		unitId = utils.getInt("unitId");
		// unitId is a saved preference that onStop resets to 0, so the banner shows only when a
		// value was stored before this view was created.
		if (unitId != 0) {
			about_class_fromstaticclass.setVisibility(View.VISIBLE);
			about_class_fromstaticclass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					creatRankdialog(unitId);
				}
			});

		}

		about_class_submit = (Button) root.findViewById(R.id.about_class_submit);
		wave1 = (ImageView) root.findViewById(R.id.wave1);
		wave2 = (ImageView) root.findViewById(R.id.wave2);
		wave3 = (ImageView) root.findViewById(R.id.wave3);
		// The title-bar view of the main activity; the listener set in setOnClick makes it open
		// the order record screen.
		topRight = MainActivity.myActivity.topRight;
		about_class_circleProgressBar.setVisibility(View.GONE);
		about_class_long.setVisibility(View.GONE);

	}

	/**
	 * 页面回到前台
	 */
	@Override
	public void onResume() {
		super.onResume();
		whichVoice = 0;
		Log.v("TAG", "onResume()");
		// The player is a singleton, so this callback replaces any other screen's, and all
		// playback events reach mpl until onStop clears it.
		SimpleMediaPlayer.getInstance().setMediaOnCallback(mpl);
	};

	/**
	 * 设置点击事件
	 */
	private void setOnClick() {
		/** 对方发送的语音回复 **/
		rl_content_ask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.v("TAG", "放录音" + localPath);
				// Set before playRecord so the player's onStart callback drives the frame
				// animation rather than the progress ring.
				whichVoice = 2;
				SimpleMediaPlayer.getInstance().playRecord(localPath);
			}
		});
		// 我的下单页点击
		topRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AboutClassStudentRecordActivity.class);

				startActivity(intent);

			}
		});
		// 录音按钮的触摸事件
		about_class_mic.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				Log.v("TAG", "about_class_mic-onTouch");
				Log.v("TAG", "hasvoice返回" + hasvoice);
				// Touches are handled only while no recording is kept. The touch then returns true
				// and consumes the gesture; with a recording kept it returns false, so the click
				// listener below gets the tap and plays it back.
				if (v.getId() == R.id.about_class_mic && !hasvoice) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						showWaveAnimation();
						curTime = System.currentTimeMillis();
						// Names the file after the press time in ms, for example
						// 1700000000000.amr, and the same value later becomes tempName.
						targetPath = curTime + ".amr";
						// 当触摸的时候开始录制录音
						try {
							RecordUtilsClass.startRecordNoDialog(targetPath,
									getActivity());

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("TAG", "开始录音出错");
						}
						// Set even when starting fails, so the release branch still runs
						// stopRecord and clears the waves.
						isRecord = true;
						// recordThread counts whole seconds while isRecord stays true, and after
						// 60 it posts to recordHandle, which stops the recording as a release
						// would.
						new Thread(recordThread).start();

						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						Log.v("TAG", "about_class_mic-onTouch----up");
						// isRecord is checked and cleared first so that only one of a finger
						// release and recordHandle's time limit ends a given recording.
						if (isRecord) {
							isRecord = false;
							cancalWaveAnimation();
							float recodeTime = 0.0f;
							try {
								recodeTime = RecordUtilsClass.stopRecord();
							} catch (Exception e) {
								Log.e("TAG", "录音停止处异常");
								e.printStackTrace();
							}

							Log.v("TAG", "recodeTime-onTouch---" + recodeTime);
							// A stop time of 0 or a cleared isSend means nothing is kept and the
							// mic stays ready to record.
							if (recodeTime != 0f && isSend) {
								// 取整秒，不足一秒按一秒算
								recodeTime = (long) recodeTime;
								if (recodeTime == 0) {
									recodeTime++;
								}
								about_class_delvoice.setVisibility(View.VISIBLE);
								about_class_mic.setImageDrawable(getResources()
										.getDrawable(R.drawable.mic2));
								about_class_press.setText("点击回放");
								tempPath = Constants.CHAT_VOICE_PATH
										+ targetPath;
								tempTime = recodeTime;
								tempName = curTime + "";
								about_class_long.setText(recodeTime + "");
								hasvoice = true;
							}
						}
						break;
					default:
						break;
					}
					int[] location = new int[2];
					int top = location[1];
				} else {
					Log.v("TAG", "about_class_mic-onTouch----返回");
					return false;
				}

				return true;
			}
		});

		/** 点击播放录音按钮 **/
		// 录音回放
		about_class_mic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("TAG", "about_class_mic-onClick-");
				// With no recording kept a tap does nothing, since recording happens in the touch
				// listener.
				if (hasvoice) {
					Log.v("TAG", tempPath + "==tempPath");
					whichVoice = 1;
					SimpleMediaPlayer.getInstance().playRecord(tempPath);

				}
			}
		});
		// 删除语音按钮的点击事件
		about_class_delvoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("TAG", "about_class_delvoice-onClick-");
				// Forgets the recording only in memory and resets the UI to the record state; the
				// audio file is left as is.
				about_class_delvoice.setVisibility(View.GONE);
				about_class_mic.setImageDrawable(getResources().getDrawable(
						R.drawable.mic));
				tempPath = null;
				tempTime = 0f;
				tempName = null;
				about_class_long.setText("");
				about_class_press.setText("按住录音");
				hasvoice = false;
			}
		});
		// 提交订单按钮
		about_class_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A phone number on the registered account is required before ordering; without
				// one, the else branch sends the user to add one.
				if (BaseApplication.getRegBean().getMobile() != null
						&& !BaseApplication.getRegBean().getMobile().trim().equals("")) {
					// All four recording fields must be set. Delete clears them together and a
					// kept recording sets them together, so they should agree.
					if (!hasvoice || tempPath == null || tempTime <= 0
							|| tempName == null) {
						Log.v("TAG", "无录音");
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.Please_record_your_request),
								Toast.LENGTH_LONG).show();

					} else {
						Intent intent = new Intent(getActivity(),
								AboutClassBuyActivity.class);
						intent.putExtra("videoPath", tempPath);
						intent.putExtra("videoName", tempName);
						intent.putExtra("videoTime", (long) tempTime);
						// getOrderBean is null until the index request succeeds, so an early tap
						// only shows the waiting message.
						if (getOrderBean != null) {
							intent.putExtra("WjPrice",
									getOrderBean.getWjPrice());
							intent.putExtra("ZjPrice",
									getOrderBean.getZjPrice());
							// unitId is passed only when the screen was opened from a static
							// lesson, so the purchase screen can link the order to it.
							if (unitId != 0) {
								intent.putExtra("unitId", unitId);
							}
							startActivity(intent);
						} else {
							Toast.makeText(
									getActivity(),
									getResources().getString(R.string.Waiting),
									Toast.LENGTH_LONG).show();
						}

					}

				} else {
					// Anonymous accounts go to the bind-phone screen and all others to the
					// edit-phone screen.
					if ("Y".equals(BaseApplication.getRegBean()
							.getIsAnonymous())) {//是匿名的
						Log.v("TAG", "这个事匿名登录");
						Intent intent = new Intent(getActivity(),
								BindPhoneNumberActivity.class);
						getActivity().startActivity(intent);
					} else {
						Log.v("TAG", "这个事第三方登录");
						Intent intent = new Intent(getActivity(),
								EditPhoneNumberActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});

	}

	/**
	 * 数据的初始化
	 */
	private void initData() {
		// Reads the account once here; requestinit sends userId as the uid parameter.
		userId = BaseApplication.getRegBean().getUserId();
		userName = BaseApplication.getRegBean().getName();
		mobile = BaseApplication.getRegBean().getMobile();
		requestinit();
	}

	/**
	 * 网络请求 约课首页数据
	 */
	private OnCallBackListener currLisinit = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// A code of 1 means success; any other code shows the server's message. parseInt
			// throws if the code is not a number.
			if (Integer.parseInt(result.getCode()) == 1) {
				Log.v("TAG", "约课首页数据回调成功" + result.getData());
				try {
					JSONObject jsonObject = new JSONObject(result.getData());
					// Throws JSONException if any of the four keys is missing or playLength is not
					// an int; the catch below then only logs it.
					getOrderBean = new GetOrderBean();
					getOrderBean.setVideoUrl(jsonObject.getString("videoUrl"));
					getOrderBean.setPlayLength(jsonObject.getInt("playLength"));
					getOrderBean.setZjPrice(jsonObject.getString("zjPrice"));
					getOrderBean.setWjPrice(jsonObject.getString("wjPrice"));
					// 下载语音
					entity = new ClassroomChatMsgEntity03();
					// Type "2" marks the entity as a voice message for the download and status
					// helpers.
					entity.setMsgType("2");
					entity.setMsgVideoUrl(getOrderBean.getVideoUrl());
					entity.setPlayLength(getOrderBean.getPlayLength());
					try {
						// checkUrl reports whether the audio is already stored locally. If it is
						// not, the reply stays unclickable until myReceiver sees the download
						// finish; if it is, localPath is set right away.
						if (!Download.checkUrl(entity.getMsgVideoUrl(), 2)) {
							Log.v("TAG", "地址不存在，下载");
							rl_content_ask.setClickable(false);
							new MsgDownload02(getActivity(), entity)
									.performDownload();
							MsgStatus02.init(getActivity(), entity,
									pb_status_ask, tv_status_ask);
						} else {
							Log.v("TAG", "地址存在");
							localPath = Download.getLocalPath(2,
									entity.getMsgVideoUrl());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Shows the reply length in seconds followed by a double quote mark, for example
				// 12".
				tv_status_ask.setText(getOrderBean.getPlayLength() + "\"");
			} else {
				Toast.makeText(getActivity(), result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 语音下载成功回调方法
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the progress bar and status text from the entity's download state on every
			// broadcast, whether or not the download has finished.
			MsgStatus02.init(getActivity(), entity, pb_status_ask, tv_status_ask);
			// Only a finished download enables the reply and sets the path that rl_content_ask's
			// click plays.
			if (entity.getIsFinish() == 1) {
				Log.v("TAG", "下载完成");
				rl_content_ask.setClickable(true);
				tv_status_ask.setVisibility(View.VISIBLE);
				pb_status_ask.setVisibility(View.GONE);
				// 播放语音的地址
				try {
					localPath = Download.getLocalPath(2,
							entity.getMsgVideoUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};
	static long curTime = 0;
	static String targetPath = null;
	/**
	 * Must be true for a stopped recording to be kept; the release branch and recordHandle both
	 * check it.
	 */
	static boolean isSend = true;
	private boolean isRecord;

	/** 录音进度条的相关 */
	// 开始显示进度
	private void startProgress() {
		// Sets isrun and replaces progressThread before starting the new thread, so an older
		// timeThread sees that it is no longer current and stops.
		isrun = true;
		progressThread = new Thread(timeThread);
		progressThread.start();
		about_class_circleProgressBar.setVisibility(View.VISIBLE);
		about_class_mic.setImageDrawable(getResources().getDrawable(
				R.drawable.mic3));
		// Blocks delete while the recording plays, so the file is not dropped mid-playback.
		about_class_delvoice.setClickable(false);
	}

	// 停止显示进度
	private void stopProgress() {
		// Clearing isrun ends the running timeThread's loops at its next check.
		isrun = false;
		about_class_circleProgressBar.setVisibility(View.GONE);
		// Resetting to 0 means the next playback starts from an empty ring.
		about_class_circleProgressBar.setProgress(0);
		about_class_mic.setImageDrawable(getResources().getDrawable(
				R.drawable.mic2));
		about_class_delvoice.setClickable(true);
	}

	/** 用于显示进度的线程 **/
	private static Runnable timeThread = new Runnable() {
		@Override
		public void run() {
			int i = 0;
			// Once i passes 100, or stopProgress clears isrun, or a newer progress thread
			// starts, the inner loop ends and the thread finishes.
			while (isrun) {
				// Posts 101 steps, 0 to 100, each followed by a sleep of tempTime*10 ms. For a 5 s
				// recording that is 50 ms per step, so the ring fills in about 5 s, close to the
				// playback time.
				while (isrun && Thread.currentThread() == progressThread
						&& i <= 100) {
					handler.sendEmptyMessage(i++);
					try {
						Thread.sleep((int) (tempTime * 10));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

	};

	/** 更新播放进度，546/819 用于错开启动后两层波纹动画 **/
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The two wave message values never clash with progress values, which only run from 0
			// to 100.
			if (msg.what == 546 || msg.what == 819) {
				if (isrunani) {
					if (msg.what == 546) {
						wave2.startAnimation(aniSet2);
					} else if (msg.what == 819) {
						wave3.startAnimation(aniSet3);
					}
				}
			} else {
				// Any other value is a progress step from timeThread, set on the ring on the UI
				// thread.
				about_class_circleProgressBar.setProgress(msg.what);
			}
		};
	};
	MediaOnCallback mc = new MediaOnCallback() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}
	};

	MediaPlayerListener02 mpl = new MediaPlayerListener02() {

		@Override
		public boolean onStart(int path_status) {
			Log.v("TAG", "onStart");
			// Anything already showing is stopped first, so a replay begins from a reset ring or a
			// static reply icon.
			if (whichVoice != 0) {
				if (whichVoice == 1) {
					stopProgress();
				} else if (whichVoice == 2) {
					if (animationDrawable != null) {
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						iv_voice_ask.clearAnimation();
						iv_voice_ask
								.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
					}
				}
			}

			if (whichVoice != 0) {
				if (whichVoice == 1) {
					startProgress();
				} else if (whichVoice == 2) {
					// Swaps in the frame-animation drawable and starts it; the drawable is kept so
					// the stop paths can halt it.
					iv_voice_ask.setImageResource(R.anim.chatting_item_msg_voice_ani);
					animationDrawable = (AnimationDrawable) iv_voice_ask
							.getDrawable();
					animationDrawable.start();
				}
			}

			return super.onStart(path_status);
		}

		@Override
		public void onPrepare(int path_status) {
			super.onPrepare(path_status);
			Log.v("TAG", "onPrepare");
			// path_status is checked for the values 0, 2 and 3; any other value changes nothing
			// here.
			switch (path_status) {
			case 0:

				if (whichVoice != 0) {
					if (whichVoice == 1) {
						stopProgress();
					} else if (whichVoice == 2 && animationDrawable != null
							&& animationDrawable.isRunning()) {
						animationDrawable.stop();
						iv_voice_ask.clearAnimation();
						iv_voice_ask
								.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
					}
				}
				break;

			case 2:
				if (whichVoice != 0) {
					if (whichVoice == 1) {
						stopProgress();
					} else if (whichVoice == 2 && animationDrawable != null) {
						animationDrawable.stop();
						iv_voice_ask.clearAnimation();
						iv_voice_ask
								.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
					}
				}
				break;
			case 3:
				if (whichVoice != 0) {
					if (whichVoice == 1 && animationDrawable != null) {
						animationDrawable.stop();
						iv_voice_ask.clearAnimation();
						iv_voice_ask
								.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
					} else if (whichVoice == 2) {
						stopProgress();
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onFinish() {
			Log.v("TAG", "onFinish");

			if (whichVoice != 0) {
				if (whichVoice == 1) {

					stopProgress();
				} else if (whichVoice == 2 && animationDrawable != null
						&& animationDrawable.isRunning()) {
					animationDrawable.stop();
					iv_voice_ask.clearAnimation();
					iv_voice_ask
							.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
				}
			}

			Log.v("TAG", "放录音结束");
			// Releases the player after each track ends, so the next tap starts a new playback.
			SimpleMediaPlayer.getInstance().stopRecord();
			return super.onFinish();
		}

		@Override
		public boolean onFail() {

			if (whichVoice != 0) {
				if (whichVoice == 1) {
					stopProgress();

				} else if (whichVoice == 2 && animationDrawable != null
						&& animationDrawable.isRunning()) {
					animationDrawable.stop();
					iv_voice_ask.clearAnimation();
					iv_voice_ask
							.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
				}
			}

			// Releases the player after a failure too, and resets the same indicators as onFinish.
			SimpleMediaPlayer.getInstance().stopRecord();
			return super.onFail();
		}

	};

	/** 录音计时，满60秒自动停止录音 **/
	private Runnable recordThread = new Runnable() {
		@Override
		public void run() {
			int time = 0;
			// Counts seconds only while recording. A release clears isRecord, and the loop exits
			// after its current one-second sleep.
			while (isRecord) {
				try {
					Thread.sleep(1000);
					time++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Every check from the 60th second on posts to recordHandle, and the loop ends
				// once that handler clears isRecord.
				if (time >= 60) {
					recordHandle.sendEmptyMessage(0);
				}
			}
		}
	};
	Handler recordHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the UI thread and repeats the release steps: it stops the waves and
			// recorder, rounds the time and keeps the recording.
			isRecord = false;
			cancalWaveAnimation();
			float recodeTime = 0.0f;
			recodeTime = RecordUtilsClass.stopRecord();
			Log.v("TAG", "recodeTime-onTouch---" + recodeTime);
			if (recodeTime != 0f && isSend) {
				// Same rounding as the release path: 60.4 becomes 60, and anything under one
				// second becomes 1.
				recodeTime = (long) recodeTime;
				if (recodeTime == 0) {
					recodeTime++;
				}
				about_class_delvoice.setVisibility(View.VISIBLE);
				about_class_mic.setImageDrawable(getResources().getDrawable(
						R.drawable.mic2));
				about_class_press.setText("点击回放");
				tempPath = Constants.CHAT_VOICE_PATH + targetPath;
				tempTime = recodeTime;
				tempName = curTime + "";
				about_class_long.setText(recodeTime + "");
				hasvoice = true;
			}
		};
	};

	/**
	 * 声音波纹动画
	 */
	private AnimationSet getNewAnimationSet() {
		// Passing true makes both child animations share this set's interpolator.
		AnimationSet as = new AnimationSet(true);
		// Grows each wave from its own size to 2.3 times, about its center, while the alpha
		// animation below fades it from 1.0 to 0.1.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(1800);
		sa.setRepeatCount(Animation.INFINITE);
		AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);
		aniAlp.setRepeatCount(Animation.INFINITE);
		// The set's 1800 ms duration also applies to the alpha animation, which sets no duration
		// of its own.
		as.setDuration(1800);
		as.addAnimation(sa);
		as.addAnimation(aniAlp);
		return as;
	}

	// 显示动画
	private void showWaveAnimation() {
		Log.v("TAG", "开始动画");
		// Must be set before the delayed messages arrive, or the handler would skip starting wave2
		// and wave3.
		isrunani = true;
		wave1.startAnimation(aniSet);
		handler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
		handler.sendEmptyMessageDelayed(819, ANIMATIONEACHOFFSET * 2);
		return;
	}

	// 停止动画
	private static void cancalWaveAnimation() {
		// Cleared first, so wave messages still in the queue after a short press do not restart
		// wave2 or wave3.
		isrunani = false;
		Log.v("TAG", "取消动画");
		wave1.clearAnimation();
		wave2.clearAnimation();
		wave3.clearAnimation();
		return;
	}

	/**
	 * 约课首页数据的网络请求
	 */
	private void requestinit() {
		// Posts the current user's id to the lesson index endpoint, and currLisinit receives the
		// result.
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(),
				"lessonAppoint_index.do", new Object[] { "uid" },
				new Object[] { userId }, currLisinit, false);
	}

	/**
	 * 暂停后台时访问方法
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Stops any playback and removes the callback, so no events reach this fragment while it
		// is hidden.
		SimpleMediaPlayer.getInstance().stopRecord();
		SimpleMediaPlayer.getInstance().stopMediaOnCallback();
		if (whichVoice != 0) {
			if (whichVoice == 1) {
				stopProgress();
			} else if (whichVoice == 2) {
				if (animationDrawable != null && animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				iv_voice_ask.clearAnimation();
				iv_voice_ask
						.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			}
		}
		// Clears the saved lesson id, so the static-lesson banner is not shown again unless a new
		// id is stored.
		utils.setInt("unitId", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Errors are ignored, for example when the receiver is already unregistered.
			getActivity().unregisterReceiver(myReceiver);
		} catch (Exception e) {
		}
		ClassroomChatmsgObservable.create().unregisterFragment(this);
	}

	/**
	 * 创建一个弹出窗 创建静态诗词与子代联动时的窗口
	 */
	private void creatRankdialog(int unitId) {
		final AlertDialogView alertDialogView = new AlertDialogView(
				getActivity(), R.layout.dialog_staticclass_second);
		alertDialogView.show();
		// Stops any playing audio while the dialog is open.
		SimpleMediaPlayer.getInstance().stopRecord();
		btn_rank = (Button) alertDialogView.findViewById(R.id.btn_rank);
		staticclass_second_rbtn = (Button) alertDialogView
				.findViewById(R.id.staticclass_second_rbtn);
		staticclass_second_cntxt = (TextView) alertDialogView
				.findViewById(R.id.staticclass_second_cntxt);
		staticclass_second_entxt = (TextView) alertDialogView
				.findViewById(R.id.staticclass_second_entxt);

		btn_rank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogView.cancel();

			}
		});
		if (unitId != 0) {
			// Looks up the lesson row by id in the local database; with no match the dialog keeps
			// its default texts and its right button gets no action.
			List<StaticClassCategoryChild> list = BaseApplication
					.getmDbInfor().findAllByWhere(
							StaticClassCategoryChild.class, "id = " + unitId);
			Log.v("TAG", "约课返回" + list.size());
			if (list.size() > 0) {
				final StaticClassCategoryChild sccc = list.get(0);
				staticclass_second_cntxt.setText(sccc.getCnTitle());
				staticclass_second_entxt.setText(sccc.getEnTitle());
				staticclass_second_rbtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										StaticClassThirdActivity.class);
								intent.putExtra("id", sccc.getId());
								// Brings an existing lesson screen to the front instead of
								// stacking a new one.
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								getActivity().startActivity(intent);

								alertDialogView.cancel();
							}
						});
			}

		}
	}

}
