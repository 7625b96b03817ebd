/*
 * Lets the user ask a question about a static course message. The message arrives as a
 * serializable intent extra and is shown as text, a playable voice clip or an image. The user can
 * add typed text, a voice clip recorded by holding a button, and one image from the gallery or
 * camera. The recording lives in targetPath and recodeTime and the image in local_camare_img_path;
 * the touch, dialog, delete and result handlers set or clear these. send() reads them to choose
 * the form fields and files posted to one endpoint. A reply with code 1 closes the screen; any
 * other reply only shows its message.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer02;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer02;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.ShowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 静态课程提问：可输入文字、录制语音、附加图片
 *
 **/
public class CreateChatAskForStaticClassActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private LinearLayout ll_title;//原语音显示布局
	private ImageView iv_title;//原图片
	private ChatTextViewEx tv_title;//原文字
	/**
	 * Found in the activity layout under the same id as tv_status_ask, which is looked up inside
	 * the inflated voice panel instead, so the two ids do not clash.
	 */
	private TextView tv_status_ask_title;//原语音的时间长度
	private EditText et_ask_content;//提问内容
	private TextView theme;
	private TextView right_tv;
	private Button btn_record;//发送语音
	private Button btn_send_img;//发送图片
	/**
	 * Bottom panel that holds either the voice panel or the image panel, never both, swapped by
	 * the record and image buttons.
	 */
	private RelativeLayout ll_voiceOrImg_choose;

	private ImageView iv_voice;
	private RelativeLayout rl_content;

	/**
	 * The message being asked about, read in initData; its id is overwritten with the "msgid"
	 * extra and sent as staticCourseId in every request.
	 */
	private StaticClassCategoryThird entity;
	private View layout_voice;
	private Button mBtnSendRecord;
	private ImageView iv_record_flag;
	
	private Button bt_rerecording;

	
	private RelativeLayout rl_content_ask_bottom;
	private LinearLayout ll_rerecording;
	private ImageView iv_voice_ask;
	private TextView tv_status_ask;
	
	/**
	 * Detached image panel inflated once and attached to ll_voiceOrImg_choose on demand, so its
	 * views and listeners survive being swapped out.
	 */
	private View layout_img;
	private LinearLayout ll_getImg;
	private FrameLayout fl_img;
	private ImageView iv_send_img;
	private ImageView iv_add_camera;
	private ImageView iv_add_photo;
	private TextView tv_delete;
	
	private ImageView iv_img_flag;
	
	
	/**
	 * Taken from the "msgid" extra and defaults to 0 when that extra is absent.
	 */
	private int msgid;
	//提问的文本内容
	private String content;  
	/**
	 * Last URI returned by the gallery picker, kept only to resolve it to a file path.
	 */
	private Uri uri;
    //待上传图片的路径（拍照或相册）
    private String local_camare_img_path;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_chat_ask);
		
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.ask));
		initView();
		initData();
		 // Registers the screen in the shared activity stack; onDestroy removes it again, so the
		 // two must stay paired.
		 stack.add(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 stack.remove(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stops any recording on the shared player when the screen leaves the foreground.
		SimpleMediaPlayer02.getInstance().stopRecord();
	}
	private void initView() {
		iv_img_flag = (ImageView) findViewById(R.id.iv_img_flag);
		
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getString(R.string.send));
		right_tv.setOnClickListener(this);
		
		tv_title = (ChatTextViewEx) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		et_ask_content = (EditText) findViewById(R.id.et_ask_content);
		// Touching the text box hides the voice or image panel; returning false lets the EditText
		// still take focus and open the keyboard.
		et_ask_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_voiceOrImg_choose.setVisibility(View.GONE);
				return false;
			}
		});
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_status_ask_title = (TextView) findViewById(R.id.tv_status_ask);
		
		iv_voice = (ImageView) findViewById(R.id.iv_voice);// 原语音的播放图标
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);// 原语音的展示
		ll_voiceOrImg_choose = (RelativeLayout) findViewById(R.id.ll_voiceOrImg_choose);
		ll_voiceOrImg_choose.setVisibility(View.GONE);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
		
		btn_send_img = (Button) findViewById(R.id.btn_send_img);
		btn_send_img.setOnClickListener(this);
		
		iv_record_flag = (ImageView) findViewById(R.id.iv_record_flag);
		
		// Inflated with no parent so the view can be added to ll_voiceOrImg_choose later; only its
		// bottom bar, re-record button and press-to-talk button get listeners.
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
		// When the extra is missing, nothing about the original message is shown and the rest of
		// initData is skipped.
		entity  = (StaticClassCategoryThird) getIntent().getSerializableExtra("msgEntity");
		if (entity != null) {
			
			msgid = getIntent().getIntExtra("msgid", 0);
			Log.v("TAG", "提问idididddddddddd====>" + msgid);
			entity.setId(msgid);
			String msgType = entity.getMsgType();
			// msgType selects the preview: "1" shows text with inline GIFs, "2" a voice clip, "3"
			// an image; any other value shows nothing.
			if("1".equalsIgnoreCase(msgType)) {
				tv_title.setVisibility(View.VISIBLE);
				tv_title.insertGif(entity.getMsgText());
			}else if("2".equalsIgnoreCase(msgType)){
				ll_title.setVisibility(View.VISIBLE);
				// The duration label never shows less than one second, so a length of 0 is shown
				// as 1".
				if (entity.getPlayLength() >= 1) {
					tv_status_ask_title.setText(entity.getPlayLength()+"\"");
				}else {
					tv_status_ask_title.setText("1\"");
				}
				rl_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Plays the file from the local download location for the voice URL;
							// any exception while resolving or playing is only printed.
							String path = Download.getLocalPath(2, entity.getMsgVideoUrl());							
							ClassroomOutChatMediaPlayer02.getInstance().play(CreateChatAskForStaticClassActivity.this,path, 0, iv_voice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}else if("3".equalsIgnoreCase(msgType)){
				iv_title.setVisibility(View.VISIBLE);
				try {
					// If the image is already on disk, it is loaded through the memory cache from
					// its local path; otherwise a download is started and the view is left empty
					// for now.
					boolean isDownmloadImg = Download.checkUrl(entity.getMsgImageUrl(), 1);
					Bitmap bmp;
					if (isDownmloadImg) {
						String url = Download.getLocalPath(1, entity.getMsgImageUrl());
						bmp = ImageMemoryCache.create(CreateChatAskForStaticClassActivity.this).getBitmapFromUrl(url);
						iv_title.setImageBitmap(bmp);
					} else {//要去下载
				        new MsgDownload02(CreateChatAskForStaticClassActivity.this, entity).performDownload();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the image view gets the bitmap the cache returns for the
					// fixed key "DEFAULT_CHAT_IMG_URL".
					Bitmap bmp = ImageMemoryCache.create(CreateChatAskForStaticClassActivity.this).getBitmapFromUrl("DEFAULT_CHAT_IMG_URL");
					iv_title.setImageBitmap(bmp);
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
			// A view can have only one parent, so the container is emptied before the chosen panel
			// is added; this also lets the same panel be re-added on a second tap.
			ll_voiceOrImg_choose.removeAllViews();
			ll_voiceOrImg_choose.addView(layout_img);
			BaseApplication.softInputWindowState(CreateChatAskForStaticClassActivity.this);
			break;
		case R.id.btn_record:
			ll_voiceOrImg_choose.setVisibility(View.VISIBLE);
			ll_voiceOrImg_choose.removeAllViews();
			ll_voiceOrImg_choose.addView(layout_voice);
			BaseApplication.softInputWindowState(CreateChatAskForStaticClassActivity.this);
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
	private void send() {
		content = et_ask_content.getText().toString();
		// Branches are tried in order: text with voice, text only, voice only, image only. An
		// attached image joins the first three through their own checks. Example: text "hi" plus a
		// 3-second clip plus a photo goes to requestNet and posts both files.
		if (content != null && !("").equals(content.trim()) &&  targetPath != null && recodeTime > 0) {
			requestNet(content , (long)recodeTime , targetPath);
		}else if(content != null && !("").equals(content.trim())){
			requestNetText(content);
			
		}else if(targetPath != null && recodeTime > 0){
			requestNetVoice((long)recodeTime , targetPath);
		}else if(!TextUtils.isEmpty(local_camare_img_path)) {
			// Reached only when there is no text and no usable recording, so the playLength sent
			// here is whatever recodeTime holds at that moment.
			requestNetImg((long)recodeTime,targetPath);
			
		}else {
			Toast.makeText(this, "请输入内容后再提交", 0).show();
		}
	}
	/**
	 * Keys and values are parallel arrays matched by position, so adding a field means inserting
	 * it at the same index in both; moduleId is always 6.
	 */
	private void requestNet(String content, long playLength, String targetPath) {
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			try {
				// The recording is stored under CHAT_VOICE_PATH with only its file name kept in
				// targetPath; the two must be joined each time.
				File file = new File(Constants.CHAT_VOICE_PATH+ targetPath);
				FileInputStream fis = new FileInputStream(file);
				
				File fileimg = new File(local_camare_img_path);
				// The image is posted as the compressed stream from ChatUtills, while its part
				// name comes from the original file's name.
				InputStream stream = ChatUtills.compressImage(local_camare_img_path);
				
				// Posts both the voice and image parts in one request; a missing voice file or any
				// other exception here ends in the network-error toast instead of a request.
				BaseApplication.mNetUtils.requestHttpsPostTwoFile(CreateChatAskForStaticClassActivity.this, "askcircle_createAskQuestion.do?", new Object[] { "moduleId","staticCourseId", "content", "playLength", "voiceFile","imgFile" }, new Object[] { 6, entity.getId(), content, playLength, fis, stream }, file.getName(),fileimg.getName(), currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", 0).show();
			}
		}else {
    		try {
    			File file = new File(Constants.CHAT_VOICE_PATH+ targetPath);
				FileInputStream fis = new FileInputStream(file);
				BaseApplication.mNetUtils.requestHttpsPostFile(CreateChatAskForStaticClassActivity.this, "askcircle_createAskQuestion.do?", new Object[] { "moduleId", "staticCourseId", "content", "playLength", "voiceFile" }, new Object[] { 6, entity.getId(), content, playLength, fis }, file.getName(), currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", 0).show();
			}
		}
	}
	/**
	 * Text-only question, with the compressed image attached when one is present; unlike the other
	 * request methods, exceptions here are not caught.
	 */
	private void requestNetText(String content) {
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			File file = new File(local_camare_img_path);
			InputStream stream = ChatUtills.compressImage(local_camare_img_path);
			BaseApplication.mNetUtils.requestHttpsPostFile(CreateChatAskForStaticClassActivity.this, "askcircle_createAskQuestion.do?", new Object[] { "moduleId", "staticCourseId", "content", "imgFile" }, new Object[] { 6, entity.getId(), content, stream }, file.getName(), currLis, true);
		}else {
			BaseApplication.mNetUtils.requestHttpsPost(CreateChatAskForStaticClassActivity.this, "askcircle_createAskQuestion.do?", new Object[] { "moduleId", "staticCourseId", "content" }, new Object[] { 6, entity.getId(), content }, currLis, true);
		}
	}

	/**
	 * Voice question without text; as in requestNet, the image part is added only when an image
	 * path is set.
	 */
	private void requestNetVoice(long playLength , String targetPath) {
		
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH+ targetPath);
				FileInputStream fis = new FileInputStream(file);
				
				File fileimg = new File(local_camare_img_path);
				InputStream stream = ChatUtills.compressImage(local_camare_img_path);
				
				BaseApplication.mNetUtils.requestHttpsPostTwoFile(CreateChatAskForStaticClassActivity.this, "askcircle_createAskQuestion.do?", new Object[] { "moduleId","staticCourseId", "playLength", "voiceFile","imgFile" }, new Object[] { 6, entity.getId(),playLength,fis, stream }, file.getName(),fileimg.getName(), currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", 0).show();
			}
		}else {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH+ targetPath);
				FileInputStream fis = new FileInputStream(file);
				BaseApplication.mNetUtils.requestHttpsPostFile(CreateChatAskForStaticClassActivity.this, "askcircle_createAskQuestion.do?", new Object[] { "moduleId", "staticCourseId", "playLength", "voiceFile" }, new Object[] { 6, entity.getId(), playLength, fis }, file.getName(), currLis, true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", 0).show();
			}
		}
	}
	/**
	 * The targetPath parameter is not read; only the image and playLength go into the request.
	 */
	private void requestNetImg(long playLength,String targetPath) {
		
		try {
			
			File fileimg = new File(local_camare_img_path);
			InputStream stream = ChatUtills.compressImage(local_camare_img_path);
			
			BaseApplication.mNetUtils.requestHttpsPostFile(CreateChatAskForStaticClassActivity.this, "askcircle_createAskQuestion.do?", new Object[] { "moduleId","staticCourseId", "playLength","imgFile" }, new Object[] { 6, entity.getId(),playLength, stream }, fileimg.getName(), currLis, true);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网络异常请稍后再试", 0).show();
		}
		
	}
	/**
	 * Shared by every request; the reply code is parsed as an integer, and only 1 finishes the
	 * activity. Both outcomes toast the server message.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(CreateChatAskForStaticClassActivity.this, result.getMessage(), 0).show();
				finish();
			} else {
				Toast.makeText(CreateChatAskForStaticClassActivity.this, result.getMessage(), 0).show();
			}
		}
	};

	long curTime = 0;
	/**
	 * Only the file name of the last kept recording, relative to CHAT_VOICE_PATH; null when no
	 * recording is kept.
	 */
	String targetPath = null;
	boolean textColor;
	/**
	 * Updated at the end of every touch event from the finger's height relative to the button, so
	 * ACTION_UP reads the value from the previous event, such as the last move.
	 */
	boolean isSend = true;
	/**
	 * Seconds returned by RecordUtils.stopRecord, cut to whole seconds with a minimum of 1 once a
	 * recording is kept; 0 means no recording.
	 */
	float recodeTime;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (v.getId() == R.id.btn_sendrecord) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				textColor = true;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);
				curTime = System.currentTimeMillis();
				// Each press names a new file after the current time in milliseconds, so a new
				// recording never overwrites an earlier file.
				targetPath = curTime + ".amr";
				// 设置提示文字
				RecordUtils.setPromptText(getString(R.string.move_up_to_cancel));
				RecordUtils.startRecord(targetPath, this);
				break;
			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);

				recodeTime = RecordUtils.stopRecord();				
				// If the finger had moved up to cancel, the recording is dropped by clearing both
				// the duration and the file name.
				if(recodeTime != 0 && !isSend) {
					recodeTime = 0;
					targetPath = null;
				}
				if(recodeTime != 0) {
					if (isSend) {
						// Truncates to whole seconds and bumps 0 to 1; for example, 0.4 becomes 0
						// and then 1, and 2.7 becomes 2.
						recodeTime =  (long)recodeTime;
						if(recodeTime == 0) {
							recodeTime++;
						}
						showVoice(Constants.CHAT_VOICE_PATH+ targetPath, (long)recodeTime);
						
                    }
				}
				
                break;
			}
			
            // Runs for every action, including moves, so the button text and colour follow the
            // pressed state.
            if (textColor) {
                mBtnSendRecord.setTextColor(getResources().getColor(R.color.white));
                mBtnSendRecord.setText(getString(R.string.release_to_send));
            } else {
                mBtnSendRecord.setTextColor(getResources().getColor(R.color.btn_bg));
                mBtnSendRecord.setText(getString(R.string.press_to_talk));
            }
			
            int[] location = new int[2];
            mBtnSendRecord.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
            int btn_rc_Y = location[1];
            isSend = RecordUtils.isSend(btn_rc_Y, event.getRawY());
            
            // The result comes from the activity's own touch handling; when it is false, the
            // button's own touch handling still runs.
            result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Only the duration label is filled in; the path argument is not read, and playback later uses
	 * targetPath.
	 */
	private void showVoice(String targetPath, long recodeTime) {
		ll_rerecording.setVisibility(View.VISIBLE);
		tv_status_ask.setText(recodeTime + "\"");
		// Hides the press-to-talk button so a second recording needs the re-record dialog first.
		mBtnSendRecord.setVisibility(View.GONE);
		iv_record_flag.setVisibility(View.VISIBLE);
	}
	//播放语音
	private void play_record_voice() {
		// Joins CHAT_VOICE_PATH with targetPath; this is only reachable while a recording is kept,
		// because the bottom bar sits in the re-record row that showVoice makes visible.
		ClassroomOutChatMediaPlayer02.getInstance().play(CreateChatAskForStaticClassActivity.this, Constants.CHAT_VOICE_PATH+ targetPath, 0, iv_voice_ask);
	}
	//删除语音弹框
	private void showDeleteVoiceDialog() {
		new ShowDialog(this,
				getString(R.string.rerecording),
				getString(R.string.are_you_sure_rerecording),
				new ShowDialog.OnExitListener() {
					@Override
					public void onSure() {
						// On confirm the panel goes back to press-to-talk, the file is deleted,
						// and both fields are cleared so send() no longer picks a voice branch.
						ll_rerecording.setVisibility(View.GONE);
						iv_record_flag.setVisibility(View.GONE);
						mBtnSendRecord.setVisibility(View.VISIBLE);
						
						deleteVoiceFile(Constants.CHAT_VOICE_PATH+ targetPath);
						targetPath = null;
						recodeTime = 0;
					}

					@Override
					public void onCancel() {
					}
				}).show();
	}
	//删除语音文件
	private void deleteVoiceFile(String targetPath) {
		// Does nothing when the file is already gone.
		File f = new File(targetPath);
		if (f.exists()) {
			f.delete();
		}
	}
	
	/**
	 * 调用相册
	 */
	private void addPhoto() {
		Intent getAlbum = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 0 marks a gallery result in onActivityResult.
		startActivityForResult(getAlbum, 0);
	}
	/**
	 * 激活相机操作
	 */
	private void addCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String curTime = System.currentTimeMillis()+"";
		String name = curTime+".png";
		String file = Constants.BIG_IMG_PATH + name;
		
		// The path is stored before the camera starts because the camera writes to this file and
		// returns no path; onActivityResult reads it back.
		local_camare_img_path = file;
		File out = new File(Constants.BIG_IMG_PATH);
        // Creates the image folder first so the camera has a place to write the file.
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(file);
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
		// Request code 1 marks a camera result in onActivityResult.
		startActivityForResult(intent, 1);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera capture clears the pending path; other non-OK results are ignored.
		// The gallery path is only replaced on success.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {//相册
				try {
					uri = data.getData();
					// Resolves the picked URI to a file path; any exception here or while showing
					// the preview is only printed.
					local_camare_img_path = ChatUtills.getPath(CreateChatAskForStaticClassActivity.this, uri);
					
					fl_img.setVisibility(View.VISIBLE);
					iv_img_flag.setVisibility(View.VISIBLE);
					ll_getImg.setVisibility(View.GONE);
					UniqueBitmap.create(0).display(iv_send_img,local_camare_img_path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1) {//照相
				fl_img.setVisibility(View.VISIBLE);
				iv_img_flag.setVisibility(View.VISIBLE);
				ll_getImg.setVisibility(View.GONE);
				// Shows the photo the camera wrote to the path set in addCamera.
				UniqueBitmap.create(0).display(iv_send_img,local_camare_img_path);
				
				
			}
		} else if (requestCode == 1) {
			local_camare_img_path = null;
		}
	}
	private void deleteImg() {
		fl_img.setVisibility(View.GONE);
		iv_img_flag.setVisibility(View.GONE);
		ll_getImg.setVisibility(View.VISIBLE);
		// Clearing the path is what stops send() and the request methods from attaching the image;
		// the views only switch back to the add-image buttons.
		local_camare_img_path = null;
	}
}
