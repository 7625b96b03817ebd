/*
 * Activity that shows one classroom chat session in two lists, teacher messages and student
 * messages, for the session bean passed in the intent. On create it registers with the
 * chat-message observable, loads the first database page of each list for the session's time
 * window, and asks the server instead when that page is empty. It then binds the views and either
 * hides the input bar for a session that is not on class or tells the server the user entered the
 * classroom. Sending text or voice first appends a pending message to the student list through
 * refresh, then posts it. The server reply updates the message's id, time and send status, which
 * the student adapter redraws. Pull-to-refresh on either list pages older rows from the database
 * and falls back to the network using the oldest loaded send time.
 */
package com.weltaren.android.utt.ui.classroomchat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.net.netinterface.ClassesChatChatRecords;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.chat.SendTimeComparator02;
import com.weltaren.android.utt.ui.chat.expr.FaceRelativeLayout;
import com.weltaren.android.utt.ui.classroomchat.adapter.ClassroomStudentChatMsgAdapter;
import com.weltaren.android.utt.ui.classroomchat.adapter.ClassroomTeacherChatMsgAdapter;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.contentobserver.ClassroomChatmsgObservable;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.media.MediaPlayerListener;
import com.weltaren.android.utt.utils.media.MyMediaPlayer;
import com.weltaren.android.utt.utils.media.RecordUtilsClass;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.weltaren.android.utt.utils.strong.StrongDbFindByPage;
import com.weltaren.android.utt.utils.strong.StrongDisplayImg;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.GuideDialogView;
import com.weltaren.android.utt.xlistview.MsgListView;
import com.weltaren.android.utt.xlistview.MsgListView.IXListViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂聊天界面
 * */

public class ClassroomChatDetailActivity02 extends BaseActivity implements OnClickListener, OnTouchListener{
	/**
	 * Log tag used for the diagnostic line written in initView.
	 */
	private  final static String tag = "ClassroomChatDetailActivity02";
	/**
	 * True only between onResume and onPause; being public and static, it can be read without a
	 * reference to the activity.
	 */
	public  static boolean isForeground = false;
	
	private MsgListView mlv_teacherchat;// tab1老师  listview
	private ClassroomTeacherChatMsgAdapter mTeacherChatMsgAdapter;
	/**
	 * Backing list handed to the teacher adapter, re-sorted with SendTimeComparator02 after every
	 * import; it is final so the adapter keeps pointing at the same list.
	 */
	private final List<ClassroomChatMsgEntity03> mTeacherChatList = new ArrayList<ClassroomChatMsgEntity03>();
	
	
	private MsgListView mlv_studentchat;//tab2学生 listview
	private ClassroomStudentChatMsgAdapter mStudentChatMsgAdapter;
	/**
	 * Backing list of the student adapter; it also receives messages sent from this screen through
	 * refresh, and refreshSendStatus redraws them.
	 */
	private final List<ClassroomChatMsgEntity03> mStudentChatList = new ArrayList<ClassroomChatMsgEntity03>();
	
	
	private Button mBtnSendMsg;//发送文字
	private Button mBtnSendRecord;//发送语言
	private EditText mEditTextContent;
	
	private Button mBtnBack;//返回按钮
	private RelativeLayout top;
	private TextView theme;//标题文本
	private ImageView theme_right_iv;//箭头图标
	private TextView right_tv;//详情按钮
	private RelativeLayout rl_bottom;
	
	private TextView tv_cutting_bg;
	 
	/**
	 * Copied from the shared preference "autoSkipFlag"; 0 means the guide dialog has not yet been
	 * shown for a session that is not on class.
	 */
	private int autoSkipFlag = 0;
	private  int flag = 0;
	   
	private String userId;
	private String userName;
	private String classId;
	
	/**
	 * Deserialized from the intent extra "ClassroomChatBean" in initData. It supplies the schedule
	 * id, the time window for database paging, the on-class flag and the contents of the detail
	 * dialog, and it is dereferenced without a null check.
	 */
	private ClassroomChatBean03 classroomChatBean;//所选择聊天时间段
	private AlertDialogView mAlertDialogView;
	private RelativeLayout relativeLayout;
	/**
	 * True while the arrow is turned 180 degrees and the detail dialog opened by themeShowDialog
	 * is considered open.
	 */
	private Boolean arrowsFlag=false;
	
	private FaceRelativeLayout frl;
	private TextView title;
	private TextView dialog_content;
	private ImageView picture;
	private LinearLayout voice;
	private SharedPreferencesUtils utils;
	
