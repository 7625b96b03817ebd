/*
 * Shows the profile of another student, passed in through the intent as a SortModel02. From it the
 * user can follow or unfollow, send a friend request, or pick a chat package when the student's
 * state is "1". The user can also open that student's question, answer, follow and fan lists, and
 * record or play a voice clip. onCreate reads the model, and initView fills every view from it,
 * builds the recording panel and the level icons, and registers mpl as the shared player callback.
 * Clicks and touches lead into network requests whose callbacks change the follow button text,
 * update the friend status or open the chat screen.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.questionscircle.AttentionOrFansActivity;
import com.weltaren.android.utt.ui.questionscircle.PublishOrAnswerQuestionActivity;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.ConsumptionAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.ConsumptionEntity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.media.MediaPlayerListener02;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.Collections;
import java.util.List;

/***
 * 陌生人信息
 * 
 */
public class StrangerInfoActivity02 extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Rows whose visibility initView sets by whether the student's state is "1".
	 */
	private RelativeLayout otherinfo_1, otherinfo_2, otherinfo_3, otherinfo_4,
			otherinfo_5, otherinfo_6;
	private LinearLayout otherinfo_Lin_1, otherinfo_Lin_2;
	// 用户提问的录音播放显示的布局和按钮
	private ImageView iv_voice_ask;
	private Button bt_rerecording;
	private RelativeLayout rl_content_ask_bottom;
	private TextView tv_status_ask;
	/**
	 * Read once in onCreate and used by nearly every method; initView dereferences it without a
	 * check, so it must be present in the intent.
	 */
	private SortModel02 sortModel;// 陌生人信息
	private RelativeLayout et_record;
	private View layout_voice;
	private LinearLayout ll_rerecording;
	private Button mBtnSendRecord;
	private ImageView iv_medal;
	private LinearLayout ll_fans, ll_attention, ll_ask_answer, ll_publish;
	private TextView tv_fans_num, tv_attention_num, tv_ask_answer_num,
			tv_publish_num;
	private LinearLayout ll_gold_medal;
	private ImageView iv_banner;
	private CircleImageView stranger_img;
	private TextView stranger_classesName;
	private TextView stranger_areaName;
	private TextView stranger_signature;
	private TextView stranger_intro;
	private TextView stranger_country;
	private TextView stranger_name;
	private TextView score;
	private Button bt_attention;
	private Button add_friend_bt;
	/**
	 * Built only when both area lookups find a row, so otherwise it stays null.
	 */
	private String areaNameStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stranger_info03);
		// The extra key "SortModel" is the same one skipTO uses when it hands the model on to the
		// chat screen.
		sortModel = (SortModel02) getIntent().getSerializableExtra("SortModel");
		// Must come after the model is read, because initView reads sortModel throughout.
		initView();
		// stack is inherited from BaseActivity; onDestroy removes this same entry.
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止播放
		SimpleMediaPlayer.getInstance().stopRecord();
		stack.remove(this);
	}

	/**
	 * Opens PictureActivity with the head image URL under the extra "url"; the View parameter lets
	 * it serve as a click handler.
	 */
	public void open_headPic(View v) {
		Intent intent = new Intent();
		String url = sortModel.getHeadImgUrl();
		intent.putExtra("url", url);
		intent.setClass(this, PictureActivity.class);
		startActivity(intent);
	}
	
	private void initView() {
		otherinfo_1 = (RelativeLayout) findViewById(R.id.otherinfo_1);
		otherinfo_2 = (RelativeLayout) findViewById(R.id.otherinfo_2);
		otherinfo_3 = (RelativeLayout) findViewById(R.id.otherinfo_3);
		otherinfo_4 = (RelativeLayout) findViewById(R.id.otherinfo_4);
		otherinfo_5 = (RelativeLayout) findViewById(R.id.otherinfo_5);
		otherinfo_6 = (RelativeLayout) findViewById(R.id.otherinfo_6);
		otherinfo_Lin_1 = (LinearLayout) findViewById(R.id.otherinfo_Lin_1);
		otherinfo_Lin_2 = (LinearLayout) findViewById(R.id.otherinfo_Lin_2);
		et_record = (RelativeLayout) findViewById(R.id.et_record);
		// The voice panel is inflated with no parent, then placed into et_record below after
		// et_record is emptied, so only this panel shows there.
		layout_voice = LayoutInflater.from(this).inflate(
				R.layout.include_answer_voice, null);
		mBtnSendRecord = (Button) layout_voice
				.findViewById(R.id.btn_sendrecord);
		// Recording is driven by touch events rather than clicks, so onTouch sees the press and
		// the release separately.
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
		et_record.setVisibility(View.VISIBLE);
		et_record.removeAllViews();
		et_record.addView(layout_voice);

		BaseApplication.softInputWindowState(StrangerInfoActivity02.this);

		stranger_img = (CircleImageView) findViewById(R.id.myinfo_head_img);
		HeadImage.displayHeadimg(stranger_img, sortModel.getHeadImgUrl(), sortModel.getStudentId(), 1, this);//头像

		stranger_classesName = (TextView) findViewById(R.id.stranger_classesname);
		stranger_classesName.setText(sortModel.getClassesName());//所在班级

		stranger_areaName = (TextView) findViewById(R.id.stranger_areaname);
		
		// The area id is skipped when it is null or the literal text "null"; the code treats both
		// forms as absent.
		if (sortModel.getAreaId() != null
				&& !"null".equals(sortModel.getAreaId())) {
			// Single quotes in the id are doubled so the value can sit inside the single-quoted
			// SQL literal.
			String strWhere_my_id = "my_id = '"
					+ sortModel.getAreaId().replace("'", "''") + "'";
			List<AreaBean> myProvincial = BaseApplication.mDb.findAllByWhere(
					AreaBean.class, strWhere_my_id);
			if (myProvincial.size() > 0) {
				String areaName2 = myProvincial.get(0).getValue();
				// The first row's p_id names its parent row. The parent's value comes first, then
				// two spaces, then the child's value, so parent "A" and child "B" give "A  B".
				String strWheres_id = "my_id = '"
						+ myProvincial.get(0).getP_id() + "'";
				List<AreaBean> myProvincial2 = BaseApplication.mDb
						.findAllByWhere(AreaBean.class, strWheres_id);
				if (myProvincial2 != null && myProvincial2.size() != 0) {
					areaNameStr = myProvincial2.get(0).getValue() + "  "
							+ areaName2;
				}
				// If the parent lookup finds nothing, areaNameStr keeps its earlier value, which
				// is null on the first run.
				stranger_areaName.setText(areaNameStr);// 所在市与省
			}

		}

		stranger_signature = (TextView) findViewById(R.id.tv_signature);
		stranger_signature.setText(sortModel.getSignature());//签名
		
		stranger_name = (TextView) findViewById(R.id.myinfo_name);
		stranger_name.setText(sortModel.getName());//昵称
		
		add_friend_bt = (Button) findViewById(R.id.add_friend_bt);
		add_friend_bt.setOnClickListener(this);

		stranger_intro = (TextView) findViewById(R.id.stranger_intro);
		stranger_country = (TextView) findViewById(R.id.stranger_country);
		// State "1" shows rows 4 to 6 and otherinfo_Lin_2 with the intro, voice clip and
		// nationality. Any other state shows row 3 and otherinfo_Lin_1 instead.
		if ("1".equals(sortModel.getState())) {// vip用户
			otherinfo_2.setVisibility(View.GONE);
			otherinfo_3.setVisibility(View.GONE);
			otherinfo_4.setVisibility(View.VISIBLE);
			otherinfo_5.setVisibility(View.VISIBLE);
			otherinfo_6.setVisibility(View.VISIBLE);
			otherinfo_Lin_1.setVisibility(View.GONE);
			otherinfo_Lin_2.setVisibility(View.VISIBLE);
			stranger_intro.setText(sortModel.getIntro());// 简介
			String videoUrl = sortModel.getVideoUrl();// 语音
			recodeTime = sortModel.getPlayLength();// 语音时间
			// A remote clip is shown as already recorded, and its name is kept in targetPathnet so
			// that a tap on the panel plays it. With no clip the record button is hidden.
			if (videoUrl != null && !videoUrl.equals("")) {
				showVoice(videoUrl, (long) recodeTime);
				targetPathnet = videoUrl;
			} else {
				mBtnSendRecord.setVisibility(View.GONE);
			}

			// Nationality codes start at 1, so subtracting one gives the array index; code 3 gives
			// index 2. Code 0 becomes -1, which the switch sends to index 9, the last entry.
			int nationality = sortModel.getNationality() - 1;
			switch (nationality) {
			case -1:
				stranger_country.setText(listsNationality[9]);// 国籍
				// nationalityId keeps the raw code, not the index, in both branches.
				nationalityId = sortModel.getNationality();
				break;

			default:
				stranger_country.setText(listsNationality[nationality]);// 国籍
				nationalityId = sortModel.getNationality();
				break;
			}

		} else {
			otherinfo_2.setVisibility(View.GONE);
			otherinfo_3.setVisibility(View.VISIBLE);
			otherinfo_4.setVisibility(View.GONE);
			otherinfo_5.setVisibility(View.GONE);
			otherinfo_6.setVisibility(View.GONE);
			otherinfo_Lin_1.setVisibility(View.VISIBLE);
			otherinfo_Lin_2.setVisibility(View.GONE);
		}

		bt_attention = (Button) findViewById(R.id.bt_attention);
		bt_attention.setOnClickListener(this);
		// The button label doubles as the follow state: attention and currLisAttention compare it
		// with cancel_attention. Values other than "1" or "0" leave the layout's default text.
		if ("1".equals(sortModel.getIsAttention()))
			bt_attention.setText(getText(R.string.cancel_attention));
		else if ("0".equals(sortModel.getIsAttention()))
			bt_attention.setText(getText(R.string.add_attention));

		iv_medal = (ImageView) findViewById(R.id.iv_medal);
		setMedalImage(sortModel.getState());// 设置金笔头图像
		
		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);// 粉丝
		ll_fans.setOnClickListener(this);
		
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);// 关注
		ll_attention.setOnClickListener(this);
		
		ll_ask_answer = (LinearLayout) findViewById(R.id.ll_ask_answer);//回答
		ll_ask_answer.setOnClickListener(this);
		
		ll_publish = (LinearLayout) findViewById(R.id.ll_publish);//提问
		ll_publish.setOnClickListener(this);
		
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);// 粉丝数量
		// Each count string is parsed as an int. Any count above 999999 shows a fixed text instead
		// of the number; the same rule repeats for the next three counts.
		if (Integer.parseInt(sortModel.getFansCount()) > 999999)
			tv_fans_num.setText("99999+");// 粉丝数量
		else
			tv_fans_num.setText(sortModel.getFansCount());// 粉丝数量
		
		tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);// 关注数量
		if (Integer.parseInt(sortModel.getAttentionCount()) > 999999)
			tv_attention_num.setText("99999+");
		else
			tv_attention_num.setText(sortModel.getAttentionCount());
		
		tv_ask_answer_num = (TextView) findViewById(R.id.tv_ask_answer_num);// 回答数
		if (Integer.parseInt(sortModel.getAnswersCount()) > 999999)
			tv_ask_answer_num.setText("99999+");
		else
			tv_ask_answer_num.setText(sortModel.getAnswersCount());
		
		tv_publish_num = (TextView) findViewById(R.id.tv_publish_num);// 问答动态数
		if (Integer.parseInt(sortModel.getIssueCount()) > 999999)
			tv_publish_num.setText("99999+");
		else
			tv_publish_num.setText(sortModel.getIssueCount());
		
		ll_gold_medal = (LinearLayout) findViewById(R.id.ll_gold_medal);// 金笔头
		// Needs ll_gold_medal to be found first, since setLevel appends icons to it.
		setLevel();// 设置等级
		
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		setBanner();// 设置banner
		
		// 设置播放监听
		SimpleMediaPlayer.getInstance().setMediaOnCallback(mpl);

	}
	
	
	@Override
	public void onClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.bt_attention:			
			attention();//关注或取消
			break;
			
		case R.id.ll_publish:		
			Intent intent = new Intent(this,PublishOrAnswerQuestionActivity.class);//提问
			// The same activity is opened with flag 1 here and flag 2 for answers, both keyed by
			// the student id under "userId".
			intent.putExtra("flag", 1);
			intent.putExtra("userId",sortModel.getStudentId());
			startActivity(intent);
			break;
			
		case R.id.ll_ask_answer:
			Intent intent1 = new Intent(this,PublishOrAnswerQuestionActivity.class);//回答
			intent1.putExtra("flag", 2);
			intent1.putExtra("userId",sortModel.getStudentId());
			startActivity(intent1);
			break;
			
		case R.id.ll_attention:
			Intent intent2 = new Intent(this,AttentionOrFansActivity.class);//关注
			// AttentionOrFansActivity is opened with flag 1 for follows and flag 2 for fans, keyed
			// by "studentId" rather than "userId".
			intent2.putExtra("flag", 1);
			intent2.putExtra("studentId",sortModel.getStudentId());
			startActivity(intent2);
			break;
			
		case R.id.ll_fans:
			Intent intent3 = new Intent(this,AttentionOrFansActivity.class);//粉丝
			intent3.putExtra("flag", 2);
			intent3.putExtra("studentId",sortModel.getStudentId());
			startActivity(intent3);
			break;
			
		case R.id.add_friend_bt:
			// State "1" first fetches the chat packages and shows a chooser; any other state sends
			// a friend request directly.
			if ("1".equals(sortModel.getState()))
				requestNetConsumption();// 会员：选聊天套餐
			else
				addFriend();// 加好友
			break;
		case R.id.rl_content_ask_bottom:
			play_record_voice();
			break;
		default:
			break;
		}
	}

	private void play_record_voice() {
		// A clip recorded on this screen takes priority: targetPath is a file name under
		// CHAT_VOICE_PATH, while targetPathnet is appended to DOWNLOADPREURL. If both are null or
		// empty, nothing plays.
		if ((targetPath != null) && (!targetPath.equals(""))) {
			SimpleMediaPlayer.getInstance().playRecord(
					Constants.CHAT_VOICE_PATH + targetPath);
		} else if ((targetPathnet != null) && (!targetPathnet.equals(""))) {
			SimpleMediaPlayer.getInstance().playRecord(
					Constants.DOWNLOADPREURL + targetPathnet);
		}
	}

	/**
	 * Code 1 means success, and the data string, a JSON array of packages, goes to createDialog.
	 * Any other code shows the server message.
	 */
	private OnCallBackListener currLisConsumption = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				createDialog(result.getData());
			} else
				Toast.makeText(StrangerInfoActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};

	private void requestNetConsumption() {
		BaseApplication.mNetUtils.requestHttpsPost(
				StrangerInfoActivity02.this, "studentCombo_queryCombo.do?",
				null, null, currLisConsumption, true);

	}

	/**
	 * The current label chooses the request: flag 2 while it shows the cancel text, flag 1
	 * otherwise.
	 */
	private void attention() {
		if (getText(R.string.cancel_attention).equals(
				bt_attention.getText().toString())) {
			requestNetAttention(2);
		} else {
			requestNetAttention(1);
		}
	}

	private void requestNetAttention(int flag) {
		// A null model, null id or whitespace-only id shows a toast, and no request is sent.
		if (sortModel == null
				|| sortModel.getStudentId() == null
				|| "".equalsIgnoreCase(sortModel.getStudentId().trim())) {
			Toast.makeText(StrangerInfoActivity02.this, "无法获取同学信息",
					Toast.LENGTH_SHORT).show();
		} else {

			BaseApplication.mNetUtils.requestHttpsPost(
					StrangerInfoActivity02.this, "attention_attention.do?",
					new Object[] { "flag", "followerId" }, new Object[] { flag,
							sortModel.getStudentId() }, currLisAttention, true);
		}
	}

	/**
	 * On success the label is flipped, so the next tap in attention sends the opposite flag. On
	 * failure the label stays as it was.
	 */
	private OnCallBackListener currLisAttention = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(StrangerInfoActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
				if (getText(R.string.cancel_attention).equals(
						bt_attention.getText().toString())) {
					bt_attention.setText(getText(R.string.add_attention));
				} else {
					bt_attention.setText(getText(R.string.cancel_attention));
				}
			} else
				Toast.makeText(StrangerInfoActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();

		}
	};

	private void addFriend() {
		requestNet();
	}

	private void requestNet() {
		if (sortModel == null
				|| sortModel.getStudentId() == null
				|| "".equalsIgnoreCase(sortModel.getStudentId().trim())) {
			Toast.makeText(StrangerInfoActivity02.this, "无法获取同学信息",
					Toast.LENGTH_SHORT).show();
		} else {

			// The logged-in user's id from getRegBean is sent as the requester and the shown
			// student as the receiver.
			BaseApplication.mNetUtils.requestHttpsPost(
					StrangerInfoActivity02.this, "friend_applyFriend.do?",
					new Object[] { "requesterId", "receiverId" }, new Object[] {
							BaseApplication.getRegBean().getUserId(), sortModel.getStudentId() },
					currLis, true);
		}
	}

	/**
	 * On success the student is marked with status 2 both in FriendInfoFactory and on the model.
	 * Observers registered with AddClassroomFriendObservable are then notified, and the screen
	 * closes.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(StrangerInfoActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();

				FriendInfoFactory.updateFriendWithStatus(
						StrangerInfoActivity02.this, sortModel.getStudentId(),
						2, null);
				// The model is updated before notifyUpdateOne, so observers receive it already at
				// status 2.
				sortModel.setRelationship_status(2);
				AddClassroomFriendObservable.create().notifyUpdateOne(
						sortModel);
				StrangerInfoActivity02.this.finish();
			} else
				Toast.makeText(StrangerInfoActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();

		}
	};

	// 设置金笔头图像
	private void setMedalImage(String state) {
		// Only state "1" shows the medal, using u_vip; every other value hides it.
		if ("1".equals(state)) {
			iv_medal.setVisibility(View.VISIBLE);
			iv_medal.setImageResource(R.drawable.u_vip);
		} else
			iv_medal.setVisibility(View.GONE);
	}

	// 金笔头
	private void setLevel() {
		// Every 50 integral points make one unit, and the units are drawn as base-5 digits,
		// largest first. A level5 icon counts 625 units, level4 125, level3 25, level2 5 and
		// level1 1. For example, 1900 points give 38 units, drawn as one level3, two level2 and
		// three level1.
		int num = Integer.parseInt(sortModel.getIntegral()) / 50;
		// Below 5 units only level1 icons are drawn, so fewer than 50 points draw none.
		if (num < 5) {
			for (int i = 0; i < num; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				// Icons are appended without clearing ll_gold_medal first, so this must run only
				// once per screen.
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 25) {
			int num2 = num / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 125) {
			int num3 = num / 25;
			for (int i = 0; i < num3; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			int num2 = num % 25 / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 625) {
			int num4 = num / 125;
			for (int i = 0; i < num4; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			int num3 = num % 125 / 25;
			for (int i = 0; i < num3; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			int num2 = num % 25 / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else {
			// From 625 units upward the level5 count has no cap; 1250 units give two level5 icons
			// and nothing else.
			int num5 = num / 625;
			for (int i = 0; i < num5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level5);
				ll_gold_medal.addView(ll_item);
			}
			int num4 = num % 625 / 125;
			for (int i = 0; i < num4; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			int num3 = num % 125 / 25;
			for (int i = 0; i < num3; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			int num2 = num % 25 / 5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				LinearLayout ll_item = (LinearLayout) LayoutInflater.from(
						StrangerInfoActivity02.this).inflate(
						R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item
						.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		}

	}

	private void setBanner() {
		// Codes 1 to 9 each pick a banner drawable, and 7 and 8 reuse the same one as 1. Any other
		// code, including 0, leaves the layout's image in place.
		switch (sortModel.getNationality()) {
		case 1:
			iv_banner.setImageResource(R.drawable.banner_china);
			break;
		case 2:
			iv_banner.setImageResource(R.drawable.banner_america);
			break;
		case 3:
			iv_banner.setImageResource(R.drawable.banner_canada);
			break;
		case 4:
			iv_banner.setImageResource(R.drawable.banner_australia);
			break;
		case 5:
			iv_banner.setImageResource(R.drawable.banner_new_zealand);
			break;
		case 6:
			iv_banner.setImageResource(R.drawable.banner_england);
			break;
		case 7:
			iv_banner.setImageResource(R.drawable.banner_china);
			break;
		case 8:
			iv_banner.setImageResource(R.drawable.banner_china);
			break;
		case 9:
			iv_banner.setImageResource(R.drawable.banner_ireland);
			break;

		default:
			break;
		}
	}

	/**
	 * Set on each press in onTouch and used to name the recording file.
	 */
	long curTime = 0;
	/**
	 * Clip length passed to showVoice; it comes from getPlayLength for a remote clip or from
	 * RecordUtils.stopRecord after recording.
	 */
	float recodeTime;
	/**
	 * Local recording file name, replaced on every press; play_record_voice prefers it over
	 * targetPathnet.
	 */
	String targetPath = null;
	String targetPathnet = null;
	AnimationDrawable animationDrawable;

	/**
	 * Recomputed after every touch event from RecordUtils.isSend; the release branch reads the
	 * value left by the previous event.
	 */
	boolean isSend = true;
	/**
	 * True from press to release; picks the record button's text and color.
	 */
	boolean textColor;

	// 国籍列表
	int nationalityId = -1;
	/**
	 * Indexed by nationality code minus one; the last entry is used for code 0.
	 */
	String[] listsNationality = { "中国", "美国", "加拿大", "澳大利亚", "新西兰", "英国",
			"中国台湾", "中国香港", "爱尔兰", "其它" };

	protected void createDialog(String data) {

		// The list is reversed, a header entry is appended, and then the list is reversed again,
		// which puts the header first with the packages after it in their original order. For
		// example, [a, b] becomes [b, a], then [b, a, h], then [h, a, b].
		List<ConsumptionEntity> consumptionEntity = JSON.parseArray(data,
				ConsumptionEntity.class);
		Collections.reverse(consumptionEntity);

		ConsumptionEntity consumptionEntity2 = new ConsumptionEntity();
		consumptionEntity2
				.setUseMonth(getResources().getString(R.string.jieshao_detail));
		consumptionEntity.add(consumptionEntity2);
		Collections.reverse(consumptionEntity);

		// Item 1, the first package, starts checked. Tapping index 0, the header, does nothing and
		// keeps the dialog open; any other index sends that package's useMonth and closes the
		// dialog.
		new AlertDialog.Builder(StrangerInfoActivity02.this)
				.setSingleChoiceItems(new ConsumptionAdapter(this,
						consumptionEntity), 1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which != 0) {
									requestNetCombo(consumptionEntity.get(which)
											.getUseMonth());

									dialog.cancel();
								}
							}
						}).show();
	}

	private void requestNetCombo(String useMonth) {
		// Sends the shown student's id as vipUserId along with the chosen useMonth.
		BaseApplication.mNetUtils.requestHttpsPost(
				StrangerInfoActivity02.this, "studentCombo_saveStudentCombo.do?",
				new Object[] { "vipUserId", "useMonth" }, new Object[] {
						sortModel.getStudentId(), useMonth }, currLisCombo,
				true);

	}

	private OnCallBackListener currLisCombo = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// Code 1 goes on to the chat screen; any other code shows the server message and stays
			// here.
			if (Integer.parseInt(result.getCode()) == 1) {
				skipTO();
			} else
				Toast.makeText(StrangerInfoActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();

		}
	};

	protected void skipTO() {

		Intent intent = new Intent(StrangerInfoActivity02.this,
				ChatActivity.class);
		Bundle bundle = new Bundle();
		// The model is passed on under the same "SortModel" key that onCreate reads.
		bundle.putSerializable("SortModel", sortModel);
		intent.putExtras(bundle);
		// Local chat and friend records for this student are updated, with friend status 1, before
		// the chat opens. The screen is then finished, so going back skips it.
		SchoolmateChatBeenTable.setNum(sortModel.getStudentId(), 1, "0");
		FriendInfoFactory.updateFriendWithStatus(
				StrangerInfoActivity02.this, sortModel.getStudentId(), 1, null);
		startActivity(intent);
		finish();

	}

	MediaPlayerListener02 mpl = new MediaPlayerListener02() {

		@Override
		public boolean onStart(int path_status) {
			// Swaps the voice icon for the frame animation and starts it while a clip plays.
			Log.v("TAG", "onStart");
			iv_voice_ask.setImageResource(R.anim.chatting_item_msg_voice_ani);
			// Kept in the field so that onPrepare, onFinish and onFail can stop the same animation
			// later.
			animationDrawable = (AnimationDrawable) iv_voice_ask.getDrawable();
			animationDrawable.start();
			return super.onStart(path_status);

		}

		@Override
		public void onPrepare(int path_status) {
			super.onPrepare(path_status);
			Log.v("TAG", "onPrepare");
			// Statuses 0, 2 and 3 all stop a running animation and show the static playing003
			// frame; any other status leaves it running.
			switch (path_status) {
			case 0: {
				if ((animationDrawable != null) && animationDrawable.isRunning()) {
					animationDrawable.stop();
					iv_voice_ask.clearAnimation();
					iv_voice_ask
							.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);

				}
				break;
			}
			case 2: {
				if ((animationDrawable != null) && animationDrawable.isRunning()) {
					animationDrawable.stop();
					iv_voice_ask.clearAnimation();
					iv_voice_ask
							.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);

				}
				break;
			}
			case 3: {
				if ((animationDrawable != null) && animationDrawable.isRunning()) {
					animationDrawable.stop();
					iv_voice_ask.clearAnimation();
					iv_voice_ask
							.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);

				}
				break;
			}

			default:
				break;
			}
		}

		@Override
		public boolean onFinish() {
			// Resets the icon in the same way as onPrepare, then stops the shared player once the
			// clip ends.
			Log.v("TAG", "onFinish");
			if ((animationDrawable != null) && animationDrawable.isRunning()) {
				animationDrawable.stop();
				iv_voice_ask.clearAnimation();
				iv_voice_ask
						.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			}
			Log.v("TAG", "放录音结束");
			// 停止播放
			SimpleMediaPlayer.getInstance().stopRecord();
			return super.onFinish();
		}

		@Override
		public boolean onFail() {
			// Resets the icon like onFinish and stops the shared player after a failed play.
			if ((animationDrawable != null) && animationDrawable.isRunning()) {
				animationDrawable.stop();
				iv_voice_ask.clearAnimation();
				iv_voice_ask
						.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
			}
			// 停止播放
			SimpleMediaPlayer.getInstance().stopRecord();
			return super.onFail();
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 根据id判断哪个按钮被触发事件
		boolean flag = false;
		// Only the record button is handled; touches on other views return false.
		if (v.getId() == R.id.btn_sendrecord) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				textColor = true;
				mBtnSendRecord
						.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);

				// The recording file is named from the press time in milliseconds with ".amr"
				// appended, so each press starts a new file.
				curTime = System.currentTimeMillis();
				targetPath = String.valueOf(curTime) + ".amr";
				RecordUtils.setPromptText(getString(R.string.move_up_to_cancel));

				RecordUtils
						.startRecord(
								targetPath,
								StrangerInfoActivity02.this);
				break;
			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord
						.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);
				// On release the recording stops and returns its length. It is shown only when it
				// is nonzero and the last isSend check allowed it.
				recodeTime = RecordUtils.stopRecord();

				if (recodeTime != 0 && isSend) {
					// The length is cut to a whole number, and a result of 0 is raised to 1, so
					// 0.4 is shown as 1.
					recodeTime = (long) recodeTime;
					if (recodeTime == 0) {
						recodeTime++;
					}
					showVoice(Constants.CHAT_VOICE_PATH + targetPath,
							(long) recodeTime);
				}
				break;
			}
			// Runs after every event, so any action other than a press or release keeps the label
			// chosen by the last press or release.
			if (textColor) {
				mBtnSendRecord.setTextColor(getResources()
						.getColor(R.color.white));
				mBtnSendRecord.setText(getString(R.string.release_to_send));
			} else {
				mBtnSendRecord.setTextColor(getResources().getColor(
						R.color.btn_bg));
				mBtnSendRecord.setText(getString(R.string.press_to_talk));
			}

			// The button's top y in the window and the touch's raw y go to RecordUtils.isSend; the
			// result is used on the next release.
			int[] location = new int[2];
			mBtnSendRecord.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			isSend = RecordUtils.isSend(btn_rc_Y, event.getRawY());

			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	/**
	 * Shows the rerecording panel with the length followed by a double-quote mark, so 5 shows as
	 * 5". Both the record and rerecord buttons are hidden.
	 */
	private void showVoice(String targetPath, long recodeTime) {
		ll_rerecording.setVisibility(View.VISIBLE);
		tv_status_ask.setText(recodeTime + "\"");
		mBtnSendRecord.setVisibility(View.GONE);
		bt_rerecording.setVisibility(View.GONE);
	}
}
