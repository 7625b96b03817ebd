/*
 * Shows the chat of one English corner, passed in as the "EnglishCornerEntity" extra, and lets the
 * user send text, voice and image messages to it. onCreate runs initData before initView, so
 * messages read from the local database are already in mData when the adapter is built over that
 * same list. When the database has no rows, the server is queried through CornerChatQueryChatMsg;
 * this happens on first load and also on pull-to-refresh. mData is kept oldest first: addData puts
 * fetched history in front, while refresh appends each outgoing message at the end before
 * CornerchatSendchatmsg sends it. Fields carry state between callbacks: recording time and file
 * name from touch-down to touch-up, and the camera file path from launching the camera to
 * onActivityResult.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.net.netinterface.CornerChatQueryChatMsg;
import com.weltaren.android.utt.net.netinterface.CornerchatSendchatmsg;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.chat.expr.FaceRelativeLayout;
import com.weltaren.android.utt.ui.contentobserver.EnglishcornerChatMsg;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.EnglishcornerChatAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.strong.StrongDbFindByPage;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnglishcornerChatActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, MsgListView.IXListViewListener {

	private RelativeLayout topChangeBg;
	private TextView theme;
	private TextView right_tv;
	private MsgListView mListView;
	private EditText mEditTextContent;
	private Button mBtnSendMsg;
	private Button mBtnSendRecord;

	private EnglishcornerChatAdapter mAdapter;
	/**
	 * Backing list of the adapter, oldest message first; duplicates are detected with contains, so
	 * they are judged by the entity's equals.
	 */
	private final List<EnglishCornerMsgEntity02> mData = new ArrayList<EnglishCornerMsgEntity02>();

	private String userId, userName, headImgUrl;
	/**
	 * Offset of the next database page; onRefresh sets it to the number of messages already shown.
	 */
	private int start = 0;
	private EnglishCornerEntity mEnglishCornerEntity;
	private String cornerId;
	private int flag = 0;

	private String local_camare_img_path;
	private String local_camare_img_sendtime;

	/**
	 * Set in onResume and cleared in onPause, together with cur_cornerId, so the two hold whether
	 * this screen is visible and for which corner.
	 */
	public static boolean isForeground = false;

	public static String cur_cornerId;

	/**
	 * True while the record button is held, from ACTION_DOWN to ACTION_UP; it selects the button's
	 * text and colour.
	 */
	boolean textColor;

	/**
	 * Shared between ACTION_DOWN and ACTION_UP: a press at time t records to "t.amr", and t
	 * becomes the voice message's send time.
	 */
	long curTime = 0;
	String targetPath = null;
	/**
	 * Result of RecordUtils.isSend for the latest touch position; ACTION_UP reads the value left
	 * by the event before it.
	 */
	boolean isSend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		EnglishcornerChatMsg.register(this);
		initData();
		initView();
		stack.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		cur_cornerId = mEnglishCornerEntity.getId() + "";
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		cur_cornerId = "";
		// Writes "0" for this corner through SchoolmateChatBeenTable.setNum each time the screen
		// is left.
		SchoolmateChatBeenTable.setNum(cornerId, 2, "0");
	}

	private void initView() {
		topChangeBg = (RelativeLayout) findViewById(R.id.topChangeBg);
		theme = (TextView) findViewById(R.id.theme);
		theme.setVisibility(View.VISIBLE);

		// 最多显示10个字
		String title = mEnglishCornerEntity.getTitle();
		// Example: a 14-character title shows its first 10 characters plus "...", 13 in all;
		// titles of 10 characters or fewer are unchanged.
		if (title.length() > 10) {
			title = title.substring(0, 10) + "...";
		}
		theme.setText(title);

		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setBackgroundResource(R.drawable.xiangqing);
		right_tv.setOnClickListener(EnglishcornerChatActivity.this);

		mListView = (MsgListView) findViewById(R.id.listview);
		// Only pull-down refresh is used, which loads older messages in onRefresh; onLoadMore does
		// nothing.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		mBtnSendMsg = (Button) findViewById(R.id.btn_sendmsg);
		// send_pic is the icon for an empty text box, where the button opens the image dialog; the
		// watcher swaps it to send_text once text is typed.
		mBtnSendMsg.setBackgroundResource(R.drawable.send_pic);
		mBtnSendMsg.setOnClickListener(this);
		mBtnSendRecord = (Button) findViewById(R.id.btn_sendrecord);
		mBtnSendRecord.setOnTouchListener(this);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.addTextChangedListener(watcher);
		mAdapter = new EnglishcornerChatAdapter(mData, this);
		mListView.setAdapter(mAdapter);
		// Scrolls to the newest message, the last one since mData is oldest first; with an empty
		// list this passes -1.
		mListView.setSelection(mData.size() - 1);
		frl = (FaceRelativeLayout) findViewById(R.id.include_bottom);
	}

	private void initData() {
		userId = BaseApplication.getRegBean().getUserId();
		userName = BaseApplication.getRegBean().getName();
		headImgUrl = BaseApplication.getRegBean().getHeadImgUrl();
		// Every later step reads this entity's id or title, so the activity needs the extra to
		// start.
		mEnglishCornerEntity = (EnglishCornerEntity) getIntent()
				.getSerializableExtra("EnglishCornerEntity");
		cornerId = mEnglishCornerEntity.getId() + "";

		// 先加载数据库 否则联网
		List<EnglishCornerMsgEntity02> list = StrongDbFindByPage.findEnglishCornerMsgByPage(start,
				mEnglishCornerEntity.getId() + "");
		// A null list is treated like an empty one; the server is then queried with date 0, the
		// same value onRefresh passes when no message is shown.
		if (list == null || list.size() == 0) {
			new CornerChatQueryChatMsg(EnglishcornerChatActivity.this, mEnglishCornerEntity, 0,
					new CornerChatQueryChatMsg.OnCallBack() {

						@Override
						public void onFinish(List<EnglishCornerMsgEntity02> l) {
							// The network result arrives later through this callback, so the
							// adapter must be notified here; l.size() - 1 is the last of the rows
							// addData put in front.
							addData(l);
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(l.size() - 1);
							mListView.stopRefresh();
						}

						@Override
						public void onFail() {
							mListView.stopRefresh();
						}
					}).request();
		} else {
			// No notify is needed here: initView builds the adapter over mData right after this
			// method returns.
			addData(list);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptying the list and notifying the adapter leaves no stale rows in the view; unregister
		// pairs with the register call in onCreate.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		EnglishcornerChatMsg.unregister(this);
		stack.remove(this);
	}

	@Override
	public void onRefresh() {
		// Example: with 20 messages shown, the database page starting at offset 20 is read.
		start = mData.size();
		List<EnglishCornerMsgEntity02> list = StrongDbFindByPage.findEnglishCornerMsgByPage(start,
				mEnglishCornerEntity.getId() + "");
		// Only when the database has no more rows is the server asked, for messages before the
		// oldest one shown. mData.get(0) is the oldest because addData keeps older rows in front.
		// As in initData, a null list counts as no more rows.
		if (list == null || list.size() == 0) {
			long date = 0;
			if (mData.size() != 0) {
				// sendTime must be a decimal millisecond string, as the send methods store it,
				// since Long.parseLong throws on anything else.
				date = Long.parseLong(mData.get(0).getSendTime());
			}
			new CornerChatQueryChatMsg(EnglishcornerChatActivity.this, mEnglishCornerEntity, date,
					new CornerChatQueryChatMsg.OnCallBack() {

						@Override
						public void onFinish(List<EnglishCornerMsgEntity02> l) {
							addData(l);
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(l.size() - 1);
							mListView.stopRefresh();
						}

						@Override
						public void onFail() {
							mListView.stopRefresh();
						}
					}).request();
		} else {
			// The view already exists here, so it is notified and positioned at list.size() - 1,
			// the last of the newly added rows, before the refresh indicator stops.
			addData(list);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(list.size() - 1);
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
	}

	// 重写触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int btn_rc_Y = 0;
		// Only the record button is handled; touches on other views return false.
		if (v.getId() == R.id.btn_sendrecord) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				textColor = true;
				mBtnSendRecord
						.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);
				curTime = System.currentTimeMillis();
				targetPath = curTime + ".amr";
				RecordUtils
						.setPromptText(getString(R.string.move_up_to_cancel));
				RecordUtils.startRecord(targetPath, this);

				break;
			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord
						.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);
				float recodeTime = RecordUtils.stopRecord();

				// Zero means nothing was recorded; isSend false means the finger had moved to
				// where RecordUtils.isSend reports a cancel.
				if (recodeTime != 0 && isSend)// 非取消事件、长度不为0则发送
				{
					// Example: 3.7 is truncated to 3, and 0.4 to 0, which is raised to 1 so a sent
					// clip never has length 0.
					long length = (long) recodeTime;
					if (length == 0) {
						length += 1;
					}

					sendVoice(Constants.CHAT_VOICE_PATH + targetPath, curTime
							+ "", length);
				}
				break;
			}
			// Runs for every event on the button, moves included, so the label always follows
			// textColor.
			if (textColor) {
				mBtnSendRecord.setTextColor(getResources().getColor(
						R.color.white));
				mBtnSendRecord.setText(getString(R.string.release_to_send));
			} else {
				mBtnSendRecord.setTextColor(getResources().getColor(
						R.color.btn_bg));
				mBtnSendRecord.setText(getString(R.string.press_to_talk));
			}

			int[] location = new int[2];
			mBtnSendRecord.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			btn_rc_Y = location[1];
			// Computed after the switch, so the ACTION_UP branch above saw the value from the
			// previous event, normally the last move before release.
			isSend = RecordUtils.isSend(btn_rc_Y, event.getRawY());
			return super.onTouchEvent(event);
		}
		return false;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			right_tvOnClick(v);
			break;
		case R.id.btn_sendmsg:
			sendMsg();
			break;
		}
	}

	/**
	 * Builds a message of type "2" whose name, "utt|" plus the press time plus ".amr", matches the
	 * recorded file; isComMeg 0 marks it as the user's own, and isFinish and isSendSuccess start
	 * at 0.
	 */
	private void sendVoice(String voicePath, String curTime, long recodeTime) {
		EnglishCornerMsgEntity02 chatMsgEntity_send = new EnglishCornerMsgEntity02();
		chatMsgEntity_send.setMsgType("2");
		chatMsgEntity_send.setMsgVideoUrl("utt" + "|" + curTime + ".amr");
		chatMsgEntity_send.setSendTime(curTime + "");
		chatMsgEntity_send.setDate(ChatUtils.getDate(curTime + ""));
		chatMsgEntity_send.setIsComMeg(0);
		chatMsgEntity_send.setPlayLength(recodeTime);
		chatMsgEntity_send
				.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(chatMsgEntity_send));
		chatMsgEntity_send.setSenderId(userId);
		chatMsgEntity_send.setSenderName(userName);
		chatMsgEntity_send.setIsFinish(0);
		chatMsgEntity_send.setIsSendSuccess(0);
		chatMsgEntity_send.setCornerId(mEnglishCornerEntity.getId() + "");
		chatMsgEntity_send.setSenderHeadImgUrl(headImgUrl);
		chatMsgEntity_send.setCornerTitle(mEnglishCornerEntity.getTitle());
		
		mListView.setSelection(mListView.getCount() - 1);

		requestNet_sendchatmsg(chatMsgEntity_send);
	}

	/**
	 * Shows the image-source dialog: the camera starts with request code 1 and the album with 0,
	 * both answered in onActivityResult; each choice closes the dialog.
	 */
	private void sendImg1() {
		AlertDialogView alertDialogView = new AlertDialogView(this,
				R.layout.item_imgfrom_dialog);
		alertDialogView.show();
		LinearLayout dialog_close = (LinearLayout) alertDialogView
				.findViewById(R.id.dialog_close);
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogView.cancel();
			}
		});

		// 调用摄像头
		LinearLayout img_btn_photo = (LinearLayout) alertDialogView
				.findViewById(R.id.img_btn_photo);
		img_btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// One millisecond value names the camera file and later becomes the send time, so
				// both are kept in fields until the request code 1 branch of onActivityResult
				// reads them.
				String curTime = System.currentTimeMillis() + "";
				String name = curTime + ".png";
				String local_image_b = Constants.BIG_IMG_PATH + name;
				local_camare_img_path = local_image_b;
				local_camare_img_sendtime = curTime + "";

				File file = new File(Constants.BIG_IMG_PATH);
				// The camera writes straight into BIG_IMG_PATH, so the folder must exist before
				// the intent starts.
				if (!file.exists()) {
					file.mkdirs();
				}
				File out = new File(local_image_b);
				Uri uri = Uri.fromFile(out);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 将拍取的照片保存到指定的地址
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5); // 照片存放的质量
				startActivityForResult(intent, 1);
				alertDialogView.cancel();
			}
		});
		// 调用相册
		LinearLayout img_btn_albums = (LinearLayout) alertDialogView
				.findViewById(R.id.img_btn_albums);
		img_btn_albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getAlbum, 0);
				alertDialogView.cancel();
			}
		});
	}

	/**
	 * Type "3" for images; curTime must be the one used to name the .png copies in
	 * onActivityResult, since the message refers to the image only as "utt|" plus that time plus
	 * ".png".
	 */
	private void sendImg2(String curTime) {
		EnglishCornerMsgEntity02 chatMsgEntity_send = new EnglishCornerMsgEntity02();
		chatMsgEntity_send.setMsgType("3");
		chatMsgEntity_send.setMsgImageUrl("utt" + "|" + curTime + ".png");
		chatMsgEntity_send.setSendTime(curTime);
		chatMsgEntity_send.setDate(ChatUtils.getDate(curTime));
		chatMsgEntity_send.setIsComMeg(0);
		chatMsgEntity_send
				.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(chatMsgEntity_send));
		chatMsgEntity_send.setSenderId(BaseApplication.getRegBean().getUserId());
		chatMsgEntity_send.setSenderName(BaseApplication.getRegBean().getName());
		chatMsgEntity_send.setIsFinish(0);
		chatMsgEntity_send.setIsSendSuccess(0);
		chatMsgEntity_send.setCornerId(mEnglishCornerEntity.getId() + "");
		chatMsgEntity_send.setSenderHeadImgUrl(headImgUrl);
		chatMsgEntity_send.setCornerTitle(mEnglishCornerEntity.getTitle());
		
		mListView.setSelection(mListView.getCount() - 1);

		requestNet_sendchatmsg(chatMsgEntity_send);
	}

	/**
	 * The send button does two jobs: with an empty box it hides the keyboard and face panel and
	 * opens the image dialog, otherwise it sends the text.
	 */
	private void sendMsg() {
		String msgText = mEditTextContent.getText().toString();
		if ("".equalsIgnoreCase(msgText) || null == msgText) {
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			sendImg1();
			frl.hideFaceView();
		} else
			sendText();
	}

	/**
	 * Type "1"; the box is cleared before sending, so the next tap on the button opens the image
	 * dialog instead of repeating the text.
	 */
	private void sendText() {
		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			EnglishCornerMsgEntity02 chatMsgEntity_send = new EnglishCornerMsgEntity02();
			chatMsgEntity_send.setIsComMeg(0);
			chatMsgEntity_send.setSendTime(System.currentTimeMillis() + "");
			chatMsgEntity_send.setSenderId(userId);
			chatMsgEntity_send.setMsgText(contString);
			chatMsgEntity_send.setMsgType("1");
			chatMsgEntity_send.setSenderName(userName);
			chatMsgEntity_send
					.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(chatMsgEntity_send));
			chatMsgEntity_send.setDate(ChatUtils.getDate(chatMsgEntity_send
					.getSendTime()));
			chatMsgEntity_send.setIsFinish(0);
			chatMsgEntity_send.setIsSendSuccess(0);
			chatMsgEntity_send.setCornerId(mEnglishCornerEntity.getId() + "");
			chatMsgEntity_send.setSenderHeadImgUrl(headImgUrl);
			chatMsgEntity_send.setCornerTitle(mEnglishCornerEntity.getTitle());

			mEditTextContent.setText("");
			mListView.setSelection(mListView.getCount() - 1);

			requestNet_sendchatmsg(chatMsgEntity_send);
		}
	}
	
	private void right_tvOnClick(View v) {
		Intent intent = new Intent(this, EnglishCornDetailActivity.class);
		intent.putExtra("EnglishCornerEntity", mEnglishCornerEntity);
		startActivity(intent);
	}

	/**
	 * Trace: with mData [3, 4] and l [2, 1], reversing gives [4, 3], appending gives [4, 3, 2, 1]
	 * and reversing back gives [1, 2, 3, 4]; new rows land in front in the reverse of l's order,
	 * and rows already present are skipped.
	 */
	public void addData(List<EnglishCornerMsgEntity02> l) {
		Collections.reverse(mData);
		for (EnglishCornerMsgEntity02 bean : l) {
			if (!mData.contains(bean)) {
				mData.add(bean);
			}

		}
		Collections.reverse(mData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Each image is named by one millisecond time so the big copy, the compressed copy and the
		// message agree; a result other than RESULT_OK sends nothing.
		String curTime = System.currentTimeMillis() + "";
		if (resultCode == RESULT_OK) {
			// 相册
			if (requestCode == 0) {
				// Album: the picked Uri is turned into a file path, the original copied to
				// BIG_IMG_PATH and a compressed copy written to CHAT_IMAGE_PATH; any exception is
				// printed and no message is sent.
				getContentResolver();
				try {
					Uri uri = data.getData();
					String imgPath = ChatUtills.getPath(this, uri);
					String newPath = Constants.CHAT_IMAGE_PATH + curTime + ".png";
					String newPath_b = Constants.BIG_IMG_PATH + curTime + ".png";
					Copy.copyFile(imgPath, newPath_b);
					Copy.copyImageByCompress(imgPath, newPath);
					sendImg2(curTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1) {
				// Camera: the full-size file is already at local_camare_img_path, so only the
				// compressed copy is made, named by the time stored at launch rather than now.
				String newPath = Constants.CHAT_IMAGE_PATH
						+ local_camare_img_sendtime + ".png";
				Copy.copyImageByCompress(local_camare_img_path, newPath);
				sendImg2(local_camare_img_sendtime + "");
			} else if (requestCode == 3) {
				// Handled like the album, but the source path comes from the "path" string extra.
				String imgPath = data.getStringExtra("path");
				String newPath = Constants.CHAT_IMAGE_PATH + curTime + ".png";
				String newPath_b = Constants.BIG_IMG_PATH + curTime + ".png";
				Copy.copyFile(imgPath, newPath_b);
				Copy.copyImageByCompress(imgPath, newPath);
				sendImg2(curTime);
			}

		}

	}

	/**
	 * The message is listed before the request starts, so it appears at once whatever the network
	 * result.
	 */
	public void requestNet_sendchatmsg(EnglishCornerMsgEntity02 chatMsgEntity_send) {
		refresh(chatMsgEntity_send);
		new CornerchatSendchatmsg(this, mEnglishCornerEntity.getId() + "",
				chatMsgEntity_send).request();
	}

	public void refresh(EnglishCornerMsgEntity02 chatMsgEntity) {
		// contains keeps an entity that is passed again from being listed twice.
		if (mData != null && !mData.contains(chatMsgEntity) && mAdapter != null) {
			mData.add(chatMsgEntity);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mData.size() - 1);
		}
	}

	/**
	 * Swaps the send button's icon between the image icon for an empty box and the text icon while
	 * the user types, matching the two jobs of sendMsg.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String msgText = mEditTextContent.getText().toString();
			if ("".equalsIgnoreCase(msgText) || null == msgText) {
				mBtnSendMsg.setBackgroundResource(R.drawable.send_pic);
			} else {
				mBtnSendMsg.setBackgroundResource(R.drawable.send_text);
			}
		}

	};

	/**
	 * Face panel of the bottom bar, hidden when the image dialog opens.
	 */
	private FaceRelativeLayout frl;
}
