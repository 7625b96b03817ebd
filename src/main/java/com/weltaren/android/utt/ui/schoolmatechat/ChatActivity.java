/*
 * Runs a one-to-one chat screen. Its messages live in mData, oldest first, and that list is shared
 * by the list adapter and every loading and sending path. History is paged. onCreate and
 * pull-to-refresh first read the next page from the local database, starting after the rows
 * already shown. Only when that page is empty do they ask the server, store the result locally,
 * and read the same page again through showNextLocalPage. Outgoing text, voice and image messages
 * are appended at once as pending, then marked 1 or 2 by SendListener when the upload answers, and
 * saved locally only on success. Static fields expose the open screen to outside callers: refresh
 * appends an incoming message, and resetVoiceStatus stops playback and clears voice animation
 * flags.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.expr.FaceRelativeLayout;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.ChatMsgViewAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatMsgDBUtils;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.media.ChatMediaPlayerUtils;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.StrongDbFindByPage;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和一位同学一对一聊天。用 extra "SortModel"(SortModel02)打开;extra "flag" 为2时是随机聊天
 * (会话列表中角色3,消息经 randomChat_sendChatMsg 发出),否则是同学(好友)聊天(角色1,
 * 经 Constants.SENDCHATPROMPT 发出)。聊天记录先读本地数据库,本地没有更早的记录时再向服务器
 * (Constants.GETCHATRECORDS)取;发出的消息先显示在列表中,发送成功后再存入本地。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		MsgListView.IXListViewListener {

	/** 页面是否在前台(推送据此决定是否发通知) */
	public static boolean isForeground = false;
	/** 没有打开着的聊天页面时为true */
	public static boolean isFinish = true;
	/** 当前聊天对象的ID */
	public static String friendId;
	/** 记录最近一次从服务器加载聊天记录的时间(key "loadTime",见 ChatMsgDBUtils) */
	public static SharedPreferencesUtils sharedPreferencesUtils_loadTime;

	/** 当前打开着的聊天页面 */
	private static ChatActivity current;

	/** 每次向服务器请求的聊天记录条数 */
	private static final int LOAD_SIZE = StrongDbFindByPage.count;

	private TextView theme;
	private TextView right_tv;
	private MsgListView mListView;
	private EditText mEditTextContent;
	private Button mBtnSendMsg;
	private Button mBtnSendRecord;
	private FaceRelativeLayout frl;

	private ChatMsgViewAdapter mAdapter;
	/**
	 * Final and shared with the adapter. Every change is therefore made in place and followed by
	 * notifyDataSetChanged, because replacing the list would leave the adapter showing the old
	 * one.
	 */
	private final List<ChatMsgEntity02> mData = new ArrayList<ChatMsgEntity02>();

	private SortModel02 friendModel;
	/**
	 * Copied from friendModel in initData. onResume writes it back to the static friendId, so
	 * whichever chat screen is in front owns that value.
	 */
	private String mFriendId;
	/** 2:随机聊天 */
	private int flag = 0;
	/** 会话列表中的角色:1 同学聊天, 3 随机聊天 */
	private int role = 1;

	private String userId, userName, headImgUrl;

	/**
	 * onActivityResult for request 1 reads this field and the next one. Both stay null until the
	 * camera option is chosen, and that branch returns early when the path is null or the file is
	 * absent.
	 */
	private String local_camare_img_path;
	private String local_camare_img_sendtime;

	/**
	 * True while the record button is held; after each touch event it decides the button's text
	 * and colour.
	 */
	private boolean textColor;
	/**
	 * Start of the current recording in milliseconds. It names the file and becomes the voice
	 * message's sendTime.
	 */
	private long curTime = 0;
	private String targetPath = null;
	/**
	 * Recomputed from the finger position at the end of every touch event. ACTION_UP therefore
	 * acts on the value left by the previous event, not on where the finger is lifted.
	 */
	private boolean isSend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friendModel = (SortModel02) getIntent().getSerializableExtra("SortModel");
		setContentView(R.layout.activity_chat_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		sharedPreferencesUtils_loadTime = new SharedPreferencesUtils(this);
		// Registered before loading so that refresh and resetVoiceStatus can reach this screen.
		// Until initView runs, addOne ignores calls because mAdapter is still null.
		current = this;
		isFinish = false;
		// initData先于initView:本地的第一页在适配器创建前就放进mData
		initData();
		initView();
		stack.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
		isFinish = false;
		isForeground = true;
		friendId = mFriendId;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		// 离开时该会话的未读数清零
		SchoolmateChatBeenTable.setNum(mFriendId, role, "0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		// Only the screen still registered as current clears the shared static state. An older
		// chat screen destroyed after a newer one opened leaves the newer one's state intact.
		if (current == this) {
			current = null;
			isFinish = true;
			isForeground = false;
			friendId = null;
			ChatMediaPlayerUtils.stopRecord();
		}
		// Unsent or failed messages held only in mData are dropped here, since nothing but
		// successful sends was saved.
		mData.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initData() {
		userId = BaseApplication.getRegBean().getUserId();
		userName = BaseApplication.getRegBean().getName();
		headImgUrl = BaseApplication.getRegBean().getHeadImgUrl();
		flag = getIntent().getIntExtra("flag", 0);
		// For example, flag 2 gives role 3; any other value, including the default 0, gives role
		// 1.
		role = flag == 2 ? 3 : 1;
		mFriendId = friendModel.getStudentId();
		friendId = mFriendId;

		// 先加载数据库,没有时联网
		List<ChatMsgEntity02> list = StrongDbFindByPage.findChatMsgByPage(0, mFriendId);
		if (list == null || list.size() == 0) {
			// Runs before initView, so the views do not exist yet. showNextLocalPage checks
			// mAdapter for null, which covers a response that arrives before they are built.
			requestNetRecords(0);
		} else {
			addData(list);
		}
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setVisibility(View.VISIBLE);
		theme.setText(friendModel.getName());

		// 右上角:对方资料
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setBackgroundResource(R.drawable.xiangqing);
		right_tv.setOnClickListener(this);

		findViewById(R.id.back_relativeLayout).setOnClickListener(this);

		mListView = (MsgListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		mBtnSendMsg = (Button) findViewById(R.id.btn_sendmsg);
		mBtnSendMsg.setBackgroundResource(R.drawable.send_pic);
		mBtnSendMsg.setOnClickListener(this);
		mBtnSendRecord = (Button) findViewById(R.id.btn_sendrecord);
		mBtnSendRecord.setOnTouchListener(this);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.addTextChangedListener(watcher);

		mAdapter = new ChatMsgViewAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		// Scrolls to the newest message loaded in initData; with an empty list this passes -1.
		mListView.setSelection(mData.size() - 1);
		frl = (FaceRelativeLayout) findViewById(R.id.include_bottom);
	}

	/**
	 * mData按时间从早到晚排列;数据库和服务器的一页是从新到旧,加到列表最前面。已有的消息不再加。
	 */
	public void addData(List<ChatMsgEntity02> l) {
		if (l == null) {
			return;
		}
		// Reversing makes mData newest-first, so the older page, which is itself newest-first, can
		// be appended at the end. Reversing back then restores oldest-first. For example, mData
		// [5,6] with page [4,3] goes [6,5], then [6,5,4,3], then [3,4,5,6].
		Collections.reverse(mData);
		for (ChatMsgEntity02 bean : l) {
			// Relies on the entity's equals, so overlapping pages add no duplicates. Each check
			// scans the whole list.
			if (!mData.contains(bean)) {
				mData.add(bean);
			}
		}
		Collections.reverse(mData);
	}

	@Override
	public void onRefresh() {
		// 下拉:先取本地更早的一页,本地没有时向服务器取最早一条之前的记录
		List<ChatMsgEntity02> list = StrongDbFindByPage.findChatMsgByPage(mData.size(), mFriendId);
		if (list == null || list.size() == 0) {
			long loadTime = 0;
			if (mData.size() != 0) {
				try {
					// Index 0 is the oldest message shown, and its sendTime asks the server for
					// earlier records. If it does not parse, or the list is empty, loadTime stays
					// 0 and the request goes out without an anchor.
					loadTime = Long.parseLong(mData.get(0).getSendTime());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			requestNetRecords(loadTime);
		} else {
			addData(list);
			mAdapter.notifyDataSetChanged();
			// Selecting the last added row keeps the view at the seam between old and new
			// messages. For example, after adding 10 rows, row 9 is selected.
			mListView.setSelection(list.size() - 1);
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 向服务器请求聊天记录:Constants.GETCHATRECORDS,参数 userId、friendId、loadSize,
	 * loadTime(不为0时,取这个时间之前的记录)。结果存入本地后再从本地读出这一页。
	 */
	private void requestNetRecords(long loadTime) {
		Object[] keys;
		Object[] values;
		// A value of 0 means no anchor, so the key is left out entirely rather than sent as 0.
		if (loadTime != 0) {
			keys = new Object[] { "userId", "friendId", "loadSize", "loadTime" };
			values = new Object[] { userId, mFriendId, LOAD_SIZE, loadTime };
		} else {
			keys = new Object[] { "userId", "friendId", "loadSize" };
			values = new Object[] { userId, mFriendId, LOAD_SIZE };
		}
		BaseApplication.mNetUtils.requestHttpsPost(this, Constants.GETCHATRECORDS, keys, values,
				new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if ("1".equals(result.getCode())) {
							String data = result.getData();
							// An empty or "[]" payload means there are no older records, so only
							// the refresh spinner is stopped.
							if (TextUtils.isEmpty(data) || "[]".equals(data.trim())) {
								stopRefresh();
								return;
							}
							try {
								ChatMsgDBUtils.updateDb(data, friendModel, new ChatMsgDBUtils.UpdateDbOnCallBack() {

									@Override
									public void onSuccess() {
										// The load time is recorded only after the local store
										// succeeds. The page is then read back from the database,
										// so server records pass through the same duplicate check
										// and ordering as local pages.
										ChatMsgDBUtils.setLoadTime();
										showNextLocalPage();
									}

									@Override
									public void onFail() {
										stopRefresh();
									}
								});
							} catch (Exception e) {
								// A parse or store error thrown from updateDb still ends the
								// refresh.
								e.printStackTrace();
								stopRefresh();
							}
						} else {
							stopRefresh();
							Toast.makeText(ChatActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail() {
						stopRefresh();
					}
				}, false);
	}

	/** 服务器的记录存入本地后,从本地读出紧接着已显示的那一页 */
	private void showNextLocalPage() {
		// The response may arrive while the screen is finishing or before its views exist; in
		// either case nothing is touched.
		if (isFinishing() || mAdapter == null) {
			return;
		}
		List<ChatMsgEntity02> list = StrongDbFindByPage.findChatMsgByPage(mData.size(), mFriendId);
		if (list != null && list.size() != 0) {
			addData(list);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(list.size() - 1);
		}
		// The spinner stops even when the stored page reads back empty.
		mListView.stopRefresh();
	}

	private void stopRefresh() {
		if (mListView != null) {
			mListView.stopRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// 查看对方资料
			new HeadImgOnClickListener(this, mFriendId, 0, 1).execute();
			break;
		case R.id.btn_sendmsg:
			sendMsg();
			break;
		case R.id.back_relativeLayout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 按住说话:按下开始录音("<毫秒>.amr"),松开停止并发送;录音时长为0或最后停在取消位置时不发送。
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() != R.id.btn_sendrecord) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			textColor = true;
			// Any playing voice is stopped first, so playback and recording never overlap.
			resetVoiceStatus();
			mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);
			curTime = System.currentTimeMillis();
			targetPath = curTime + ".amr";
			RecordUtils.setPromptText(getString(R.string.move_up_to_cancel));
			RecordUtils.startRecord(targetPath, this);
			break;
		case MotionEvent.ACTION_UP:
			textColor = false;
			mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);
			// A zero duration sends nothing, and so does a last move event that ended in the
			// cancel area.
			float recodeTime = RecordUtils.stopRecord();
			if (recodeTime != 0 && isSend) {
				// 不足1秒按1秒计
				long length = (long) recodeTime;
				if (length == 0) {
					length = 1;
				}
				sendVoice(curTime + "", length);
			}
			break;
		default:
			break;
		}
		if (textColor) {
			mBtnSendRecord.setTextColor(getResources().getColor(R.color.white));
			mBtnSendRecord.setText(getString(R.string.release_to_send));
		} else {
			mBtnSendRecord.setTextColor(getResources().getColor(R.color.btn_bg));
			mBtnSendRecord.setText(getString(R.string.press_to_talk));
		}
		int[] location = new int[2];
		mBtnSendRecord.getLocationInWindow(location);
		// Runs after the switch, so the result applies to the next event. RecordUtils compares the
		// button's top edge in the window with the finger's screen Y.
		isSend = RecordUtils.isSend(location[1], event.getRawY());
		return super.onTouchEvent(event);
	}

	/**
	 * 输入框为空时发送按钮是"图片"按钮,否则发送文字
	 */
	private void sendMsg() {
		String msgText = mEditTextContent.getText().toString();
		if (TextUtils.isEmpty(msgText)) {
			hideSoftInput();
			sendImg1();
			frl.hideFaceView();
		} else {
			sendText();
		}
	}

	/** 一条自己发出的新消息 */
	private ChatMsgEntity02 newSendEntity(String msgType, String sendTime) {
		ChatMsgEntity02 entity = new ChatMsgEntity02();
		entity.setMsgType(msgType);
		entity.setSendTime(sendTime);
		entity.setDate(ChatUtills.getDate(sendTime));
		entity.setSenderId(userId);
		entity.setSenderName(userName);
		entity.setReceiverId(mFriendId);
		entity.setReceiverName(friendModel.getName());
		// 头像按发送者显示
		entity.setHeadImgUrl(headImgUrl);
		entity.setIsComMeg(0);
		entity.setIsFinish(0);
		// Starts at 0 as pending; SendListener later sets it to 1 or 2.
		entity.setIsSendSuccess(0);
		// Must be computed before the entity is added to mData, because it compares against the
		// current last message.
		entity.setIsTimeVisiable(getTimeVisiable(sendTime));
		return entity;
	}

	/** 与列表中最后一条消息比较是否显示时间 */
	private int getTimeVisiable(String sendTime) {
		long cur = 0;
		long pre = 0;
		try {
			cur = Long.parseLong(sendTime);
			if (mData.size() > 0) {
				// A time that does not parse leaves pre at 0, and so does an empty list;
				// ChatUtills.isTimeVisiable decides what a zero previous time means.
				pre = Long.parseLong(mData.get(mData.size() - 1).getSendTime());
			}
		} catch (Exception e) {
			pre = 0;
		}
		return ChatUtills.isTimeVisiable(cur, pre) ? 1 : 0;
	}

	private void sendText() {
		String contString = mEditTextContent.getText().toString();
		// Any non-empty text is sent, including a single space. Empty input never reaches here,
		// because sendMsg opens the image picker instead.
		if (contString.length() > 0) {
			ChatMsgEntity02 entity = newSendEntity("1", System.currentTimeMillis() + "");
			entity.setMsgText(contString);
			// Cleared before the request, so after a failed send the text remains only in the
			// message row.
			mEditTextContent.setText("");
			requestNet_sendchatmsg(entity);
		}
	}

	/**
	 * curTime是录音开始时间,也是录音文件名,所以消息中的"utt|<curTime>.amr"对应
	 * Constants.CHAT_VOICE_PATH下的文件。
	 */
	private void sendVoice(String curTime, long recodeTime) {
		ChatMsgEntity02 entity = newSendEntity("2", curTime);
		// For example, curTime "1234" gives "utt|1234.amr", matching the file RecordUtils started
		// writing on press.
		entity.setMsgVideoUrl("utt" + "|" + curTime + ".amr");
		entity.setPlayLength(recodeTime);
		requestNet_sendchatmsg(entity);
	}

	/** 选择图片来源:拍照或相册 */
	private void sendImg1() {
		final AlertDialogView alertDialogView = new AlertDialogView(this, R.layout.item_imgfrom_dialog);
		alertDialogView.show();
		LinearLayout dialog_close = (LinearLayout) alertDialogView.findViewById(R.id.dialog_close);
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogView.cancel();
			}
		});
		// 拍照:照片存到BIG_IMG_PATH下,路径和时间记在字段里(返回结果中没有文件名)
		LinearLayout img_btn_photo = (LinearLayout) alertDialogView.findViewById(R.id.img_btn_photo);
		img_btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				String time = System.currentTimeMillis() + "";
				String local_image_b = Constants.BIG_IMG_PATH + time + ".png";
				local_camare_img_path = local_image_b;
				local_camare_img_sendtime = time;
				File file = new File(Constants.BIG_IMG_PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				// With EXTRA_OUTPUT, the camera writes the full image to this file. That is why
				// the result intent is not read for request 1.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(local_image_b)));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
				startActivityForResult(intent, 1);
				alertDialogView.cancel();
			}
		});
		// 相册
		LinearLayout img_btn_albums = (LinearLayout) alertDialogView.findViewById(R.id.img_btn_albums);
		img_btn_albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getAlbum, 0);
				alertDialogView.cancel();
			}
		});
	}

	private void sendImg2(String curTime) {
		ChatMsgEntity02 entity = newSendEntity("3", curTime);
		entity.setMsgImageUrl("utt" + "|" + curTime + ".png");
		requestNet_sendchatmsg(entity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		hideSoftInput();
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// One timestamp names both copies of an album image and the message itself, so the
		// reference built in sendImg2 points at the files just written.
		String time = System.currentTimeMillis() + "";
		// 每张图片在CHAT_IMAGE_PATH下存一份压缩图(名字是发送时间),大图存在BIG_IMG_PATH下
		try {
			if (requestCode == 0) {
				// A cancelled or empty pick, or a URI that cannot be resolved to a file path,
				// sends nothing.
				if (data == null) {
					return;
				}
				String imgPath = ChatUtills.getPath(this, data.getData());
				if (imgPath == null) {
					return;
				}
				Copy.copyFile(imgPath, Constants.BIG_IMG_PATH + time + ".png");
				Copy.copyImageByCompress(imgPath, Constants.CHAT_IMAGE_PATH + time + ".png");
				sendImg2(time);
			} else if (requestCode == 1) {
				// The camera branch reuses the time taken when the camera opened, not the time the
				// result arrives, so the names match the file the camera wrote.
				if (local_camare_img_path == null || !new File(local_camare_img_path).exists()) {
					return;
				}
				Copy.copyImageByCompress(local_camare_img_path, Constants.CHAT_IMAGE_PATH
						+ local_camare_img_sendtime + ".png");
				sendImg2(local_camare_img_sendtime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消息先显示(发送中),再发请求。同学聊天发到 Constants.SENDCHATPROMPT,随机聊天发到
	 * Constants.RANDOMCHAT_SENDCHATMSG。文字参数 senderId、receiverId、msgType、msgText;
	 * 语音加 playLength 和文件 msgFile;图片是文件 msgFile。成功返回 msgId 和 sendTime。
	 */
	public void requestNet_sendchatmsg(final ChatMsgEntity02 entity) {
		// The row appears before the request, so a failure afterwards only changes its status.
		addOne(entity);
		String path = flag == 2 ? Constants.RANDOMCHAT_SENDCHATMSG : Constants.SENDCHATPROMPT;
		OnCallBackListener listener = new SendListener(entity);
		if ("1".equalsIgnoreCase(entity.getMsgType())) {
			BaseApplication.mNetUtils.requestHttpsPost(this, path, new Object[] { "senderId", "receiverId",
					"msgType", "msgText" }, new Object[] { userId, mFriendId, entity.getMsgType(),
					entity.getMsgText() }, listener, false);
		} else if ("2".equalsIgnoreCase(entity.getMsgType())) {
			try {
				// If the recorded file cannot be opened, FileInputStream throws and the row is
				// marked failed without a request.
				File file = new File(Download.getLocalPath(2, entity.getMsgVideoUrl()));
				FileInputStream inputStream = new FileInputStream(file);
				BaseApplication.mNetUtils.requestHttpsPostFile(this, path, new Object[] { "senderId", "receiverId",
						"msgType", "playLength", "msgFile" }, new Object[] { userId, mFriendId,
						entity.getMsgType(), entity.getPlayLength(), inputStream }, file.getName(), listener, false);
			} catch (Exception e) {
				e.printStackTrace();
				refreshSendStatus(entity, 2);
			}
		} else if ("3".equalsIgnoreCase(entity.getMsgType())) {
			try {
				String localPath = Download.getLocalPath(1, entity.getMsgImageUrl());
				InputStream inputStream = ChatUtills.compressImage(localPath);
				// A null stream means the image could not be prepared, so the row is marked failed
				// and no request is made.
				if (inputStream == null) {
					refreshSendStatus(entity, 2);
					return;
				}
				BaseApplication.mNetUtils.requestHttpsPostFile(this, path, new Object[] { "senderId", "receiverId",
						"msgType", "msgFile" }, new Object[] { userId, mFriendId, entity.getMsgType(), inputStream },
						new File(localPath).getName(), listener, false);
			} catch (Exception e) {
				e.printStackTrace();
				refreshSendStatus(entity, 2);
			}
		}
	}

	/** 发送结果:成功时记下服务器的msgId和sendTime,存入本地并更新会话列表;失败标记为发送失败 */
	private class SendListener extends OnCallBackListener {
		private final ChatMsgEntity02 entity;

		SendListener(ChatMsgEntity02 entity) {
			this.entity = entity;
		}

		@Override
		public void OnCallBackData(BaseBean result) {
			if ("1".equals(result.getCode())) {
				try {
					JSONObject jsonObject = new JSONObject(result.getData());
					// The server's msgId and sendTime replace the local values, so the stored copy
					// and the conversation list carry the server's time.
					entity.setMsgId(jsonObject.getString("msgId"));
					entity.setSendTime(jsonObject.getString("sendTime"));
					entity.setDate(ChatUtills.getDate(entity.getSendTime()));
					entity.setIsSendSuccess(1);
					entity.setIsFinish(1);
					// Saved only on success, so failed messages exist only in mData and vanish
					// when the screen closes.
					BaseApplication.getmDbInfor().save(entity);
					operateSchoolChatDb(entity);
					refreshSendStatus(entity, 1);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without msgId or sendTime counts as a failure here.
					refreshSendStatus(entity, 2);
				}
			} else {
				refreshSendStatus(entity, 2);
				Toast.makeText(ChatActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail() {
			refreshSendStatus(entity, 2);
			Toast.makeText(ChatActivity.this, "发送失败请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/** 会话列表中这位同学的一行:最后一条消息、时间,未读数为0(自己发的) */
	private void operateSchoolChatDb(ChatMsgEntity02 entity) {
		SchoolmateChatBeen02 schoolmateChat = new SchoolmateChatBeen02();
		schoolmateChat.setSchoolmate_chat_content(SchoolmateChatBeenTable.setChatContent(entity));
		schoolmateChat.setSchoolmate_chat_img(friendModel.getHeadImgUrl());
		schoolmateChat.setSchoolmate_chat_name(friendModel.getName());
		schoolmateChat.setSchoolmate_chat_num("0");
		schoolmateChat.setSchoolmate_chat_time(entity.getSendTime());
		schoolmateChat.setStudentId(mFriendId);
		schoolmateChat.setRole(role);
		SchoolmateChatBeenTable.updateOne(schoolmateChat);
	}

	/** status:1 发送成功, 2 发送失败 */
	private void refreshSendStatus(ChatMsgEntity02 entity, int status) {
		// Only the status changes; the row stays in the list either way.
		entity.setIsSendSuccess(status);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 把一条消息加到列表末尾(已有时不加)并滚到最后 */
	private void addOne(ChatMsgEntity02 entity) {
		// Ignored before initView has created the adapter, and for a message already shown, so a
		// pushed message is never added twice.
		if (mAdapter == null || mData.contains(entity)) {
			return;
		}
		mData.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mData.size() - 1);
	}

	/**
	 * 收到当前聊天对象的新消息(推送)时由外部调用,显示在打开着的聊天页面中。
	 */
	public static void refresh(final ChatMsgEntity02 entity) {
		// Reads current once, so the null check and the posted task refer to the same screen even
		// if current changes in between.
		final ChatActivity activity = current;
		if (activity == null || entity == null) {
			return;
		}
		// Posted to the UI thread because mData and the adapter are only changed there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.addOne(entity);
			}
		});
	}

	/**
	 * 停止正在播放的语音,并把所有语音消息的动画恢复为未播放(打开图片、头像等页面前调用)。
	 */
	public static void resetVoiceStatus() {
		try {
			// Errors from the player singleton are only logged, so the recording helper below is
			// still stopped.
			ChatMediaPlayer.getInstance().stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChatMediaPlayerUtils.stopRecord();
		final ChatActivity activity = current;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (ChatMsgEntity02 entity : activity.mData) {
					entity.setVoice_ani_status(0);
				}
				if (activity.mAdapter != null) {
					activity.mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void hideSoftInput() {
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Swaps the button between the image and text icons on every edit, matching the branch
			// sendMsg will take.
			if (TextUtils.isEmpty(mEditTextContent.getText().toString())) {
				mBtnSendMsg.setBackgroundResource(R.drawable.send_pic);
			} else {
				mBtnSendMsg.setBackgroundResource(R.drawable.send_text);
			}
		}
	};
}