	/**
	 * Time in milliseconds of the last press on the record button; it names the recorded file and
	 * becomes the voice message's send time.
	 */
	long curTime=0;
	
	private RelativeLayout rl_history_chat_bottom;
	private Button schedule_ask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail02);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Registered in the stack shared through BaseActivity and removed again in onDestroy.
		stack.add(this);
		
		// Registration is undone in onDestroy; without that, the observable would keep a reference
		// to a destroyed activity.
		ClassroomChatmsgObservable.create().registerObserver(this);
		
		utils=new SharedPreferencesUtils(ClassroomChatDetailActivity02.this);
		
		// initData runs before initView, so database rows imported here fill the lists while the
		// adapters and list views are still null. The importers' null checks then skip the redraw,
		// and initView binds the adapters over the already filled lists.
		initData();
		
		initView();
	}
	
	private void initData() {
		classId = BaseApplication.getRegBean().getClassesId();
		userId = BaseApplication.getRegBean().getUserId();
		userName = BaseApplication.getRegBean().getName();
		
		classroomChatBean = (ClassroomChatBean03) getIntent().getSerializableExtra("ClassroomChatBean");
		
		// First student page, with offset 0, role "S", and rows limited to the session's start and
		// end times. A non-empty page is imported; otherwise the server is asked with a load time
		// of 0.
		List<ClassroomChatMsgEntity03> s_msgList = StrongDbFindByPage.findClassroomChatMsgByPage(0,classId,"S",classroomChatBean.getStartTime(),classroomChatBean.getEndTime());
		
		if(s_msgList!=null&&s_msgList.size()!=0){
			importDataForStudentChatList(s_msgList);
		}else {
			// The listener only ends the pull-to-refresh state. It dereferences mlv_studentchat,
			// which initView assigns right after initData returns.
			new ClassesChatChatRecords(this, classId, null, classroomChatBean.getId(), "S", 0, new BaseListener() {

				@Override
				public void onFinished() {
					mlv_studentchat.stopRefresh();
				}

				@Override
				public void onFail() {
					mlv_studentchat.stopRefresh();
				}
			}).request();
		}
		
		
		// Same first-page load as for students, using role "T" for teacher messages.
		List<ClassroomChatMsgEntity03> t_msgList = StrongDbFindByPage.findClassroomChatMsgByPage(0,classId,"T",classroomChatBean.getStartTime(),classroomChatBean.getEndTime());
		
		if(t_msgList!=null&&t_msgList.size()!=0){
			importDataForTeacherChatList(t_msgList);
		}else {
			Log.v("TAG", "数据库为空，网络请求");
			new ClassesChatChatRecords(this, classId, null, classroomChatBean.getId(), "T", 0, new BaseListener() {

				@Override
				public void onFinished() {
					mlv_teacherchat.stopRefresh();
				}

				@Override
				public void onFail() {
					mlv_teacherchat.stopRefresh();
				}
			}).request();
		}
		
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		
		tv_cutting_bg=(TextView) findViewById(R.id.tv_cutting_bg);
		
		mlv_teacherchat=(MsgListView) findViewById(R.id.mlv_teacherchat);
		// Loading at the bottom is disabled on both lists; only pull-down refresh, which loads
		// older pages, is used.
		mlv_teacherchat.setPullLoadEnable(false);
		mlv_teacherchat.setXListViewListener(mlv_teacherchatIXListViewListener);
		
		
		mlv_studentchat=(MsgListView) findViewById(R.id.mlv_studentchat);
		mlv_studentchat.setPullLoadEnable(false);
		mlv_studentchat.setXListViewListener(mlv_studentchatIXListViewListener);
		
		
		// Unlike the student adapter, the teacher adapter also receives the schedule id and the
		// on-class flag.
		mTeacherChatMsgAdapter = new ClassroomTeacherChatMsgAdapter(this,
				mTeacherChatList,classroomChatBean.getId(),classroomChatBean.getIsOnClass());
		mlv_teacherchat.setAdapter(mTeacherChatMsgAdapter);
		
		mStudentChatMsgAdapter = new ClassroomStudentChatMsgAdapter(this,
				mStudentChatList);
		mlv_studentchat.setAdapter(mStudentChatMsgAdapter);
		
		// Jumps both lists to their last position so the newest messages are visible on entry.
		mlv_studentchat.setSelection(mlv_studentchat.getCount()-1);
		mlv_teacherchat.setSelection(mlv_teacherchat.getCount()-1);
		
		mBtnSendMsg = (Button) findViewById(R.id.btn_sendmsg);
		mBtnSendMsg.setOnClickListener(this);
		
		mBtnSendRecord = (Button) findViewById(R.id.btn_sendrecord);
		mBtnSendRecord.setOnTouchListener(this);
		//顶部
		top=(RelativeLayout) findViewById(R.id.topChangeBg);
		
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.setOnClickListener(this);

		theme=(TextView) findViewById(R.id.theme);
		theme.setText(BaseApplication.getRegBean().getClassesName());
		
		theme_right_iv=(ImageView) findViewById(R.id.theme_right_iv);
		theme_right_iv.setVisibility(View.GONE);
		
		right_tv=(TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setBackgroundResource(R.drawable.xiangqing);
		right_tv.setOnClickListener(this);
		
		frl = (FaceRelativeLayout) findViewById(R.id.include_bottom);
		
		rl_history_chat_bottom=(RelativeLayout) findViewById(R.id.rl_history_chat_bottom);
		schedule_ask=(Button) findViewById(R.id.schedule_ask);
		schedule_ask.setOnClickListener(this);
		
		Log.i(tag,"frl = "+frl);
		//根据认证状态给界面按钮设置文字
		if("Y".equals(BaseApplication.getRegBean().getIsAuth())){
			schedule_ask.setText(getResources().getString(R.string.goto_about_getclass));
		}
		//1、获取标记
		autoSkipFlag=utils.getInt("autoSkipFlag");
		
		// Only the exact value "N" takes this branch, which hides the input bar and the student
		// list and shows the bottom bar with schedule_ask. Any other value, including null, counts
		// as on class and calls requestOnclass.
		if("N".equals(classroomChatBean.getIsOnClass())){//未上课，就让底部消失，显示老师的tab
			
			frl.setVisibility(View.GONE);
			rl_history_chat_bottom.setVisibility(View.VISIBLE);
			mlv_studentchat.setVisibility(View.GONE);
			tv_cutting_bg.setBackgroundColor(getResources().getColor(R.color.white));
			
			//2、首次进入该界面就进行提示
			switch (autoSkipFlag) {
			case 0:
				showHintDialog();
				utils.setInt("autoSkipFlag", 1);
				break;

			default:
				break;
			}
		}else{//正在上课
			//回调接口  进入该界面的时候回调一次
			requestOnclass();
		}
		
	}
	
	/**
	 * Posts the schedule id to classesSchedule_goClassroom.do. A code of 1 is only logged; any
	 * other code shows the server's message as a toast.
	 */
	private void requestOnclass(){
		
		BaseApplication.mNetUtils.requestHttpsPost(ClassroomChatDetailActivity02.this, "classesSchedule_goClassroom.do?",
				new Object[] { "scheduleId"},
				new Object[] { classroomChatBean.getId()},
				new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							Log.v("TAG", "正在上课回调成功"+result.getData());
							
						} else {
							Toast.makeText(ClassroomChatDetailActivity02.this, result.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, false);
	}
	
	
	private void showHintDialog() {
		GuideDialogView mGuideDialogView = new GuideDialogView(ClassroomChatDetailActivity02.this, R.layout.dialog_guide);
		mGuideDialogView.show();
	}
	
	/**
	 * Pull-down refresh for the teacher list. It uses the list view's count minus one, not the
	 * backing list size, as the database offset, and it reaches the network only when that page
	 * comes back empty.
	 */
	private IXListViewListener mlv_teacherchatIXListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			
			List<ClassroomChatMsgEntity03> msgList = StrongDbFindByPage
					.findClassroomChatMsgByPage(mlv_teacherchat.getCount()-1,classId,"T",classroomChatBean.getStartTime(),classroomChatBean.getEndTime());

			if (msgList != null && msgList.size() != 0) {
				importDataForTeacherChatList(msgList);
			} else {
				// Element 0 of the sorted list is passed as the point to load from, for example a
				// sendTime of "1500000000000" gives 1500000000000. An empty list sends 0, the same
				// value used for the first load. The string must be numeric for parseLong.
				long loadTime = 0;
				if (mTeacherChatList.size() != 0) {
					loadTime = Long.parseLong(mTeacherChatList.get(0).getSendTime());
				}
				new ClassesChatChatRecords(ClassroomChatDetailActivity02.this, classId, null, classroomChatBean.getId(), "T", loadTime, new BaseListener() {

					@Override
					public void onFinished() {
						mlv_teacherchat.stopRefresh();
					}

					@Override
					public void onFail() {
						mlv_teacherchat.stopRefresh();
					}
				}).request();
			}

		}

		@Override
		public void onLoadMore() {
			
		}
	};
	
	/**
	 * Mirror of the teacher listener for role "S", reading offset and load time from the student
	 * list and view.
	 */
	private IXListViewListener mlv_studentchatIXListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			
			List<ClassroomChatMsgEntity03> msgList = StrongDbFindByPage
					.findClassroomChatMsgByPage(mlv_studentchat.getCount()-1,classId,"S",classroomChatBean.getStartTime(),classroomChatBean.getEndTime());

			if (msgList != null && msgList.size() != 0) {
				importDataForStudentChatList(msgList);
			} else {
				long loadTime = 0;
				if (mStudentChatList.size() != 0) {
					loadTime = Long.parseLong(mStudentChatList.get(0).getSendTime());
				}
				new ClassesChatChatRecords(ClassroomChatDetailActivity02.this, classId, null, classroomChatBean.getId(), "S", loadTime, new BaseListener() {

					@Override
					public void onFinished() {
						mlv_studentchat.stopRefresh();
					}

					@Override
					public void onFail() {
						mlv_studentchat.stopRefresh();
					}
				}).request();
			}

		}

		@Override
		public void onLoadMore() {
			
		}
	};
	
	/**
	 * Stops any recording still running before the activity leaves the stack and unregisters from
	 * the observable.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ChatMediaPlayer.getInstance().stopRecord();
		
		stack.remove(this);
		
		//注销聊天消息的观察者
		ClassroomChatmsgObservable.create().unregisterObserver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The foreground flag is cleared before initNotification, which runs on both pause and
		// resume.
		isForeground = false;
		
		initNotification();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		isForeground = true;
		
		initNotification();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			right_tvOnClick();	
			break;
		case R.id.schedule_ask:
			// Sets MainActivity's static tabId to 2 before closing, so the tab choice is in place
			// when the previous screen comes back.
			MainActivity.tabId=2;
			finish();
			break;
		case R.id.btn_sendmsg:
			sendMsg();
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty input returns without building a message.
	 */
	private void sendMsg() {
		final String msgText = mEditTextContent.getText().toString();
		if("".equalsIgnoreCase(msgText)||msgText == null){
			return;
		}
		sendText();
	}
	
	/**
	 * 发送文本信息
	 */
	private void sendText() {
		// The message starts as outgoing (isComMeg 0), type "1" for text and role "S", with send
		// status 0 until the server answers. Its send time is the local clock, which the server's
		// sendTime replaces on success. Time visibility and date are derived by ChatUtils from
		// that local time.
		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {

			ClassroomChatMsgEntity03 chatMsgEntity_send = new ClassroomChatMsgEntity03();
			chatMsgEntity_send.setClassId(classId);
			chatMsgEntity_send.setIsComMeg(0);
			chatMsgEntity_send.setSendTime(System.currentTimeMillis() + "");
			chatMsgEntity_send.setSenderId(userId);
			chatMsgEntity_send.setMsgText(contString);
			chatMsgEntity_send.setMsgType("1");
			chatMsgEntity_send.setSenderName(userName);
			chatMsgEntity_send.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(chatMsgEntity_send));
			chatMsgEntity_send.setDate(ChatUtils.getDate(chatMsgEntity_send.getSendTime()));
			chatMsgEntity_send.setSenderRole("S");
			chatMsgEntity_send.setIsFinish(0);
			chatMsgEntity_send.setIsSendSuccess(0);

			// The input is cleared before the request starts, so the text survives only inside the
			// entity.
			mEditTextContent.setText("");

			mlv_studentchat.setSelection(mlv_studentchat.getCount()-1);

			requestNet_sendchatmsg(chatMsgEntity_send);
		}
	}
	
	//外部类调用
	public void refresh(final ClassroomChatMsgEntity03 entity) {
		if(mStudentChatList!=null&&mStudentChatList.contains(entity)){
			return;
		}
		if (mStudentChatMsgAdapter != null) {
			mStudentChatList.add(entity);
			mStudentChatMsgAdapter.notifyDataSetChanged();
			mlv_studentchat.setSelection(mlv_studentchat.getCount()-1);
		}
	}
	
	// 发送语音
	private float recodeTime = 0.0f;

	/**
	 * Builds the voice message from the press time. For a curTime of "1700000000000", the media
	 * url is "utt|1700000000000.amr". requestNet_sendchatmsg resolves that url back to a local
	 * file with Download.getLocalPath type 2. playLength is the whole-number length computed in
	 * onTouch.
	 */
	private void sendVoice(final String voicePath, final String curTime, final long recodeTime) {
		
		ClassroomChatMsgEntity03 chatMsgEntity_send = new ClassroomChatMsgEntity03();

		chatMsgEntity_send.setClassId(classId);
		chatMsgEntity_send.setMsgType("2");
		chatMsgEntity_send.setMsgVideoUrl("utt|"+curTime+".amr");
		chatMsgEntity_send.setSendTime(curTime);
		chatMsgEntity_send.setDate(ChatUtils.getDate(curTime));

		chatMsgEntity_send.setIsComMeg(0);
		chatMsgEntity_send.setPlayLength(recodeTime);
		chatMsgEntity_send.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(chatMsgEntity_send));
		chatMsgEntity_send.setSenderId(userId);
		chatMsgEntity_send.setSenderName(userName);
		chatMsgEntity_send.setSenderRole("S");
		chatMsgEntity_send.setIsFinish(0);
		chatMsgEntity_send.setIsSendSuccess(0);

		mlv_studentchat.setSelection(mlv_studentchat.getCount()-1);

		requestNet_sendchatmsg(chatMsgEntity_send);
	}
	
	/**
	 * 发送文本，语音 的网络请求
	 * 
	 * @param entity
	 */
	public void requestNet_sendchatmsg(final ClassroomChatMsgEntity03 entity) {
		
		refresh(entity);

		if ("1".equalsIgnoreCase(entity.getMsgType())) {

			BaseApplication.mNetUtils.requestHttpsPost(
					ClassroomChatDetailActivity02.this,
					"classesChat_sendClassesChatPrompt.do?", new Object[] {
							"scheduleId",
							"senderId",
							"classesId",
							"msgType",
							"msgText" }, new Object[] {classroomChatBean.getId(),
							entity.getSenderId(), entity.getClassId(),
							entity.getMsgType(), entity.getMsgText(), },
					new OnCallBackListener() {

						@Override
						public void onFail() {
							refreshSendStatus(entity, 2);
							Toast.makeText(ClassroomChatDetailActivity02.this, "发送失败请检查网络", Toast.LENGTH_LONG).show();
						}

						@Override
						public void OnCallBackData(BaseBean result) {

							// A code of 1 is treated as success, and the data must be a JSON
							// object with msgId and sendTime. A missing key raises JSONException,
							// which marks the message failed.
							if (Integer.parseInt(result.getCode()) == 1) {

								try {
									JSONObject jsonObject = new JSONObject(result.getData());
									String msgId = jsonObject.getString("msgId");
									String sendTime = jsonObject.getString("sendTime");

									entity.setMsgId(msgId);
									entity.setIsSendSuccess(1);
									entity.setSendTime(sendTime);

									// The entity is saved to the local database only after the
									// server has given it an id and send time, so unsent messages
									// are never stored.
									BaseApplication.mDb_INFOR.save(entity);
									refreshSendStatus(entity, 1);

									// Records the new message id against the schedule id; the text
									// path passes 2 and the voice path passes 1.
									CalculateDao.addOne(2, System.currentTimeMillis(), msgId, classroomChatBean.getId());

								} catch (JSONException e) {
									e.printStackTrace();
									refreshSendStatus(entity, 2);
								}
							} else {
								refreshSendStatus(entity, 2);
								Toast.makeText(ClassroomChatDetailActivity02.this, result.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					}, false);
			
		} else if ("2".equalsIgnoreCase(entity.getMsgType())) {

			String url = entity.getMsgVideoUrl();
			String mediaPath;
			// When the local path cannot be resolved, the method returns early. The message stays
			// in the list with status 0 and no request is made.
			try {
				mediaPath = Download.getLocalPath(2,
						url);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			File file = new File(mediaPath);
			
			try {
				// The stream is handed to requestHttpsPostFile with the file name. A missing file
				// marks the message failed (2) without any network call.
				FileInputStream fileInputStream = new FileInputStream(file);
				BaseApplication.mNetUtils.requestHttpsPostFile(
						ClassroomChatDetailActivity02.this,
						"classesChat_sendClassesChatPrompt.do?", new Object[] {
								"scheduleId",
								"senderId",
								"classesId",
								"msgType",
								"playLength",
								"msgFile" }, new Object[] { classroomChatBean.getId(),
								entity.getSenderId(), entity.getClassId(),
								entity.getMsgType(), entity.getPlayLength(),
								fileInputStream }, file.getName(),
						new OnCallBackListener() {

							@Override
							public void onFail() {
								refreshSendStatus(entity, 2);
								Toast.makeText(ClassroomChatDetailActivity02.this, "发送失败请检查网络", Toast.LENGTH_LONG).show();
							}

							@Override
							public void OnCallBackData(BaseBean result) {
								if (Integer.parseInt(result.getCode()) == 1) {
									try {
										JSONObject jsonObject = new JSONObject(result.getData());
										String msgId = jsonObject.getString("msgId");
										String sendTime = jsonObject.getString("sendTime");

										entity.setMsgId(msgId);
										entity.setIsSendSuccess(1);
										entity.setSendTime(sendTime);
										BaseApplication.mDb_INFOR.save(entity);
										refreshSendStatus(entity, 1);
										CalculateDao.addOne(1, System.currentTimeMillis(), msgId, classroomChatBean.getId());
									} catch (JSONException e) {
										
										e.printStackTrace();
										refreshSendStatus(entity, 2);
									}
								} else {
									refreshSendStatus(entity, 2);
									Toast.makeText(ClassroomChatDetailActivity02.this, result.getMessage(), Toast.LENGTH_LONG).show();
								}
							}
						}, false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				refreshSendStatus(entity, 2);
			}
		}
	}

	/**
	 * 将"老师"消息存入到集合中并刷新
	 */
	private void importDataForTeacherChatList(
			final List<ClassroomChatMsgEntity03> msgList) {
		// Adds only rows the list does not already contain, re-sorts, and redraws. Selecting index
		// msgList.size() puts the view near the row that was on top before older rows were
		// inserted above it. For example, 10 older rows loaded above 20 selects position 10.
		if (msgList == null || msgList.size() == 0) {
			return;
		}
		for (ClassroomChatMsgEntity03 entity : msgList) {
			if(!mTeacherChatList.contains(entity)){
				mTeacherChatList.add(entity);
			}
		}
		
		Collections.sort(mTeacherChatList, SendTimeComparator02.getInstance());
		
		if (mTeacherChatMsgAdapter != null) {
			mTeacherChatMsgAdapter.notifyDataSetChanged();
		}
		if (mlv_teacherchat != null) {
			mlv_teacherchat.setSelection(msgList.size());
			mlv_teacherchat.stopRefresh();
		}

	}
	
	
	
	/**
	 * Toggles the arrow and the detail dialog, stopping any recording first. Closing turns the
	 * arrow from 180 to 0 degrees; opening turns it from 0 to 180 and builds a new dialog.
	 * setFillAfter keeps the final angle.
	 */
	private void themeShowDialog() {
		//在收起的时候停止录音
		ChatMediaPlayer.getInstance().stopRecord();
	
		//消息 旋转动画的方向根据arrowsFlag 来改变
		if(arrowsFlag){
			//消失
			RotateAnimation rotateAnimation = new RotateAnimation(180,
					0f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotateAnimation.setFillAfter(true);
			theme_right_iv.startAnimation(rotateAnimation);
			
			arrowsFlag=false;
		}else{
			//显示
			RotateAnimation rotateAnimation = new RotateAnimation(0,
					180f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotateAnimation.setFillAfter(true);
			theme_right_iv.startAnimation(rotateAnimation);
			
			arrowsFlag=true;
			
			showDialog();
		}
	}
	
	
	
	
	/**
	 * A new dialog is built on every call. Tapping its shaded background dismisses it, turns the
	 * arrow back, clears arrowsFlag and stops playback.
	 */
	private void showDialog() {
		mAlertDialogView = new AlertDialogView(
				ClassroomChatDetailActivity02.this,
				R.layout.dialog_classroom_chatdetail, R.style.dialog,
				R.style.mystyle2);
		
		RelativeLayout relativeLayout = (RelativeLayout) mAlertDialogView.getView().findViewById(R.id.relativeLayout);
		
		//点击阴影弹出窗口消失
		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlertDialogView!=null){
					mAlertDialogView.dismiss();
					
					RotateAnimation rotateAnimation = new RotateAnimation(180,
							0f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF,
							0.5f);
					rotateAnimation.setFillAfter(true);
					theme_right_iv.startAnimation(rotateAnimation);
					
					arrowsFlag=false;
					//在收起的时候停止播放录音
					MyMediaPlayer.stopRecord();
				}
			}
		});
		
		
		dialog_content = (TextView) mAlertDialogView.getView().findViewById(R.id.content);
		dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		title=(TextView) mAlertDialogView.getView().findViewById(R.id.title);
		
		picture=(ImageView) mAlertDialogView.getView().findViewById(R.id.picture);
		
		
		//动态加载语音在这个布局动态显示
		voice=(LinearLayout) mAlertDialogView.getView().findViewById(R.id.voice);
		
		
		// voiceFile must be a JSON array of objects with "path" and "name". Each entry inflates
		// one clickable row whose local file is resolved with Download.getLocalPath type 9. Any
		// exception ends the loop, keeps the rows already added, and still fills title, content
		// and picture below.
		String voiceFileStr =classroomChatBean.getVoiceFile();
		try {
			JSONArray jsonArray=new JSONArray(voiceFileStr);
			voice.removeAllViews();
			for (int i = 0; i < jsonArray.length(); i++) {
				final LinearLayout textView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.voice_text, null);
				
				final ImageView ani_iv=(ImageView) textView.findViewById(R.id.ani_iv);
				
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				String voicefileUrl = jsonObject.getString("path");						
				final String voicefilePath = Download.getLocalPath(9, voicefileUrl);				
				// The value is not kept, but an entry without a "name" key throws here and ends
				// the loop through the outer catch.
				jsonObject.getString("name");
				
				// Decides the row's initial clickability: 0 starts a download, 1 is playable now,
				// and 2 stays unclickable with no retry.
				int status = voiceStatus(voicefilePath);

				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (voicefilePath == null) {
							Toast.makeText(ClassroomChatDetailActivity02.this,
									"无法获取录音文件", Toast.LENGTH_LONG).show();
							return;
						}
						
						MyMediaPlayer.playRecord(voicefilePath,
								new MediaPlayerListener() {

									@Override
									public void onStart() {
										// Playback swaps in the animation drawable and starts it;
										// onFinish restores the still first frame.
										ani_iv.setImageResource(R.anim.classroomchat_dialog_voice_ani);
										AnimationDrawable animationDrawable = (AnimationDrawable) ani_iv.getDrawable();
										animationDrawable.start();
									}

									@Override
									public void onFinish() {
										ani_iv.setImageResource(R.drawable.classroomchat_dialog_voice_ani_000);
									}
								});
						
						
					}
				});

				switch (status) {
				case 0:
					textView.setClickable(false);
					// The row and its icon are passed as extra arguments and come back in the
					// callback as objects[0] and objects[1]. The row becomes clickable only after
					// a finished download and stays disabled on failure.
					new Download(ClassroomChatDetailActivity02.this,
							9, voicefileUrl, false,
							new DownloadListener() {

								@Override
								public void onFail(Object... objects) {
									LinearLayout textView = (LinearLayout) objects[0];
									ImageView ani_iv=(ImageView) objects[1];
									ani_iv.setImageResource(R.drawable.classroomchat_dialog_voice_ani_000);
									textView.setClickable(false);
									
								}

								@Override
								public void onFinish(Object... objects) {
									LinearLayout textView = (LinearLayout) objects[0];
									ImageView ani_iv=(ImageView) objects[1];
									ani_iv.setImageResource(R.drawable.classroomchat_dialog_voice_ani_000);
									textView.setClickable(true);
								}
							}, textView,ani_iv).performDownload();
					break;

				case 1:
					textView.setClickable(true);
					ani_iv.setImageResource(R.drawable.classroomchat_dialog_voice_ani_000);
					break;

				case 2:
					textView.setClickable(false);
					ani_iv.setImageResource(R.drawable.classroomchat_dialog_voice_ani_000);
					
					break;

				default:
					break;
				}
				
				voice.addView(textView);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		title.setText(classroomChatBean.getSubject());
		dialog_content.setText(classroomChatBean.getContent());
		
		
		//图片动态加载
		StrongDisplayImg.displayImg(ClassroomChatDetailActivity02.this, picture, 8, classroomChatBean.getImgUrl(), "DEFAULT_CHAT_IMG_URL", false);
		
		mAlertDialogView.show();
	}
	
	
	
	/**
	 * 进入课程详情页面
	 */
	private void right_tvOnClick() {
		// Opens the course details for this session under the extra "lessonScheduleId", stopping
		// any recording before the switch.
		Intent intent = new Intent(this, ClassroomDetailsActivity.class);
		intent.putExtra("lessonScheduleId", classroomChatBean.getId());
		
		//在过度到其他界面的时候 停止播放录音
		ChatMediaPlayer.getInstance().stopRecord();
		
		startActivity(intent);
	}
	
	/**
	 * True while the record button is held; after each event it picks the button's text colour and
	 * label.
	 */
	boolean textColor;
	String targetPath = null;
	/**
	 * Recomputed at the end of every touch event from the finger's raw y against the button's
	 * window y. The ACTION_UP branch therefore reads the value left by the event before it,
	 * normally the last move.
	 */
	boolean isSend = true;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
		
		case R.id.btn_sendrecord:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				textColor = true;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);;
				curTime=System.currentTimeMillis();  
				// The file name is the press time plus ".amr", and it is later prefixed with
				// Constants.CHAT_VOICE_PATH when sending.
				targetPath = curTime+".amr";
				RecordUtilsClass.setPromptText(getString(R.string.move_up_to_cancel));
				RecordUtilsClass.startRecord(targetPath,this);
				break;

			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);;
				// A length of 0 means nothing is sent. A non-zero length is truncated to whole
				// units: 2.7 becomes 2, and 0.6 becomes 0, which is then raised to 1.
				float recodeTime = RecordUtilsClass.stopRecord();
				
				//录音有效且未取消时发送，时长不足一秒按一秒计
				if (recodeTime != 0&&isSend) {
					recodeTime = (long) recodeTime;
					if (recodeTime == 0) {
						recodeTime = recodeTime + 1;
					}
					// 发送语音
					sendVoice(Constants.CHAT_VOICE_PATH+targetPath, curTime+"",(long) recodeTime);
				}
				break;
			}
			
			//改变按钮的文字颜色和文字
			if (textColor) {
				mBtnSendRecord.setTextColor(getResources().getColor(R.color.white));
				mBtnSendRecord.setText(getString(R.string.release_to_send));
			} else {
				mBtnSendRecord.setTextColor(getResources().getColor(R.color.btn_bg));
				mBtnSendRecord.setText(getString(R.string.press_to_talk));
			}
			
			
			int[] location = new int[2];
			mBtnSendRecord.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			isSend = RecordUtilsClass.isSend(btn_rc_Y,
					event.getRawY());

			// The record button returns the activity's own onTouchEvent result; touches on any
			// other view return false.
			return super.onTouchEvent(event);
		}
		return false;
	}
	
	
	/**
	 * 判断当前语音的状态：
	 * 		已经下载好：1
	 * 		等待下载：0
	 * 		下载出错：2
	 */
	private int voiceStatus(String url) {
		boolean b = false;
		try {
			b = Download.checkUrl(url, 9);
			if (b) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 2;
		}
	}
	
	
	/**
	 * 将"学生"消息存入到集合中并刷新
	 */
	private void importDataForStudentChatList(
			final List<ClassroomChatMsgEntity03> msgList) {
		// Unlike the teacher importer, rows are appended without a contains check before sorting,
		// redrawing and selecting index msgList.size().
		if (msgList == null || msgList.size() == 0) {
			return;
		}
		for (ClassroomChatMsgEntity03 entity : msgList) {
			mStudentChatList.add(entity);
		}

		Collections.sort(mStudentChatList, SendTimeComparator02.getInstance());
		
		if (mStudentChatMsgAdapter != null) {
			mStudentChatMsgAdapter.notifyDataSetChanged();
		}
		if (mlv_studentchat != null) {
			mlv_studentchat.setSelection(msgList.size());
			mlv_studentchat.stopRefresh();
		}
	}
	
	

