/*
 * Builds and sends a question about one chat message: the message arrives in the "msgEntity"
 * intent extra and is shown at the top as text, a playable voice clip or an image. The user can
 * type text, hold a button to record a voice clip, and attach an image from the gallery or camera.
 * The touch handler, activity results and dialogs record what is attached in the fields
 * targetPath, recodeTime and local_camare_img_path. send() reads those fields to choose one of
 * four request methods. Each method posts to "askcircle_createAskQuestion.do?", and currLis closes
 * the screen when the server answers with code 1.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.MsgDownload02;
import com.weltaren.android.utt.ui.chat.MsgEntity;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer02;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.ShowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class CreateChatAskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
	private LinearLayout ll_title;
	private TextView theme;
	private TextView right_tv;
	/**
	 * Message being asked about. Every request method reads its id, so sending needs the activity
	 * to have been started with the "msgEntity" extra.
	 */
	private MsgEntity entity;
	private ChatTextViewEx tv_title;
	private ImageView iv_title;
	private TextView tv_status_ask_title;
	private EditText et_ask_content;
	private Button btn_record;
	private Button btn_send_img;
	
	private ImageView iv_record_flag;
	private ImageView iv_img_flag;
	/**
	 * Shared container that holds at most one of the two panels; the record and image buttons
	 * replace its child.
	 */
	private RelativeLayout ll_voiceOrImg_choose;
	/**
	 * Both panels are inflated once without a parent and reused each time they are shown, so a
	 * kept recording or a picked image stays visible when the user switches back and forth.
	 */
	private View layout_voice;
	private View layout_img;
	private Button mBtnSendRecord;
	private RelativeLayout rl_content;
	private RelativeLayout rl_content_ask_bottom;
	private TextView tv_delete;
	//图片部分
	private ImageView iv_send_img;
	private LinearLayout ll_getImg;
	private FrameLayout fl_img;
	private ImageView iv_add_photo;
	private ImageView iv_add_camera;
	/**
	 * Absolute path of the attached image, or null when none. addCamera sets it before launching
	 * the camera, and a gallery result sets it. A cancelled camera or deleteImg clears it. send
	 * and the request methods test it with TextUtils.isEmpty.
	 */
	private String local_camare_img_path;
	//语音部分
	private ImageView iv_voice;
	private ImageView iv_voice_ask;
	private TextView tv_status_ask;
	private Button bt_rerecording;
	private LinearLayout ll_rerecording;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_chat_ask);
		theme = (TextView) findViewById(R.id.theme);
        theme.setText(getString(R.string.ask));
		initView();
		initData();
		// Paired with the removal in onDestroy, so the inherited stack holds this activity only
		// while it exists.
		stack.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
	private void initView() {
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.send));
		right_tv.setOnClickListener(this);
		tv_title = (ChatTextViewEx) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		et_ask_content = (EditText) findViewById(R.id.et_ask_content);
		// Returning false lets the EditText still take focus and place the cursor; touching it
		// only collapses the voice or image panel.
		et_ask_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_voiceOrImg_choose.setVisibility(View.GONE);
				return false;
			}
		});
		
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_status_ask_title = (TextView) findViewById(R.id.tv_status_ask);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		
		ll_voiceOrImg_choose = (RelativeLayout) findViewById(R.id.ll_voiceOrImg_choose);
		ll_voiceOrImg_choose.setVisibility(View.GONE);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
		btn_send_img = (Button) findViewById(R.id.btn_send_img);
		btn_send_img.setOnClickListener(this);
		iv_record_flag = (ImageView) findViewById(R.id.iv_record_flag);
		iv_img_flag = (ImageView) findViewById(R.id.iv_img_flag);
		
		layout_voice = LayoutInflater.from(this).inflate(R.layout.include_answer_voice, null);
		mBtnSendRecord = (Button) layout_voice.findViewById(R.id.btn_sendrecord);
		mBtnSendRecord.setOnTouchListener(this);
		ll_rerecording = (LinearLayout) layout_voice.findViewById(R.id.ll_rerecording);
		rl_content_ask_bottom = (RelativeLayout) layout_voice.findViewById(R.id.rl_content_ask_bottom);
		rl_content_ask_bottom.setOnClickListener(this);
		iv_voice_ask = (ImageView) layout_voice.findViewById(R.id.iv_voice_ask);
		tv_status_ask = (TextView) layout_voice.findViewById(R.id.tv_status_ask);
		bt_rerecording = (Button) layout_voice.findViewById(R.id.bt_rerecording);
		bt_rerecording.setOnClickListener(this);
		
		layout_img = LayoutInflater.from(this).inflate(R.layout.include_answer_img, null);
		iv_add_photo = (ImageView) layout_img.findViewById(R.id.iv_add_photo);
		iv_add_photo.setOnClickListener(this);
		iv_add_camera = (ImageView) layout_img.findViewById(R.id.iv_add_camera);
		iv_add_camera.setOnClickListener(this);
		ll_getImg = (LinearLayout) layout_img.findViewById(R.id.ll_getImg);
		fl_img = (FrameLayout) layout_img.findViewById(R.id.fl_img);
		iv_send_img = (ImageView) layout_img.findViewById(R.id.iv_send_img);
		tv_delete = (TextView) layout_img.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		
	}

	private void initData() {
		entity = (MsgEntity) getIntent().getSerializableExtra("msgEntity");
		if(entity!=null){
			String msgType = entity.getMsgType();
			// Type codes: "1" is text with emoticons drawn by insertGif, "2" is a voice clip whose
			// length is shown with a trailing quote mark and which plays on tap, "3" is an image.
			// Any other type or a null entity shows none of the three here.
			if ("1".equalsIgnoreCase(msgType)) {
				tv_title.setVisibility(View.VISIBLE);
				tv_title.insertGif(entity.getMsgText());
			} else if ("2".equalsIgnoreCase(msgType)) {
				ll_title.setVisibility(View.VISIBLE);
				tv_status_ask_title.setText(entity.getPlayLength()+"\"");
				rl_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Plays the local copy resolved from the message's voice URL.
							// Exceptions are only printed, so a failed play shows nothing to the
							// user.
							String localPath = Download.getLocalPath(2, entity.getMsgVideoUrl());
							ClassroomOutChatMediaPlayer02.getInstance().play(CreateChatAskActivity.this, localPath, 0, iv_voice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else if ("3".equalsIgnoreCase(msgType)) {
				iv_title.setVisibility(View.VISIBLE);
				try {
					// When checkUrl reports the image available, it is decoded through the memory
					// cache from its local path. Otherwise MsgDownload02 starts a download for
					// this entity and iv_title is left unchanged here.
					if (Download.checkUrl(entity.getMsgImageUrl(), 1)) {
						Bitmap bitmap = ImageMemoryCache.create(this).getBitmapFromUrl(Download.getLocalPath(1, entity.getMsgImageUrl()));
						iv_title.setImageBitmap(bitmap);
					} else {
						new MsgDownload02(CreateChatAskActivity.this, entity).performDownload();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any error, the bitmap cached under the key "DEFAULT_CHAT_IMG_URL" is
					// shown instead.
					Bitmap bitmap = ImageMemoryCache.create(this).getBitmapFromUrl("DEFAULT_CHAT_IMG_URL");
					iv_title.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			deleteImg();
			break;
		case R.id.right_tv:
			send();
			break;
		case R.id.btn_send_img:
			ll_voiceOrImg_choose.setVisibility(View.VISIBLE);
			// removeAllViews must run before addView. The same panel may already be the child, for
			// example when the button is tapped twice, and a view that has a parent cannot be
			// added again. The call also drops the other panel.
			ll_voiceOrImg_choose.removeAllViews();
			ll_voiceOrImg_choose.addView(layout_img);
			BaseApplication.softInputWindowState(this);
			break;
		case R.id.btn_record:
			ll_voiceOrImg_choose.setVisibility(View.VISIBLE);
			ll_voiceOrImg_choose.removeAllViews();
			ll_voiceOrImg_choose.addView(layout_voice);
			BaseApplication.softInputWindowState(this);
			break;
		case R.id.iv_add_photo:
			addPhoto();
			break;
		case R.id.iv_add_camera:
			addCamera();
			break;
		case R.id.rl_content_ask_bottom:
			play_record_voice();
			break;
		case R.id.bt_rerecording:
			showDeleteVoiceDialog();
			break;
		default:
			break;
		}
	}
	
	private String content;
	private void send() {
		content = et_ask_content.getText().toString();
		// Choice order: text plus voice goes to requestNet, text alone to requestNetText, voice
		// alone to requestNetVoice, and an image alone to requestNetImg. The first three add the
		// image themselves when one is attached. Whitespace-only text counts as empty, but kept
		// text is sent untrimmed. Voice counts only with a file name and a positive length, so
		// after a confirmed re-record (null, 0) it is skipped.
		if (content != null && !"".equals(content.trim()) && targetPath != null && recodeTime > 0) {
			requestNet(content, (long)recodeTime, targetPath);
		}else if (content != null && !"".equals(content.trim())) {
			requestNetText(content);
		} else if (targetPath != null && recodeTime > 0) {
			requestNetVoice((long)recodeTime, targetPath);
		}else if (!TextUtils.isEmpty(local_camare_img_path)) {
			// Reached only with no text and no usable voice, so recodeTime is normally 0 here;
			// requestNetImg does not read targetPath.
			requestNetImg((long)recodeTime, targetPath);
		} else {
			Toast.makeText(this, "请输入内容后再提交", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void requestNet(String content, long playLength, String targetPath) {
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			try {
				// The voice file is named by onTouch and stored under CHAT_VOICE_PATH. If it is
				// missing, the FileInputStream constructor throws, the catch below shows an error
				// toast, and nothing is sent.
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);
				File file2 = new File(local_camare_img_path);
				InputStream inputStream = ChatUtills.compressImage(local_camare_img_path);
				// Keys and values pair up by position: moduleId is fixed at 1, classesChatId is
				// the message id, and classesScheduleId is the "courseId" intent extra. The two
				// part names follow in voice-then-image order. The image part carries the stream
				// from ChatUtills.compressImage under the original file's name.
				BaseApplication.mNetUtils.requestHttpsPostTwoFile(this, "askcircle_createAskQuestion.do?", 
						new Object[]{"moduleId", "classesChatId","classesScheduleId", "content", "playLength", "voiceFile", "imgFile"}, 
						new Object[]{1,entity.getMsgId(),this.getIntent().getStringExtra("courseId"), content, playLength, fileInputStream, inputStream},
						file.getName(), file2.getName(),currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CreateChatAskActivity.this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);
				// Same request as above with the image key, stream and part name left out.
				BaseApplication.mNetUtils.requestHttpsPostFile(this, "askcircle_createAskQuestion.do?", 
						new Object[]{"moduleId", "classesChatId","classesScheduleId", "content", "playLength", "voiceFile"}, 
						new Object[]{1,entity.getMsgId(),this.getIntent().getStringExtra("courseId"), content, playLength, fileInputStream},
						file.getName(),currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CreateChatAskActivity.this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void requestNetText(String content) {
		// Text with an optional image. This method has no try block, so exceptions from building
		// the image stream reach the caller.
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			File file = new File(local_camare_img_path);
			InputStream inputStream = ChatUtills.compressImage(local_camare_img_path);
			BaseApplication.mNetUtils.requestHttpsPostFile(this, "askcircle_createAskQuestion.do?", 
					new Object[]{"moduleId", "classesChatId","classesScheduleId", "content", "imgFile"}, 
					new Object[]{1,entity.getMsgId(),this.getIntent().getStringExtra("courseId"), content, inputStream},
					file.getName(),currLis, true);
		} else{
			// Plain form post with no file parts.
			BaseApplication.mNetUtils.requestHttpsPost(this, "askcircle_createAskQuestion.do?", 
					new Object[]{"moduleId", "classesChatId","classesScheduleId", "content"}, 
					new Object[]{1,entity.getMsgId(),this.getIntent().getStringExtra("courseId"), content},
					currLis, true);
		}
	}
	
	
	private void requestNetVoice(long playLength, String targetPath) {
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);
				File file2 = new File(local_camare_img_path);
				InputStream inputStream = ChatUtills.compressImage(local_camare_img_path);
				// Same two-file request as requestNet, without the content key.
				BaseApplication.mNetUtils.requestHttpsPostTwoFile(this, "askcircle_createAskQuestion.do?", 
						new Object[]{"moduleId", "classesChatId","classesScheduleId", "playLength", "voiceFile", "imgFile"}, 
						new Object[]{1,entity.getMsgId(),this.getIntent().getStringExtra("courseId"), playLength, fileInputStream, inputStream},
						file.getName(), file2.getName(),currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CreateChatAskActivity.this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);
				BaseApplication.mNetUtils.requestHttpsPostFile(this, "askcircle_createAskQuestion.do?", 
						new Object[]{"moduleId", "classesChatId","classesScheduleId", "playLength", "voiceFile"}, 
						new Object[]{1,entity.getMsgId(),this.getIntent().getStringExtra("courseId"), playLength, fileInputStream},
						file.getName(),currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CreateChatAskActivity.this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Image-only request. playLength is still sent, with whatever value send passed in.
	 */
	private void requestNetImg(long playLength, String targetPath) {
		try {
			File file = new File(local_camare_img_path);
			InputStream inputStream = ChatUtills.compressImage(local_camare_img_path);
			BaseApplication.mNetUtils.requestHttpsPostFile(this, "askcircle_createAskQuestion.do?", 
					new Object[]{"moduleId", "classesChatId","classesScheduleId", "playLength", "imgFile"}, 
					new Object[]{1,entity.getMsgId(),this.getIntent().getStringExtra("courseId"), playLength, inputStream},
					file.getName(),currLis, true);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CreateChatAskActivity.this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared callback for all four requests. The server code is parsed as an int; 1 shows the
	 * server message and closes the screen. Any other code shows the message and keeps the inputs
	 * so the user can send again.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(CreateChatAskActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				CreateChatAskActivity.this.finish();
			} else {
				Toast.makeText(CreateChatAskActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	//语音部分
	long curTime = 0;
	/**
	 * Voice file name made of the press time in milliseconds (curTime) plus ".amr", relative to
	 * CHAT_VOICE_PATH. It is null after a discard.
	 */
	String targetPath = null;
	/**
	 * Length returned by RecordUtils.stopRecord, truncated to a whole number when the clip is
	 * kept; 0 means no usable voice.
	 */
	float recodeTime;
	/**
	 * True between press and release; it picks the button's label and text color after each event.
	 */
	boolean textColor;
	/**
	 * Result of RecordUtils.isSend for the last touch processed, from the finger's raw Y against
	 * the button's top. It starts true.
	 */
	boolean isSend = true;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		switch (v.getId()) {
		case R.id.btn_sendrecord:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				textColor = true;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);
				curTime = System.currentTimeMillis();
				// A fresh name per press keeps an earlier discarded clip from sharing a name with
				// the new one.
				targetPath = curTime + ".amr";
				RecordUtils.setPromptText(getString(R.string.move_up_to_cancel));
				RecordUtils.startRecord(targetPath, CreateChatAskActivity.this);
				break;
			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);
				recodeTime = RecordUtils.stopRecord();
				// A zero length changes nothing else: targetPath keeps its name, but recodeTime 0
				// stops send from using it.
				if (recodeTime != 0) {
					// isSend here still holds the value computed at the end of the previous event,
					// usually the last move, because this event's update runs after the switch. A
					// release judged outside the send area discards the clip.
					if (isSend) {
						// Truncation example: 2.7 becomes 2. For 0.4 the result is 0, which is
						// raised to 1 so a very short clip is shown and passes send's recodeTime >
						// 0 check.
						recodeTime = (long)recodeTime;
						if (recodeTime == 0) {
							recodeTime += 1;
						}
						showVoice(Constants.CHAT_VOICE_PATH + targetPath,(long)recodeTime);
					} else {
						// Discard: the file is deleted and both fields are reset, so send ignores
						// voice.
						deleteVoiceFile(Constants.CHAT_VOICE_PATH + targetPath);
						targetPath = null;
						recodeTime = 0.0f;
					}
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
			// location[1] is the button's top edge in window coordinates, compared below with the
			// event's raw screen Y.
			int location[] = new int[2];
			mBtnSendRecord.getLocationInWindow(location);

			int btn_rc_Y = location[1];

			isSend = RecordUtils.isSend(btn_rc_Y, event.getRawY());
			// Only the record button reaches this branch; for any other view onTouch returns
			// false.
			ret = super.onTouchEvent(event);
		break;
		}
		return ret;
	}
	
	/**
	 * The targetPath parameter is not read. Hiding the record button means a new recording can
	 * start only after confirming a re-record; iv_record_flag marks that voice is attached.
	 */
	private void showVoice(String targetPath, long recodeTime) {
		ll_rerecording.setVisibility(View.VISIBLE);
		tv_status_ask.setText(recodeTime + "\"");
		mBtnSendRecord.setVisibility(View.GONE);
		iv_record_flag.setVisibility(View.VISIBLE);
	}
	
	private void play_record_voice() {
		// Plays the kept clip from CHAT_VOICE_PATH plus its file name.
		ClassroomOutChatMediaPlayer02.getInstance().play(CreateChatAskActivity.this, Constants.CHAT_VOICE_PATH + targetPath, 0, iv_voice_ask);
	}
	
	private void showDeleteVoiceDialog() {
		new ShowDialog(this, getString(R.string.rerecording), getString(R.string.are_you_sure_rerecording), new ShowDialog.OnExitListener() {
			@Override
			public void onSure() {
				// Reverses showVoice, deletes the clip and resets the fields so send ignores
				// voice.
				ll_rerecording.setVisibility(View.GONE);
				iv_record_flag.setVisibility(View.GONE);
				mBtnSendRecord.setVisibility(View.VISIBLE);
				deleteVoiceFile(Constants.CHAT_VOICE_PATH + targetPath);
				targetPath = null;
				recodeTime = 0.0f;
			}
			@Override
			public void onCancel() {
				
			}
		}).show();
	}
	
	private void deleteVoiceFile(String targetPath) {
		File f = new File(targetPath);
		// The delete result is not checked; a missing file is skipped.
		if (f.exists()) {
			f.delete();
		}
	}
	
	//图片部分
	private Uri uri;
	/**
	 * 选择照片
	 */
	private void addPhoto() {
		// Request code 0 is the gallery; onActivityResult turns the returned Uri into a file path.
		Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getAlbum, 0);
	}

	/**
	 * 拍照
	 */
	private void addCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to EXTRA_OUTPUT and the result intent is not read, so the path is
		// named from the current milliseconds plus ".png" and stored before launch.
		String curTime = System.currentTimeMillis() + "";
		String name = curTime + ".png";
		String local_image_b = Constants.BIG_IMG_PATH + name;
		local_camare_img_path = local_image_b;
		File dir = new File(Constants.BIG_IMG_PATH);
		if (!dir.exists()) {
			// Creates the folder so the camera has somewhere to write the output file.
			dir.mkdirs();
		}
		File out = new File(local_image_b);
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Gallery result: ChatUtills.getPath resolves the Uri to a file path, the preview
			// replaces the pickers, and iv_img_flag marks an attached image. Exceptions are only
			// printed.
			if (requestCode == 0) {
				try {
					uri = data.getData();
					local_camare_img_path = ChatUtills.getPath(CreateChatAskActivity.this, uri);
					fl_img.setVisibility(View.VISIBLE);
					iv_img_flag.setVisibility(View.VISIBLE);
					ll_getImg.setVisibility(View.GONE);
					UniqueBitmap.create(0).display(iv_send_img, local_camare_img_path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (requestCode == 1) {
				// Camera result: the path was already set in addCamera, so only the preview is
				// shown.
				fl_img.setVisibility(View.VISIBLE);
				iv_img_flag.setVisibility(View.VISIBLE);
				ll_getImg.setVisibility(View.GONE);
				UniqueBitmap.create(0).display(iv_send_img, local_camare_img_path);
			}
		} else if (requestCode == 1) {
			// A cancelled camera clears the path so a file that was never written is not sent; a
			// cancelled gallery keeps any earlier image.
			local_camare_img_path = null;
		}
		
	}
	
	private void deleteImg() {
		// Restores the pickers and clears the path so send drops the image; the file on disk is
		// left in place.
		fl_img.setVisibility(View.GONE);
		iv_img_flag.setVisibility(View.GONE);
		ll_getImg.setVisibility(View.VISIBLE);
		local_camare_img_path = null;
	}
	

}
