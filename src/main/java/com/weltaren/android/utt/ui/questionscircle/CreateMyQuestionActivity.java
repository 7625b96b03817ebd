/*
 * Lets a student compose a question with a title and text, optionally attach one voice clip and
 * one image, and post it to askcircle_createAskQuestion.do. A tap on the send label runs send(),
 * which checks the fields and then picks a request method. The choice depends on targetPath and
 * recodeTime, which hold a finished recording, and on local_camare_img_path, which holds an image.
 * The touch-to-record handler and onActivityResult fill those fields, and the re-record dialog and
 * deleteImg() clear them. Drafts of title and content are written to shared preferences in
 * onDestroy and read back in initView. A successful reply clears the fields, returns result code
 * 202 with the module id and finishes.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer02;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.view.ShowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/***
 * 学生创建问题（主题和内容）
 */
public class CreateMyQuestionActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Read from the launching Intent and sent as "moduleId" in every request variant, then handed
	 * back in the result Intent on success.
	 */
	private int moduleId;// 模块id
	private EditText et_ask_content;// 提问内容
	private EditText et_ask_title;// 提问主题
	private TextView theme;// 页面标题
	private TextView right_tv;// 发送
	private ImageView iv_voice_ask;
	private TextView tv_status_ask;
	private Button bt_rerecording;// 重新录制按钮
	private LinearLayout ll_rerecording;// 重录音布局
	private RelativeLayout rl_content_ask_bottom;
	private ImageView iv_record_flag;

	/**
	 * Refreshed from the edit text on each send() before checking; every request method reads this
	 * field rather than a parameter.
	 */
	private String title;// 标题
	private String content;// 内容
	/**
	 * Holds at most one of layout_voice or layout_img at a time, and is hidden whenever either
	 * edit text is touched.
	 */
	private RelativeLayout ll_voiceOrImg_choose;
	private Button btn_record;// 语音按钮
	private Button btn_send_img;// 发图片按钮
	private ImageView iv_img_flag;// 图片标示
	/**
	 * Inflated once in initView and kept for the life of the screen, so a shown recording survives
	 * switching to the image panel and back.
	 */
	private View layout_voice;// 录音内容布局
	private View layout_img;// 图片内容布局
	// include include_answer_voice
	private Button mBtnSendRecord;// 录音按钮
	private LinearLayout ll_getImg;
	// 图片
	private ImageView iv_add_photo;
	private ImageView iv_add_camera;
	private FrameLayout fl_img;
	private ImageView iv_send_img;
	private TextView tv_delete;

	private SharedPreferencesUtils mSharedPreferencesUtils;
	private String autoSaveDataContent;
	private String autoSaveDataTitle;
	/**
	 * elapsedRealtime of the last send() that got past the checks, or 0 before the first; used to
	 * reject taps within 1000 ms.
	 */
	private long sendtime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_my_question);
		// 获取传递进来的模块ID
		moduleId = getIntent().getExtras().getInt("moduleId");
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.interaction));
		// Must exist before initView, which reads the saved drafts through it.
		mSharedPreferencesUtils = new SharedPreferencesUtils(this);
		initView();
		initData();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		// Drafts are saved on every destroy, including after a successful send, where the fields
		// were emptied first, so the stored draft becomes empty.
		String titleStr = et_ask_title.getText().toString();
		mSharedPreferencesUtils.setString("autoSaveDataTitle", titleStr);
		String contentStr = et_ask_content.getText().toString();
		mSharedPreferencesUtils.setString("autoSaveDataContent", contentStr);
	}

	private void initView() {
		// ----顶部控件start-----
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.send));
		right_tv.setOnClickListener(this);
		// ----顶部控件end-----
		et_ask_content = (EditText) findViewById(R.id.et_ask_content);
		// Returning false lets the EditText still handle the touch, so focus and the keyboard
		// behave as usual while the panel is hidden.
		et_ask_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_voiceOrImg_choose.setVisibility(View.GONE);
				return false;
			}
		});
		et_ask_title = (EditText) findViewById(R.id.et_ask_title);
		et_ask_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_voiceOrImg_choose.setVisibility(View.GONE);
				return false;
			}
		});
		ll_voiceOrImg_choose = (RelativeLayout) findViewById(R.id.ll_voiceOrImg_choose);
		ll_voiceOrImg_choose.setVisibility(View.GONE);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
		btn_send_img = (Button) findViewById(R.id.btn_send_img);
		btn_send_img.setOnClickListener(this);
		// 录音/图片区域控件
		iv_record_flag = (ImageView) findViewById(R.id.iv_record_flag);
		iv_img_flag = (ImageView) findViewById(R.id.iv_img_flag);
		// START--录音区域控件
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		// Inflated with a null parent so it can later be attached to ll_voiceOrImg_choose with
		// addView.
		layout_voice = mLayoutInflater.inflate(R.layout.include_answer_voice,
				null);
		mBtnSendRecord = (Button) layout_voice
				.findViewById(R.id.btn_sendrecord);
		mBtnSendRecord.setOnTouchListener(this);
		ll_rerecording = (LinearLayout) layout_voice
				.findViewById(R.id.ll_rerecording);
		rl_content_ask_bottom = (RelativeLayout) layout_voice
				.findViewById(R.id.rl_content_ask_bottom);
		rl_content_ask_bottom.setOnClickListener(this);
		iv_voice_ask = (ImageView) layout_voice
				.findViewById(R.id.iv_voice_ask);
		tv_status_ask = (TextView) layout_voice
				.findViewById(R.id.tv_status_ask);
		bt_rerecording = (Button) layout_voice
				.findViewById(R.id.bt_rerecording);
		bt_rerecording.setOnClickListener(this);
		// END--录音区域控件

		// START--发图片区域控件
		LayoutInflater mLayoutFlater = LayoutInflater.from(this);
		layout_img = mLayoutFlater.inflate(R.layout.include_answer_img, null);
		iv_add_photo = (ImageView) layout_img.findViewById(R.id.iv_add_photo);
		iv_add_photo.setOnClickListener(this);
		iv_add_camera = (ImageView) layout_img
				.findViewById(R.id.iv_add_camera);
		iv_add_camera.setOnClickListener(this);
		ll_getImg = (LinearLayout) layout_img.findViewById(R.id.ll_getImg);
		fl_img = (FrameLayout) layout_img.findViewById(R.id.fl_img);
		iv_send_img = (ImageView) layout_img.findViewById(R.id.iv_send_img);
		tv_delete = (TextView) layout_img.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		// END--发图片区域控件

		// 自动保存标题和问题内容
		autoSaveDataTitle = mSharedPreferencesUtils
				.getString("autoSaveDataTitle");
		autoSaveDataContent = mSharedPreferencesUtils
				.getString("autoSaveDataContent");
		if (!TextUtils.isEmpty(autoSaveDataTitle)) {
			et_ask_title.setText(autoSaveDataTitle);
		}
		if (!TextUtils.isEmpty(autoSaveDataContent)) {
			et_ask_content.setText(autoSaveDataContent);
		}

	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:// 删除图片
			deleteImg();
			break;
		case R.id.right_tv:// 发送
			send();
			break;
		case R.id.btn_send_img:// 点击按钮显示发图片
			ll_voiceOrImg_choose.setVisibility(View.VISIBLE);
			// A view can have only one parent, and addView throws if layout_img is still attached;
			// clearing first also lets a second tap on the same button work.
			ll_voiceOrImg_choose.removeAllViews();
			ll_voiceOrImg_choose.addView(layout_img);
			BaseApplication.softInputWindowState(CreateMyQuestionActivity.this);
			break;
		case R.id.btn_record:// 点击按钮显示录音
			ll_voiceOrImg_choose.setVisibility(View.VISIBLE);
			ll_voiceOrImg_choose.removeAllViews();
			ll_voiceOrImg_choose.addView(layout_voice);
			BaseApplication.softInputWindowState(CreateMyQuestionActivity.this);
			break;
		case R.id.iv_add_photo:
			addPhoto();// 相册
			break;
		case R.id.iv_add_camera:
			addCamera();// 相机
			break;
		case R.id.rl_content_ask_bottom:
			play_record_voice();// 播放录音
			break;
		case R.id.bt_rerecording:
			// 重录音
			showDeleteVoiceDialog();
			break;
		default:
			break;
		}
	}

	private void send() {
		//隐藏软键盘
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));  
	       if(imm.isActive()){  
	    	try {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
	       }
		
		content = et_ask_content.getText().toString();
		title = et_ask_title.getText().toString();
		// Example: sendtime 50000 and now 50800 gives 800, which is within 1000, so only the toast
		// is shown.
		if (sendtime != 0 && SystemClock.elapsedRealtime() - sendtime <= 1000) {
			Toast.makeText(this, "请勿重复提交", Toast.LENGTH_SHORT).show();
		} else {
			// TextUtils.isEmpty does not trim, so a title of only spaces passes, while content is
			// trimmed on the next check.
			if (TextUtils.isEmpty(title)) {//空校验
				Toast.makeText(this, "请输入主题后再提交", Toast.LENGTH_SHORT).show();
				return;
			}
			if (content == null || "".equals(content.trim())) {
				Toast.makeText(this, "请输入内容后再提交", Toast.LENGTH_SHORT).show();
				return;
			}
			// Counts UTF-16 chars of the untrimmed text, so 14 characters plus a trailing space
			// gives 15 and passes.
			if (content.length() < 15) {//字数校验
				Toast.makeText(this, "请输入15个字以上", Toast.LENGTH_SHORT).show();
				return;
			}
			// Content is already known to be non-blank here, so the recording decides: with
			// targetPath set and recodeTime above 0 it goes as text plus voice, otherwise as text;
			// each method then adds the image when a path is stored.
			if (content != null && !"".equals(content.trim())
					&& targetPath != null && recodeTime > 0) {
				// 文字+语音
				requestNet(content, (long) recodeTime, targetPath);
			} else if (content != null && !"".equals(content.trim())) {
				// 文字
				requestNetText(content);
			} else if (targetPath != null && recodeTime > 0) {
				// 只发语音
				requestNetVoice((long) recodeTime, targetPath);
			} else if (!TextUtils.isEmpty(local_camare_img_path)) {
				// 只发图片
				requestNetImg((long) recodeTime, targetPath);
			} else {
				Toast.makeText(this, "请输入内容后再提交", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// Also reached when the guard above rejected the tap, so quick repeated taps keep pushing
		// the 1000 ms window forward.
		sendtime = SystemClock.elapsedRealtime();
	}

	// 文字+语音
	private void requestNet(String content, long playLength, String targetPath) {
		// Key and value arrays are matched by index, so a new field must be added at the same
		// position in both.
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			// 带图片
			try {
				// 录音文件
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				// Opens the clip recorded under CHAT_VOICE_PATH; if that file is gone this throws
				// FileNotFoundException, which the catch turns into the network-error toast.
				FileInputStream fileInputStream = new FileInputStream(file);
				// 图片文件
				File file_img = new File(local_camare_img_path);
				// The image is sent as a compressed stream rather than the raw file, while its
				// name still comes from the original path.
				InputStream inputStream_img = ChatUtills
						.compressImage(local_camare_img_path);
				// The two file names follow the same voice-then-image order as the two streams in
				// the value array.
				BaseApplication.mNetUtils
						.requestHttpsPostTwoFile(
								this,
								"askcircle_createAskQuestion.do?",
								new Object[] { "title",
										"moduleId", "content", "playLength",
										"voiceFile", "imgFile" }, new Object[] {
										title, moduleId, content, playLength,
										fileInputStream, inputStream_img },
								file.getName(), file_img.getName(), currLis,
								true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// 不带图片
			try {
				// Same as above without the image, so only one file name is passed.
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);
				BaseApplication.mNetUtils.requestHttpsPostFile(this,
						"askcircle_createAskQuestion.do?", new Object[] {
								"title", "moduleId", "content", "playLength",
								"voiceFile" }, new Object[] { title, moduleId,
								content, playLength, fileInputStream },
						file.getName(), currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 文字（可带图片）
	private void requestNetText(String content) {
		// Text keeps the image under key imgFile; without an image only title, moduleId and
		// content are posted.
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			// 带图片
			File file = new File(local_camare_img_path);
			InputStream inputStream = ChatUtills
					.compressImage(local_camare_img_path);
			BaseApplication.mNetUtils.requestHttpsPostFile(this,
					"askcircle_createAskQuestion.do?", new Object[] { "title",
							"moduleId", "content", "imgFile" }, new Object[] {
							title, moduleId, content, inputStream },
					file.getName(), currLis, true);
		} else {
			// 不带图片
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_createAskQuestion.do?", new Object[] { "title",
							"moduleId", "content" }, new Object[] { title,
							moduleId, content }, currLis, true);
		}

	}

	// 只发语音
	private void requestNetVoice(long playLength, String targetPath) {
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			// 带图片
			try {
				// Voice-only requests leave out the content key entirely.
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);
				File file_img = new File(local_camare_img_path);
				InputStream inputStream_img = ChatUtills
						.compressImage(local_camare_img_path);
				BaseApplication.mNetUtils
						.requestHttpsPostTwoFile(
								this,
								"askcircle_createAskQuestion.do?",
								new Object[] { "title",
										"moduleId", "playLength", "voiceFile",
										"imgFile" }, new Object[] { title,
										moduleId, playLength, fileInputStream,
										inputStream_img }, file.getName(),
								file_img.getName(), currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// 不带图片
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);
				BaseApplication.mNetUtils.requestHttpsPostFile(this,
						"askcircle_createAskQuestion.do?", new Object[] {
								"title", "moduleId", "playLength", "voiceFile" },
						new Object[] { title, moduleId, playLength,
								fileInputStream }, file.getName(), currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 只发图片
	private void requestNetImg(long playLength, String targetPath) {
		// Only the playLength value goes into the request; the image is the one file uploaded.
		try {
			// 图片文件
			File file_img = new File(local_camare_img_path);
			InputStream inputStream_img = ChatUtills
					.compressImage(local_camare_img_path);
			BaseApplication.mNetUtils
					.requestHttpsPostFile(this,
							"askcircle_createAskQuestion.do?", new Object[] {
									"title", "moduleId", "playLength",
									"imgFile" }, new Object[] { title,
									moduleId, playLength, inputStream_img },
							file_img.getName(), currLis, true);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**************** 录音部分start ****************/
	boolean textColor;
	/**
	 * Seconds returned by RecordUtils.stopRecord; 0 means no usable clip. Together with a non-null
	 * targetPath it marks a clip as attached.
	 */
	float recodeTime;
	long curTime = 0; // 音频开始录制时间
	/**
	 * File name only, such as 123456.amr; the full path is always built by prefixing
	 * Constants.CHAT_VOICE_PATH.
	 */
	String targetPath = null;
	/**
	 * Recomputed after every touch event, so at ACTION_UP the check below uses the value from the
	 * previous event, usually the last move.
	 */
	boolean isSend = true;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if (v.getId() == R.id.btn_sendrecord) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each press starts a new file named from the current millis, so a new take never
				// writes into an earlier clip's file.
				textColor = true;
				mBtnSendRecord
						.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg); // 开始录音状态
				curTime = System.currentTimeMillis();
				targetPath = curTime + ".amr"; // 获取音频路径
				RecordUtils.setPromptText(getString(R.string.move_up_to_cancel));
				RecordUtils.startRecord(targetPath, this); // 开始录音记录
				break;
			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord
						.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg); // 松开后按钮状态
				try {
					// Any failure while stopping is turned into 0, so the clip is dropped below.
					recodeTime = RecordUtils.stopRecord(); // 获取秒数,停止录音记录
				} catch (Exception e) {
					recodeTime = 0;
					Log.e("TAG", "录音停止处异常");
					e.printStackTrace();
				}
				if (recodeTime != 0 && isSend) {
					// Truncates to whole seconds; a 0.6 s clip becomes 0 and is then raised to 1,
					// so short clips count as one second.
					recodeTime = (long) recodeTime;
					if (recodeTime == 0) {
						recodeTime += 1;
					}
					String targetPath2 = Constants.CHAT_VOICE_PATH + targetPath;
					showVoice(targetPath2, (long) recodeTime); // 显示录音内容
				} else {
					// A cancelled or failed take clears both fields, so send() treats it as no
					// clip; the file itself is not removed here.
					targetPath = null;
					recodeTime = 0;
				}
				break;
			}
			// Runs after every event on the button; move events leave textColor as set by the
			// press, so the release text stays until the finger lifts.
			if (textColor) { // 按下/松开时的文字颜色
				mBtnSendRecord.setTextColor(getResources().getColor(
						R.color.white));
				mBtnSendRecord.setText(getString(R.string.release_to_send));
			} else {
				mBtnSendRecord.setTextColor(getResources().getColor(
						R.color.btn_bg));
				mBtnSendRecord.setText(getString(R.string.press_to_talk));
			}

			int[] location = new int[2];
			mBtnSendRecord.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			// Passes the button's top in window coordinates and the finger's raw screen Y to
			// RecordUtils.isSend.
			isSend = RecordUtils.isSend(btn_rc_Y, event.getRawY()); // 根据触屏位置返回是否发送
			// Only the record button reaches this; touches on any other view return false.
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * Shows the length, for example 3", and hides the record button, so no new take can start
	 * until re-recording is confirmed.
	 */
	private void showVoice(String targetPath2, long recodeTime) {
		ll_rerecording.setVisibility(View.VISIBLE);
		tv_status_ask.setText(recodeTime + "\"");
		mBtnSendRecord.setVisibility(View.GONE);
		iv_record_flag.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * @category 播放提问语音
	 * */
	private void play_record_voice() {
		ClassroomOutChatMediaPlayer02.getInstance().play(
				CreateMyQuestionActivity.this,
				Constants.CHAT_VOICE_PATH + targetPath, 0, iv_voice_ask);
	}

	private void showDeleteVoiceDialog() {
		ShowDialog exitShowDialog = new ShowDialog(this,
				getString(R.string.rerecording),
				getString(R.string.are_you_sure_rerecording),
				new ShowDialog.OnExitListener() {
					@Override
					public void onSure() {
						// Reverses what showVoice did and removes the file, and clearing both
						// fields means send() no longer attaches a clip.
						ll_rerecording.setVisibility(View.GONE);
						iv_record_flag.setVisibility(View.GONE);
						mBtnSendRecord.setVisibility(View.VISIBLE);
						deleteVoiceFile(Constants.CHAT_VOICE_PATH + targetPath);
						targetPath = null;
						recodeTime = 0;
					}

					@Override
					public void onCancel() {
					}
				});
		exitShowDialog.show();
	}

	/**
	 * A missing file is skipped, and the result of delete() is not checked.
	 */
	private void deleteVoiceFile(String targetPath) {
		File f = new File(targetPath);
		if (f.exists()) {
			f.delete();
		}
	}

	/**************** 录音部分end ****************/

	/**************** 图片部分start ****************/
	private void addPhoto() {
		Intent getAlbum = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 0 marks the gallery result in onActivityResult.
		startActivityForResult(getAlbum, 0);// 打开相册

	}

	private void addCamera() {
		// EXTRA_OUTPUT makes the camera write the photo to local_image_b, and request code 1 marks
		// this result in onActivityResult.
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		String curTime = System.currentTimeMillis() + "";
		String name = curTime + ".png";

		String local_image_b = Constants.BIG_IMG_PATH + name;
		// The path is stored before the camera returns, and a cancelled capture clears it in
		// onActivityResult. A later pick from the gallery
		// overwrites this path.
		local_camare_img_path = local_image_b;

		// The folder must exist before the camera tries to write the output file into it.
		File file = new File(Constants.BIG_IMG_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		File out = new File(local_image_b);
		Uri uri = Uri.fromFile(out);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
		startActivityForResult(it, 1);
	}

	/**
	 * Absolute path of the attached image, or null when none is attached; send() and all request
	 * methods read it.
	 */
	private String local_camare_img_path;

	// 返回图片路径
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				try {
					// If resolving the path throws, the previous path and preview stay as they
					// were.
					uri = data.getData();
					local_camare_img_path = ChatUtills.getPath(this, uri);
					fl_img.setVisibility(View.VISIBLE);
					iv_img_flag.setVisibility(View.VISIBLE);
					ll_getImg.setVisibility(View.GONE);
					UniqueBitmap.create(0).display(iv_send_img,
							local_camare_img_path);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestCode == 1) {
				// Uses the path stored by addCamera, since the camera writes to that file.
				fl_img.setVisibility(View.VISIBLE);
				iv_img_flag.setVisibility(View.VISIBLE);
				ll_getImg.setVisibility(View.GONE);
				UniqueBitmap.create(0).display(iv_send_img,
						local_camare_img_path);
			}
		} else if (requestCode == 1) {
			// Because addCamera had already replaced the path, cancelling the camera also drops an
			// image picked earlier from the gallery; a cancelled gallery pick keeps the current
			// image.
			deleteImg();
		}
	}

	/**
	 * The last Uri from the gallery, used only inside onActivityResult.
	 */
	private Uri uri;

	/**
	 * Resets the preview and clears the path; no file on disk is removed.
	 */
	private void deleteImg() {
		fl_img.setVisibility(View.GONE);
		iv_img_flag.setVisibility(View.GONE);
		ll_getImg.setVisibility(View.VISIBLE);
		local_camare_img_path = null;

	}

	/**************** 图片部分end ****************/

	// 提交结果回调
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// Only the code "1" counts as success; a non-numeric code makes parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(result.getCode()) == 1) {
				// 提问成功提示
				Toast.makeText(CreateMyQuestionActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
				try {
					// Blocks the thread running the callback for 800 ms between the server message
					// toast and the success toast.
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Toast.makeText(
						CreateMyQuestionActivity.this,
						getResources().getString(R.string.publishing_success),
						Toast.LENGTH_SHORT).show();
				// 清空信息
				et_ask_title.setText("");
				et_ask_content.setText("");
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putInt("moduleId", moduleId);// 模块id
				intent.putExtras(data);
				// Result code 202 carries the module id back to the caller.
				setResult(202, intent);
				finish();
			} else {
				// On failure the screen and inputs stay as they are, and another send is accepted
				// once 1000 ms have passed.
				Toast.makeText(CreateMyQuestionActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
