/*
 * Collects identity-verification details, including a held-to-record voice clip, and submits them.
 * On create it builds the form, embeds an inflated voice panel into et_record and fetches any
 * saved identification. The reply fills the fields, the nationality and the saved clip, and hides
 * the submit or re-record controls depending on state. Recording, playback, deletion and
 * submission all share targetPath (the local clip name), targetPathnet (the server clip),
 * recodeTime and nationalityId. Submission is refused within a second of the last attempt, checks
 * every field and a local recording, then uploads the values together with the clip file.
 */
package com.weltaren.android.utt.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.my.bean.IdentificationInfoEntity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer02;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.ShowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class IdentificationActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private TextView theme;
	private IdentificationInfoEntity identificationInfoEntity;
	private EditText et_real_name;
	private EditText et_id_card;// idNumber
	private EditText et_telephone_num;// mobile
	private TextView et_nationality;// nationality
	private EditText et_speciality;// specialty
	private EditText et_u_msg;// intro
	
	private LinearLayout ll_nationality;
	private LinearLayout et_record;
	private View layout_voice;
	private TextView right_tv;

	private LinearLayout ll_rerecording;
	private RelativeLayout rl_content_ask_bottom;
	private Button mBtnSendRecord;
	private Button bt_rerecording;
	private ImageView iv_voice_ask;
	private TextView tv_status_ask;

	boolean textColor;// 按住说话的字体颜色，true为白色
	/**
	 * Only a file name relative to Constants.CHAT_VOICE_PATH; it is null when there is no kept
	 * local recording, and send requires it, so a clip loaded only from the server does not pass
	 * validation.
	 */
	String targetPath/*本地路径*/; // 录音文件路径
	/**
	 * Played with Constants.DOWNLOADPREURL prefixed, and only when no local recording exists.
	 */
	String targetPathnet/*网络路径*/=null;
	float recodeTime;   ////录音文件时长
	boolean isSend = true;// 手指是否在发送按钮上
	
	private OnCallBackListener currLisIdentification = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if ((Integer.parseInt(result.getCode())) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(IdentificationActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private String realName;// realName
	private String idNumber;// 身份证号码
	private String mobile;// 手机号码 mobile
	/**
	 * -1 means nothing chosen and blocks send; 0 stands for the last list entry; 1 to 9 map to
	 * listsNationality[id - 1].
	 */
	int nationalityId = -1;// 国籍 nationality
	String nationalityStr;
	private String specialty;// 特长 specialty
	private String intro;// 简介 intro
	
	/**
	 * Order matters: an entry's index plus one is the id sent to the server, except the last
	 * entry, which maps to id 0.
	 */
	String[] listsNationality = new String[] { "中国","美国","加拿大","澳大利亚","新西兰","英国","中国台湾","中国香港","爱尔兰","其它" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification);
		initView();
		initData();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is a shared instance, so it is stopped here to keep playback from outliving
		// the screen.
		ClassroomOutChatMediaPlayer02.getInstance().stop();
		stack.remove(this);
	}
	
	private void initView() {
		et_record = (LinearLayout) findViewById(R.id.et_record);
		et_u_msg = (EditText) findViewById(R.id.et_u_msg);
		// Inflated without a parent; it is attached to et_record further down, after that
		// container is emptied.
		layout_voice = (View) LayoutInflater.from(this).inflate(
				R.layout.include_answer_voice, null);
		mBtnSendRecord = (Button) layout_voice.findViewById(R.id.btn_sendrecord);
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
		
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.u_identification));
		mBtnSendRecord.setText(getResources().getString(R.string.press_to_record));//说明-待认证用户需要添加语音说明
		right_tv = (TextView) findViewById(R.id.right_tv);
		// A "state" extra of "1" hides the submit action from the start; any other value,
		// including none, shows it.
		if ("1".equals(this.getIntent().getStringExtra("state"))) {// 判断是否显示提交按钮
			right_tv.setVisibility(View.GONE);
		}else{
			right_tv.setVisibility(View.VISIBLE);
		}
		right_tv.setText(getString(R.string.ensure));
		right_tv.setOnClickListener(this);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_id_card = (EditText) findViewById(R.id.et_id_card);
		et_telephone_num = (EditText) findViewById(R.id.et_telephone_num);
		et_nationality = (TextView) findViewById(R.id.et_nationality);
		et_speciality = (EditText) findViewById(R.id.et_speciality);
		ll_nationality=(LinearLayout) findViewById(R.id.ll_nationality);
		ll_nationality.setOnClickListener(this);
		
		
		
		et_record.setVisibility(View.VISIBLE);
		// Clearing first ensures the voice panel is the container's only child.
		et_record.removeAllViews();
		et_record.addView(layout_voice);
		
		
		
		
		BaseApplication.softInputWindowState(this);
	}
	
	private void initData() {
		requestNetIdentification();
	}
	
	private void requestNetIdentification() {
		// The request has no parameters, so both arrays are empty.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"identification_list.do?", new Object[] {}, new Object[] {},
				currLisIdentification, true);
	}
	
	protected void setData(String data) {
		identificationInfoEntity = JSON.parseObject(data,
				IdentificationInfoEntity.class);
		et_real_name.setText(identificationInfoEntity.getRealName());
		et_id_card.setText(identificationInfoEntity.getIdNumber());
		et_telephone_num.setText(identificationInfoEntity.getMobile());
		et_speciality.setText(identificationInfoEntity.getSpecialty());
		et_u_msg.setText(identificationInfoEntity.getIntro());// 简介

		// A nationality of 0 gives -1 and shows the last entry; otherwise it indexes the list at
		// nationality - 1, so 3 shows index 2. In both branches the server value becomes
		// nationalityId, so a loaded record passes the nationality check.
		switch ((identificationInfoEntity.getNationality()-1)) {
		case -1:
			et_nationality.setText(listsNationality[9]);
			nationalityId = identificationInfoEntity.getNationality();
			break;
		default:
			et_nationality.setText(listsNationality[identificationInfoEntity.getNationality()-1]);
			nationalityId = identificationInfoEntity.getNationality();
			break;
		}
		
		
		
		//显示录音播放
		String videoUrl = identificationInfoEntity.getVideoUrl();//videoUrl
		// The duration is taken even without a clip, but it is only displayed when a URL is
		// present.
		recodeTime = identificationInfoEntity.getPlayLength();
		// The server clip is only shown and remembered in targetPathnet; targetPath stays unset,
		// so a new local recording is still needed to submit.
		if(videoUrl!=null && !videoUrl.equals("") ){			
			showVoice(videoUrl, (long)recodeTime);
			targetPathnet = videoUrl;
		}
		
		
		
		// State "0" turns the submit action into a non-clickable label.
		if (identificationInfoEntity.getState().equals("0")) {
			right_tv.setText(getString(R.string.noensure));
			right_tv.setClickable(false);
		}
		
		// In states "0" and "1" the re-record button is hidden, so the loaded clip cannot be
		// replaced.
		if (identificationInfoEntity.getState().equals("0")
				|| identificationInfoEntity.getState().equals("1")) {
			bt_rerecording.setVisibility(View.GONE);
		}
		if (identificationInfoEntity.getState().equals("0")) {
			right_tv.setText(getString(R.string.noensure));
			right_tv.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nationality:// 国籍
			creatDialog();
			break;
		case R.id.right_tv:
			send();
			break;
		case R.id.rl_content_ask_bottom:
			play_record_voice();
			break;
		case R.id.bt_rerecording:
			showDeleteVoiceDialog();
			break;
		}
	}
	
	/* 显示删除提问的录音dialog */
	private void showDeleteVoiceDialog() {
		new ShowDialog(this, getString(R.string.rerecording),
				getString(R.string.are_you_sure_rerecording),
				new ShowDialog.OnExitListener() {	
					@Override
					public void onSure() {
						// Restores the record button and drops the local clip and its duration;
						// targetPathnet is kept, so tapping play falls back to the server clip.
						ll_rerecording.setVisibility(View.GONE);
						mBtnSendRecord.setVisibility(View.VISIBLE);
						
						deleteVoiceFile(Constants.CHAT_VOICE_PATH + targetPath);
						targetPath = null;
						recodeTime = 0;
						
					}

					@Override
					public void onCancel() {
					}
				}).show();
	}

	/* 删除本地录音文件 */
	private void deleteVoiceFile(String targetPath) {
		File f = new File(targetPath);
		// A missing file is skipped silently, and the result of delete is not checked.
		if (f.exists()) {
			f.delete();
		}
	}
	/* 点击播放录音 */
	private void play_record_voice() {
		// A fresh local recording takes priority over the server clip; with neither, the tap does
		// nothing.
		if(targetPath != null && !targetPath.equals("")){
			ClassroomOutChatMediaPlayer02.getInstance().play(IdentificationActivity.this,
					Constants.CHAT_VOICE_PATH+targetPath,0,iv_voice_ask);
		}else if(targetPathnet != null && !targetPathnet.equals("")){
			ClassroomOutChatMediaPlayer02.getInstance().play(IdentificationActivity.this,
					Constants.DOWNLOADPREURL+targetPathnet,0,iv_voice_ask);
		}
	}

	private void creatDialog() {
		// A checked index of -1 means no row is preselected, even when a nationality is already
		// set.
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(
						new ArrayAdapter(this,
								R.layout.activity_alldistrict_items, R.id.city,
								listsNationality), -1,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								nationalityStr = listsNationality[which];
								// Position 9 maps to id 0, and any other position maps to position
								// + 1, so picking the second row gives id 2.
								if(which==9){
									nationalityId = 0;
								}else {
									nationalityId = which+1;
								}
								et_nationality.setText(nationalityStr);
								dialog.cancel();
							}
						}).show();
	}

	/**** 提交信息 *****/
	private long sendtime = 0;// 上次点击的时间
	private void send() {
		BaseApplication.softInputWindowState(this);
		realName = et_real_name.getText().toString();
		// A tap within 1000 ms of the previous recorded attempt only shows a toast. Validation
		// failures return before the timestamp is updated, so they do not start the window.
		if (sendtime != 0 && SystemClock.elapsedRealtime() - sendtime <= 1000) {
			Toast.makeText(IdentificationActivity.this, "请勿重复提交",
					Toast.LENGTH_SHORT).show();// 防止快速重复提交信息;
		} else {
			if (TextUtils.isEmpty(realName)) {
				hint(et_real_name, "姓名不能为空!");
				return;
			}
			idNumber = et_id_card.getText().toString();
			if (TextUtils.isEmpty(idNumber)) {
				hint(et_id_card, "身份证号码不能为空!");
				return;
			}
			mobile = et_telephone_num.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				hint(et_telephone_num, "手机号不能为空!");
				return;
			}
			
			nationalityStr = et_nationality.getText().toString();
			// Checked by id rather than by the label text, because the label can show text while
			// no id has been chosen.
			if(-1 == nationalityId){
				Toast.makeText(IdentificationActivity.this, "国籍不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			specialty = et_speciality.getText().toString();
			if (TextUtils.isEmpty(specialty)) {
				hint(et_speciality, "特长不能为空!");
				return;
			}
			intro = et_u_msg.getText().toString();
			if (TextUtils.isEmpty(intro)) {
				hint(et_u_msg, "简介不能为空!");
				return;
			}
			// Only a local recording counts, so targetPathnet alone does not satisfy this.
			if (TextUtils.isEmpty(targetPath)) {
				Toast.makeText(IdentificationActivity.this, "语音描述不能为空!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			requestNet();
		}
		sendtime = SystemClock.elapsedRealtime();
	}

	/***********发送录音************/
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if ((Integer.parseInt(result.getCode())) == 1) {
				Toast.makeText(IdentificationActivity.this, result.getMessage(),Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(IdentificationActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void requestNet() {
		String url = targetPath;
		String mediaPath=null;
		try {
			// If resolving the path throws, the exception is printed and mediaPath stays null.
			mediaPath = Download.getLocalPath(2, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(mediaPath);
		FileInputStream fileInputStream;
		try {
			fileInputStream = new FileInputStream(file);
			// Names and values are parallel arrays, with nationalityId sent as the numeric id and
			// the duration as a whole number. The clip goes as an open stream, named by the file's
			// name.
			BaseApplication.mNetUtils.requestHttpsPostFile(this,"identification_save.do?",
					new Object[] { "realName", "idNumber", "mobile",
							"nationality", "specialty", "intro", "playLength", "voiceFile"},
					new Object[] { realName, idNumber, mobile, 
							nationalityId, specialty, intro, (long)recodeTime, fileInputStream}, file.getName(), currLis, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void hint(EditText view, String content) {
		// Shows the error as a red hint and shakes the field; because the hint appears only in an
		// empty field, it doubles as the message.
		view.setHint(content);
		view.setHintTextColor(getResources().getColor(R.color.red));
		startAnimShake(view);
	}
	// 录制语音****************************start***********************
	long curTime =0;
	// 按住说话事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.btn_sendrecord: {
			switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				textColor = true;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);
				curTime = System.currentTimeMillis();
				
				// The name comes from the press time in milliseconds, so a press at 12345 ms
				// records to "12345.amr".
				targetPath = "" + curTime + ".amr";
				RecordUtils.setPromptText(getString(R.string.move_up_to_cancel));
				RecordUtils.startRecord(targetPath, IdentificationActivity.this);
				break;
			// 放开
			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);
				// A nonzero result is kept only if the finger was over the button, then truncated
				// to a whole number with a minimum of 1. For example, 2.7 becomes 2 and 0.4
				// becomes 1. The isSend read here was computed on the previous touch event.
				recodeTime = RecordUtils.stopRecord();
				if(recodeTime != 0){
					if(isSend){
						recodeTime = (long)recodeTime;
						if(recodeTime == 0){
							recodeTime +=1;
						}
						showVoice(Constants.CHAT_VOICE_PATH+targetPath, (long)recodeTime);
					}
				}
				// A zero duration or a release off the button discards the path, so send will
				// refuse to submit.
				if(recodeTime == 0 || !isSend){
					targetPath = null;
				}
				break;
			default:
				break;
				
			}
			// Pressed shows white "release" text; any other action resets to the idle label and
			// colour.
			if (textColor) {
				mBtnSendRecord.setTextColor(getResources().getColor(R.color.white));
				mBtnSendRecord.setText(getString(R.string.release_to_send));
			} else {
				mBtnSendRecord.setTextColor(getResources().getColor(R.color.btn_bg));
				mBtnSendRecord.setText(getString(R.string.press_to_talk));
			}

			// The finger's raw Y is compared with the button's window position after the action is
			// handled, so the outcome applies from the next event on.
			int location[] = new int[2];
			mBtnSendRecord.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			isSend = RecordUtils.isSend(btn_rc_Y, event.getRawY());

			result = super.onTouchEvent(event);
			break;
		}
		}
		return result;
	}
	private void showVoice( String targetPath, long recodeTime) {
		ll_rerecording.setVisibility(View.VISIBLE);
		// Shows the duration followed by a double-quote mark, and hides the record button until
		// re-record is confirmed.
		tv_status_ask.setText(recodeTime + "\"");
		mBtnSendRecord.setVisibility(View.GONE);
	}
	// 录制语音****************************end***********************
}