/*------------------------get/set-------------------------*/
	public List<ClassroomChatMsgEntity03> getmTeacherChatList() {
		return mTeacherChatList;
	}
	
	public List<ClassroomChatMsgEntity03> getmStudentChatList() {
		return mStudentChatList;
	}
	
	public ClassroomTeacherChatMsgAdapter getmTeacherChatMsgAdapter() {
		return mTeacherChatMsgAdapter;
	}
	
	public ClassroomStudentChatMsgAdapter getmStudentChatMsgAdapter() {
		return mStudentChatMsgAdapter;
	}
	
	public MsgListView getMlv_teacherchat() {
		return mlv_teacherchat;
	}
	
	public MsgListView getMlv_studentchat() {
		return mlv_studentchat;
	}
	
	public ClassroomChatBean03 getClassroomChatBean() {
		return classroomChatBean;
	}
	
	/**
	 * Changes the status on the same entity object that is held in mStudentChatList, then redraws
	 * only the student adapter, where messages sent from this screen live. The callers use 1 for
	 * success and 2 for failure.
	 */
	public void refreshSendStatus(final ClassroomChatMsgEntity03 entity,int isSendSuccess){
		entity.setIsSendSuccess(isSendSuccess);
		mStudentChatMsgAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs on both pause and resume. It writes "0" through SharedPreferencesFactory under key 1
	 * and cancels the notification with id 1.
	 */
	private void initNotification(){
		SharedPreferencesFactory.setValue(1, "0", this);
		//清除通知栏消息
		BaseApplication.getInstance().getNotificationManager().cancel(1);
	}
}
