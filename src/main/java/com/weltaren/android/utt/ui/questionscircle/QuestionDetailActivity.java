/*
 * Shows one question from the question circle with its answers in a pull-to-refresh list, and lets
 * the user answer with text, a recorded voice clip, a picture or a mix of these. Every list load
 * posts askcircle_queryOnlyAskQuestion.do with askId, an orderType and a page size of 6. currLis
 * hands the reply to setData, which builds the question header once and replaces the adapter,
 * while load-more sends a firstNum offset and appends through currLisLoadMore. The answer draft
 * lives in activity fields: targetPath and recodeTime hold the clip, local_camare_img_path the
 * picture, and the edit box tag the answerId. sendMsg picks one of four upload calls from which of
 * these are set, and currLisAnswer clears them and reloads on success. Praise, collect and share
 * each post their own request with their own callback, and all of them read myQuestionsEntity,
 * which setData fills before it adds the header that carries their buttons.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.questionscircle.adapter.QuestionDetailAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer02;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.ShowDialog;
import com.weltaren.android.utt.view.ShowDialog.OnExitListener;
import com.weltaren.android.utt.xlistview.MsgListView;
import com.weltaren.android.utt.xlistview.MsgListView.IXListViewListener;
import com.polites.android.GestureImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情
 */
public class QuestionDetailActivity extends BaseActivity implements
		OnClickListener, OnTouchListener,IXListViewListener,OnLongClickListener {

	/**
	 * List whose header is the question view built in setHeaderView and whose rows come from
	 * QuestionDetailAdapter; it reports pull-to-refresh and load-more to this activity through
	 * IXListViewListener.
	 */
	private MsgListView lv_question_detail;

	private Button btn_sendmsg; // 发送按钮

	/**
	 * Its tag carries the answerId sent with every answer request; setHeaderView and the answer
	 * button both set it to "0".
	 */
	private EditText et_sendmessage; // 编辑框

	private QuestionDetailAdapter questionDetailAdapter;

	/**
	 * Question id read from the "askId" intent extra and sent by the first-page, sort and refresh
	 * requests; load-more uses the id from myQuestionsEntity instead.
	 */
	private String askId;
	
	/**
	 * Answers of the latest first-page reply; its size decides whether load-more is enabled and
	 * gives the firstNum offset.
	 */
	private List<QuestionDetailEntity> list;
	
	/**
	 * Answers from the last load-more reply, passed to the adapter's addData.
	 */
	private List<QuestionDetailEntity> listLoadMore;

	/**
	 * Question parsed anew from each first-page reply in setData; null until the first reply
	 * arrives.
	 */
	private MyQuestionsEntity myQuestionsEntity;

	private Button btn_record;

	private Button btn_send_img;

	private TextView theme;

	/**
	 * 语音或图片
	 */
	private RelativeLayout ll_voiceOrImg_choose;

	/**
	 * Voice panel, inflated once and swapped into ll_voiceOrImg_choose by the record button.
	 */
	private View layout_voice;

	/**
	 * Picture panel, inflated once and swapped into ll_voiceOrImg_choose by the picture button.
	 */
	private View layout_img;

	private Button mBtnSendRecord;

	private LinearLayout ll_rerecording;

	private Button bt_rerecording;

	private ImageView iv_add_photo;

	private ImageView iv_add_camera;

	private ImageView iv_send_img;

	private LinearLayout ll_getImg;

	private FrameLayout fl_img;

	private TextView tv_delete;

	/**
	 * Content URI of the last picture picked from the gallery.
	 */
	private Uri uri;

	/**
	 * Path of the picture attached to the draft answer, from the gallery or the camera; null or
	 * empty means no picture, which sendMsg and the request methods test.
	 */
	private String local_camare_img_path;

	/**
	 * Bottom bar (id rl_bottom), handed to QuestionDetailAdapter.
	 */
	private RelativeLayout rl_translation_circle;

	/**
	 * Marker shown while a recorded clip is attached to the draft.
	 */
	private ImageView iv_record_flag;

	/**
	 * Marker shown while a picture is attached to the draft.
	 */
	private ImageView iv_img_flag;

	private TextView tv_status_ask;

	private ImageView iv_voice_ask;

	private RelativeLayout rl_content_ask_bottom;
	
	/**
	 * Question header; setData builds it only while this is null, so refreshes and re-sorts keep
	 * the first header and replace only the answers.
	 */
	private View view;
	
	private TextView tv_askPraiseCount;
	
	private RelativeLayout topChangeBg;
	
	private TextView right_tv;
	
	/**
	 * The sort menu sets it to 1, 2 or 3; refresh and a sent answer reset it to 1; load-more sends
	 * it so later pages keep the same order.
	 */
	private int flag = 1;// 当前排序方式，作为 orderType 提交

	/**
	 * Link from the "shareUrl" field of the first-page reply; every share target falls back to a
	 * fixed URL when this is empty.
	 */
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up before initData starts the request, because its reply is handled by
		// setData, which adds the header to the list view and uses rl_translation_circle.
		setContentView(R.layout.activity_question_detail);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.question_detail));
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.GONE);
		right_tv.setText(getString(R.string.sort));
		right_tv.setOnClickListener(this);
		initView();
		initData();
		// The share service is created before config, which registers its platform handlers on
		// mController.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		config();
		// Added to the shared stack from BaseActivity here and removed again in onDestroy.
		stack.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 停止播放
		ClassroomOutChatMediaPlayer02.getInstance().stop();
		ChatMediaPlayer.getInstance().stopRecord();
	}
	
	/**
	 * 分享设置
	 */
	UMSocialService mController;
	/**
	 * Listener of the share panel opened last; share unregisters it before making a new one.
	 */
	SnsPostListener mSnsListener;
	private void config() {
		// Removes two platforms from the share panel before the SMS, email and two UMWXHandler
		// entries are added.
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		
		// 添加短信
				SmsHandler smsHandler = new SmsHandler();
				smsHandler.addToSocialSDK();
				
				// 添加email
				EmailHandler emailHandler = new EmailHandler();
				emailHandler.addToSocialSDK();
				
				// 添加微信平台
				String appId = "YOUR_WEIXIN_APP_ID";
				// The two handlers use the same appId; only the second has setToCircle(true),
				// giving one panel entry for SHARE_MEDIA.WEIXIN and one for
				// SHARE_MEDIA.WEIXIN_CIRCLE.
				UMWXHandler wxHandler = new UMWXHandler(this, appId);
				wxHandler.addToSocialSDK();
				
				// 支持微信朋友圈
				UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
	}

	private void initView() {
		topChangeBg = (RelativeLayout) findViewById(R.id.topChangeBg);
		lv_question_detail = (MsgListView) findViewById(R.id.lv_question_detail);
		lv_question_detail.resetHeadHintTextView(getString(R.string.the_latest_data),getString(R.string.release_refresh), getResources().getColor(R.color.black));
		lv_question_detail.setXListViewListener(this);
		lv_question_detail.setPullRefreshEnable(true);
		lv_question_detail.resetFootContentBackground(R.color.translete);
		// Touching the list calls softInputWindowState and hides the voice/image panel; returning
		// false lets the list still scroll and take item clicks.
		lv_question_detail.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BaseApplication.softInputWindowState(QuestionDetailActivity.this);
				ll_voiceOrImg_choose.setVisibility(View.GONE);
				return false;
			}
		});

		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		// Tapping the edit box only hides the voice/image panel; false keeps the normal focus and
		// cursor handling.
		et_sendmessage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_voiceOrImg_choose.setVisibility(View.GONE);
				return false;
			}
		});
		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
		btn_sendmsg.setOnClickListener(this);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
		btn_send_img = (Button) findViewById(R.id.btn_send_img);
		btn_send_img.setOnClickListener(this);
		iv_record_flag = (ImageView) findViewById(R.id.iv_record_flag);
		iv_img_flag = (ImageView) findViewById(R.id.iv_img_flag);
		rl_translation_circle = (RelativeLayout) findViewById(R.id.rl_bottom);
		ll_voiceOrImg_choose = (RelativeLayout) findViewById(R.id.ll_voiceOrImg_choose);

		ll_voiceOrImg_choose.setVisibility(View.GONE);
		// Both panels are inflated with no parent and kept in fields, so a recorded clip or chosen
		// picture survives switching between the panels.
		layout_voice = LayoutInflater.from(this).inflate(
				R.layout.include_answer_voice, null);
		mBtnSendRecord = (Button) layout_voice.findViewById(R.id.btn_sendrecord);
		// The hold-to-talk button goes to this activity's onTouch, which records while it is
		// pressed.
		mBtnSendRecord.setOnTouchListener(this);
		ll_rerecording = (LinearLayout) layout_voice
				.findViewById(R.id.ll_rerecording);
		rl_content_ask_bottom = (RelativeLayout) layout_voice
				.findViewById(R.id.rl_content_ask_bottom);
		// Tapping the clip row plays the draft recording through play_record_voice.
		rl_content_ask_bottom.setOnClickListener(this);
		iv_voice_ask = (ImageView) layout_voice.findViewById(R.id.iv_voice_ask);
		tv_status_ask = (TextView) layout_voice
				.findViewById(R.id.tv_status_ask);
		bt_rerecording = (Button) layout_voice
				.findViewById(R.id.bt_rerecording);
		bt_rerecording.setOnClickListener(this);

		layout_img = LayoutInflater.from(this).inflate(R.layout.include_answer_img,  null);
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
		// getStringExtra returns null when the extra is absent, and that null is then posted as
		// askId.
		askId = getIntent().getStringExtra("askId");
		requestNet();
	}

	/**
	 * 设置头布局
	 */
	@SuppressLint({
			"InflateParams", "NewApi" })
	@SuppressWarnings("deprecation")
	private void setHeaderView() {
		// The hint names the question's author, and the tag "0" becomes the answerId of the next
		// answer sent.
		et_sendmessage.setHint("@" + myQuestionsEntity.getCreaterName());
		et_sendmessage.setTag("0");

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// msgType is set to "1" just before the test, so the text layout question_detail_message
		// is the one inflated here.
		myQuestionsEntity.setMsgType("1");
		if ("1".equals(myQuestionsEntity.getMsgType())) {// 文字
			view = layoutInflater.inflate(R.layout.question_detail_message,
					null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			// A null or empty title hides the title row instead of showing a blank line.
			if (myQuestionsEntity.getTitle() == null
					|| "".equals(myQuestionsEntity.getTitle())) {
				tv_title.setVisibility(View.GONE);
			} else {
				if (tv_title != null) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((myQuestionsEntity.getTitle()));
				}
			}
			
		} else if ("2".equals(myQuestionsEntity.getMsgType())) {// 语音
			view = layoutInflater
					.inflate(R.layout.question_detail_voice, null);
			final ImageView iv_voice = (ImageView) view
					.findViewById(R.id.iv_voice);
			ProgressBar pb_status = (ProgressBar) view
					.findViewById(R.id.pb_status);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			pb_status.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText(myQuestionsEntity.getPlayLength() + "\"");
			RelativeLayout rl_content = (RelativeLayout) view
					.findViewById(R.id.rl_content);
			rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ChatMediaPlayer.getInstance().stopRecord();
						// Plays the file at Download.getLocalPath(2, title); any exception from
						// the lookup or playback is printed and the tap does nothing more.
						ClassroomOutChatMediaPlayer02.getInstance()
								.play(QuestionDetailActivity.this,
										Download.getLocalPath(
												2,
												myQuestionsEntity
														.getTitle()), 0,
										iv_voice);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if ("3".equals(myQuestionsEntity.getMsgType())) {// 图片
			view = layoutInflater
					.inflate(R.layout.question_detail_image, null);
			ImageView iv_title = (ImageView) view
					.findViewById(R.id.iv_ask_title);
			UniqueBitmap.create(0).display(
					iv_title,
					Constants.DOWNLOADPREURL + myQuestionsEntity.getTitle());
			iv_title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(QuestionDetailActivity.this,
							PictureActivity.class);
					intent.putExtra("url", myQuestionsEntity.getTitle());
					intent.putExtra("localPath", myQuestionsEntity.getTitle());
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			});
		}

		// 分享
		LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		// 收藏
		LinearLayout ll_collect = (LinearLayout) view
				.findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		final ImageView iv_voice_ask = (ImageView) view
				.findViewById(R.id.iv_voice_ask);
		final GestureImageView iv_answer_img = (GestureImageView) view.findViewById(R.id.iv_answer_img);
		ImageView iv_medal = (ImageView) view.findViewById(R.id.iv_medal);
		TextView view1 = (TextView) view.findViewById(R.id.tv_vip);
		ImageView iv_question_hint = (ImageView) view.findViewById(R.id.iv_question_hint);
		TextView tv_scheduleSubject = (TextView) view.findViewById(R.id.tv_scheduleSubject);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		// Kept in a field so currLisAnswer can update the count after an answer is sent.
		tv_detail_answersCount = (TextView) view.findViewById(R.id.tv_detail_answersCount);
		CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		RelativeLayout rl_content_ask = (RelativeLayout) view.findViewById(R.id.rl_content_ask);
		
		TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
		tv_answer.setOnClickListener(this);
		
		LinearLayout ll_praiseAnswer = (LinearLayout) view.findViewById(R.id.ll_praiseAnswer);
		ll_praiseAnswer.setOnClickListener(this);
		
		
		tv_askPraiseCount = (TextView) view.findViewById(R.id.tv_askPraiseCount);
		
		tv_askPraiseCount.setText(" "+myQuestionsEntity.getAskPraiseCount());
		
		// Downloads the full-size picture by removing "_thumb" from the URL, e.g. a/b_thumb.jpg
		// becomes a/b.jpg. The extra arguments reach the listener as args[0] (the image view),
		// args[1] (the fallback key) and args[2] (the cache), which onFail uses to show a default
		// picture.
		if(!TextUtils.isEmpty(myQuestionsEntity.getAskImgUrl())){
			iv_answer_img.setVisibility(View.VISIBLE);
			new Download(QuestionDetailActivity.this,
					10, myQuestionsEntity.getAskImgUrl()
							.replace("_thumb", ""), false, new DownloadListener() {

						@Override
						public void onFinish(String localpath, Object... args) {
							// 完成后加载视图
							ImageView view = (ImageView) args[0];
							Bitmap bitmap = ImageMemoryCache.create(QuestionDetailActivity.this)
									.getBitmapFromUrl(localpath);
							view.setImageBitmap(bitmap);
						}
						
						@Override
						public void onFail(String path, Object... args) {
							// 下载失败后设置默认图片
							ImageView view = (ImageView) args[0];
							String loading_path = (String) args[1];
							ImageMemoryCache cache = (ImageMemoryCache) args[2];
							Bitmap bitmap = cache.getBitmapFromUrl(loading_path);
							view.setImageBitmap(bitmap);
						}
					}, iv_answer_img, "DEFAULT_CHAT_IMG_URL",
					ImageMemoryCache.create(QuestionDetailActivity.this)).performDownload();
		}else{
			iv_answer_img.setVisibility(View.GONE);
		}
		
		
		// The listener is set even when the picture is hidden; a view set to GONE receives no
		// taps.
		iv_answer_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuestionDetailActivity.this,
						PictureActivity.class);
				intent.putExtra("url", myQuestionsEntity.getAskImgUrl());
				intent.putExtra("localPath", myQuestionsEntity.getAskImgUrl());
				intent.putExtra("flag", 2);
				startActivity(intent);
			}
		});
		
		// createTime must be a numeric string: parseLong throws NumberFormatException on null or
		// other text, and setData catches only JSONException.
		tv_time.setText(TimeUtil.getHomeTime( Long.parseLong(myQuestionsEntity.getCreateTime()), this));
		tv_name.setText(myQuestionsEntity.getCreaterName());
		
		// Kept in a field so currLisAnswer can add one after each sent answer without rebuilding
		// the header; parseInt throws like parseLong above on a non-numeric value.
		answersCount = Integer.parseInt(myQuestionsEntity.getAnswersCount());
		
		tv_detail_answersCount.setText("(" + answersCount + ")");
		if (!TextUtils.isEmpty(myQuestionsEntity.getHeadImgUrl())) {
			HeadImage.displayHeadimg(iv_head, myQuestionsEntity.getHeadImgUrl(), myQuestionsEntity.getCreaterId(), 1, this);
		} else {
			iv_head.setImageResource(R.drawable.default_head_img);
		}
		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(QuestionDetailActivity.this,
						myQuestionsEntity.getCreaterId(), 0, 0).execute();
			}
		});
		
		TextView tv_status_ask = (TextView) view.findViewById(R.id.tv_status_ask);
		// Four cases from content and voice length: with both, the text and the voice row are
		// shown; with only content, just the text; with only a length, just the voice row; with
		// neither, both are hidden. Long-press copy is attached only where text is shown.
		if(myQuestionsEntity.getContent()!=null && myQuestionsEntity.getAskPlayLength()!=null){
			tv_content.setVisibility(View.VISIBLE);
			rl_content_ask.setVisibility(View.VISIBLE);
			tv_content.setText(myQuestionsEntity.getContent());
			tv_status_ask.setText(myQuestionsEntity.getAskPlayLength()+"\"");
			tv_content.setOnLongClickListener(this);
		}else if(myQuestionsEntity.getContent()!=null){
			rl_content_ask.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(myQuestionsEntity.getContent());
			tv_content.setOnLongClickListener(this);
		}else if(myQuestionsEntity.getAskPlayLength()!=null){
			tv_content.setVisibility(View.GONE);
			rl_content_ask.setVisibility(View.VISIBLE);
			tv_status_ask.setText(myQuestionsEntity.getAskPlayLength()+"\"");
		}else{
			tv_content.setVisibility(View.GONE);
			rl_content_ask.setVisibility(View.GONE);
		}
		
		// The header is added before setData calls setAdapter; on older ListView versions
		// addHeaderView has to come before setAdapter.
		lv_question_detail.addHeaderView(view);
		if(!TextUtils.isEmpty(myQuestionsEntity.getScheduleSubject())){
			iv_question_hint.setVisibility(View.VISIBLE);
			tv_scheduleSubject.setVisibility(View.VISIBLE);
			tv_scheduleSubject.setText("来自："+myQuestionsEntity.getScheduleSubject());
		}else{
			iv_question_hint.setVisibility(View.GONE);
			tv_scheduleSubject.setVisibility(View.GONE);
		}
		setMedalImage(iv_medal);
		// Plays the question's own voice clip from its local path; any exception is printed and
		// ignored.
		rl_content_ask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ChatMediaPlayer.getInstance().stopRecord();
					ClassroomOutChatMediaPlayer02.getInstance().play(
							QuestionDetailActivity.this,
							Download.getLocalPath(2, myQuestionsEntity.getAskVoiceUrl()), 1,
							iv_voice_ask);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// With an aboutMeType extra, the label shows the "answersCount" intent extra instead, but
		// the answersCount field keeps the parsed value, so after the next sent answer the label
		// shows that value plus one.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("aboutMeType"))){
			tv_detail_answersCount.setText("(" + getIntent().getStringExtra("answersCount") + ")");
		}
	}

	private void setMedalImage(ImageView iv_medal) {
		// Only state "1" shows the medal; any other value, null included, hides it.
		if("1".equals(myQuestionsEntity.getState())){//vip圈主
			iv_medal.setVisibility(View.VISIBLE);
			iv_medal.setImageResource(R.drawable.u_vip);
		}else{
			iv_medal.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles every first-page, refresh and sort reply. The code string is parsed as an int and
	 * only 1 counts as success, so a non-numeric code throws. stopRefresh runs in both branches,
	 * so the pull header is released even when an error message is shown.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				// 正常 取数据
				setData(result.getData());
			} else {
				Toast.makeText(QuestionDetailActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_question_detail.stopRefresh();
		}
	};
	
	/**
	 * 最新一条答案回复
	 */
	private void requestNet() {
		// With an aboutMeType extra the request also sends aboutMeType "3" and the "answerId"
		// extra; otherwise only askId, orderType "1" and a page size of 6. Only this method passes
		// true as the last argument; the other first-page requests pass false.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("aboutMeType"))){
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType", "aboutMeType", "answerId", "loadSize", },
					new Object[] { askId, "1", "3", getIntent().getStringExtra("answerId") , 6}, currLis, true);
		}else{
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType", "loadSize" },
					new Object[] { askId, "1", 6 }, currLis, true);
		}
		
	}
	
	/**
	 * Same request with orderType "3", used by the first entry of the sort menu.
	 */
	private void requestNetHot() {
		if(!TextUtils.isEmpty(getIntent().getStringExtra("aboutMeType"))){
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType", "aboutMeType", "answerId", "loadSize", },
					new Object[] { askId, "3", "3", getIntent().getStringExtra("answerId") , 6}, currLis, false);
		}else{
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType", "loadSize" },
					new Object[] { askId, "3", 6 }, currLis, false);
		}
		
	}

	/**
	 * Same request with orderType "2", used by the third entry of the sort menu.
	 */
	private void requestNetOld() {
		if(!TextUtils.isEmpty(getIntent().getStringExtra("aboutMeType"))){
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType","aboutMeType", "answerId", "loadSize" },
					new Object[] { askId, "2", "3", getIntent().getStringExtra("answerId"), 6 }, currLis, false);
		}else{
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType", "loadSize" },
					new Object[] { askId, "2", 6 }, currLis, false);
		}
		
	}
	/**
	 * Same parameters as requestNet but with false as the last argument; currLisAnswer uses it to
	 * reload after an answer is sent.
	 */
	private void requestNetNoProgress() {
		if(!TextUtils.isEmpty(getIntent().getStringExtra("aboutMeType"))){
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType", "aboutMeType", "answerId",
							"loadSize" },
					new Object[] { askId, "1", "3",getIntent().getStringExtra("answerId"), 6 }, currLis, false);
		}else{
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"askcircle_queryOnlyAskQuestion.do?",
					new Object[] { "askId", "orderType", "loadSize" },
					new Object[] { askId, "1", 6 }, currLis, false);
		}
		
	}

	/**
	 * json转对象
	 * 
	 * @param data
	 */
	protected void setData(String data) {
		// The reply is read twice: fastjson fills MyQuestionsEntity, and org.json supplies
		// askGrade, askIntegral, shareUrl and answersList. getInt and getString throw
		// JSONException on a missing key, which skips the rest of the method and shows the failure
		// toast.
		try {
			JSONObject jsonObject = new JSONObject(data);
			myQuestionsEntity = JSON.parseObject(data, MyQuestionsEntity.class);
			
			myQuestionsEntity.setGrade( jsonObject.getInt("askGrade"));
			myQuestionsEntity.setIntegral( jsonObject.getString("askIntegral"));
			
			// Only the first reply builds the header; later replies keep it but still replace
			// myQuestionsEntity.
			if(view == null){
				setHeaderView();
			}
			Log.v("TAG", "json:"+jsonObject.toString()+"   title" + myQuestionsEntity.getTitle()+"  content:"+myQuestionsEntity.getContent());
			// shareUrl
			shareUrl = jsonObject.getString("shareUrl");

			String answersList = jsonObject.getString("answersList");
			list = JSON.parseArray(answersList, QuestionDetailEntity.class);
			// Six is the loadSize of each request, so a full page hints that more answers exist: 6
			// answers turn load-more on, while 4 or a null list turn it off.
			if(list !=null && list.size() >= 6){
				lv_question_detail.setPullLoadEnable(true);
			}else{
				lv_question_detail.setPullLoadEnable(false);
			}
			// A new adapter replaces the old one on every refresh or sort, so rows added by
			// earlier load-more pages are dropped.
			questionDetailAdapter = new QuestionDetailAdapter(this, list,rl_translation_circle);
			lv_question_detail.setAdapter(questionDetailAdapter);

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:// 清空图片
			deleteImg();
			break;
		case R.id.right_tv://问题排序
			sort(v);
			break;
		case R.id.btn_sendmsg:
			sendMsg();
			break;
		case R.id.btn_send_img:
			// The picture and record buttons share one container, which is emptied and refilled,
			// so only one panel shows at a time.
			ll_voiceOrImg_choose.setVisibility(View.VISIBLE);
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
		case R.id.iv_add_photo:// 图片
			addPhoto();
			break;
		case R.id.iv_add_camera:// 照相
			addCamera();
			break;
		case R.id.rl_content_ask_bottom:
			play_record_voice();
			break;
		case R.id.bt_rerecording:// 重录
			showDeleteVoiceDialog();
			break;
		case R.id.ll_collect:// 收藏
			requestNetCollect();
			break;
		case R.id.ll_share:// 分享
			share();
			break;
		case R.id.ll_praiseAnswer:// 点赞
			// A question already praised (askIsPraise "1") is not sent again. Otherwise the count
			// and flag change locally before the request, e.g. "4" shows " 5" at once, and the
			// reply only sets the list-change flag or shows an error.
			if("1".equals(myQuestionsEntity.getAskIsPraise())){
				Toast.makeText(QuestionDetailActivity.this,
						"您已点过赞", Toast.LENGTH_SHORT).show();
				return;
			}
			myQuestionsEntity.setAskPraiseCount(String.valueOf(Integer.parseInt(myQuestionsEntity.getAskPraiseCount())+1));
			myQuestionsEntity.setAskIsPraise("1");
			tv_askPraiseCount.setText(" "+myQuestionsEntity.getAskPraiseCount());
			BaseApplication.mNetUtils.requestHttpsPost(QuestionDetailActivity.this,
					"askcircle_praiseAsk.do?", 
					new Object[] { "askId"},
					new Object[] { myQuestionsEntity.getAskId()}, currLispraiseAsk,
					false);
			break;
		case R.id.tv_answer:// 回答
			// Sets the draft back to an answer to the question (tag "0"), brings up the keyboard
			// and focuses the edit box.
			BaseApplication.softInputWindowStateChange(this);
			BaseApplication.showSoftInputWindowState(this, 0);
			et_sendmessage.setHint("@" + myQuestionsEntity.getCreaterName());
			et_sendmessage.setTag("0");
			et_sendmessage.requestFocus();
			break;
		default:
			break;
		}
	}
	
	/**
	 * On success it only sets the static isDataChange flag on QuestionsCircleActivity; on failure
	 * it shows the server message.
	 */
	private OnCallBackListener currLispraiseAsk = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				QuestionsCircleActivity.isDataChange = true;
			}else{
				Toast.makeText(QuestionDetailActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * On success it shows the server message and saves a local copy through setDataCollect;
	 * stopRefresh runs in both branches as in currLis.
	 */
	private OnCallBackListener currLisCollect = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(QuestionDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				//存进去
				setDataCollect(result.getData());
			}else{
				Toast.makeText(QuestionDetailActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_question_detail.stopRefresh();
		}
	};

	private void requestNetCollect() {
		// Posts the user id and question id with chatType 5; the reply's id and createTime are
		// then used by setDataCollect.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"studentCollect_saveStudentCollect.do?",
				new Object[] { "userId", "chatRecordId", "chatType" },
				new Object[] { BaseApplication.getRegBean().getUserId(),
						myQuestionsEntity.getAskId(), 5 }, currLisCollect,
				false);
	}
	
	protected void setDataCollect(String data) {
		
		try {
			// Builds a CollectQuestionsEntity from the reply's id and createTime plus the current
			// question's fields and saves it with getmDbInfor().save. A missing key throws
			// JSONException, so nothing is saved and the failure toast appears.
			JSONObject jsonObject = new JSONObject(data);
			
			String id = jsonObject.getString("id");
			String createTime = jsonObject.getString("createTime");
			CollectQuestionsEntity collectQuestionsEntity = new CollectQuestionsEntity(
					id,
					createTime,
					myQuestionsEntity.getAskId(), 
					myQuestionsEntity.getCreaterId(), 
					myQuestionsEntity.getCreaterName(), 
					myQuestionsEntity.getIssueCount(), 
					myQuestionsEntity.getHeadImgUrl(), 
					myQuestionsEntity.getMsgType(), 
					myQuestionsEntity.getScheduleSubject(), 
					myQuestionsEntity.getTitle(), 
					myQuestionsEntity.getPlayLength(), 
					myQuestionsEntity.getContent(), 
					myQuestionsEntity.getAskImgUrl(), 
					myQuestionsEntity.getAskVoiceUrl(), 
					myQuestionsEntity.getAskPlayLength(), 
					myQuestionsEntity.getAnswersCount(), 
					myQuestionsEntity.getAskPraiseCount(), 
					myQuestionsEntity.getAskIsPraise(), 
					myQuestionsEntity.getIsAttention(), 
					myQuestionsEntity.getState(), 
					myQuestionsEntity.getCreateTime(), 
					myQuestionsEntity.getAboutMeType(), 
					myQuestionsEntity.getHomeType(), 
					myQuestionsEntity.getIntegral(), 
					myQuestionsEntity.getGrade()
					);
			BaseApplication.getmDbInfor().save( collectQuestionsEntity );
			
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT)
					.show();
			}
	}
	
	/**
	 * 分享
	 */
	private void share() {
		
		// The previous listener is unregistered first, so repeated taps don't leave several
		// listeners reporting one share; contents are set before openShare shows the panel.
		mController.unregisterListener(mSnsListener);
		setShareContents();

		mSnsListener = new SnsPostListener() {

			@Override
			public void onStart() {// 分享开始
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {// 分享结束
				// Only eCode 200 counts as success and is reported to the server through
				// sendSharePlatform.
				if (200 == eCode) {// 分享成功
					sendSharePlatform(platform);
				}
			}
		};
		mController.openShare(this, mSnsListener);
	}
	
	private void setShareContents() {
		// Builds one share content per platform from the question. The link is shareUrl when
		// present, else the fixed url; the image is the question picture under DOWNLOADPREURL when
		// askImgUrl is set, else the launcher icon.
		String title = myQuestionsEntity.getTitle();
		String content = myQuestionsEntity.getContent();
		String url = "http://www.share-site.example";
		String imgPath = myQuestionsEntity.getAskImgUrl();
		
		Log.v("TAG", "title======"+title);
		Log.v("TAG", "content======"+content);
		UMImage urlImage ;
		if(!TextUtils.isEmpty(imgPath)){
			urlImage = new UMImage(this, Constants.DOWNLOADPREURL+imgPath);
		}else{
			urlImage = new UMImage(this, R.drawable.ic_launcher);
		}
		
		// The SINA and TENCENT SSO handlers are both set, then the SINA one is removed, leaving
		// only TENCENT's.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 删除微博sdk
		mController.getConfig().removeSsoHandler(SHARE_MEDIA.SINA);
		// 微信设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		if(!TextUtils.isEmpty(shareUrl)){
			weixinContent.setTargetUrl(shareUrl);
		}else{
			weixinContent.setTargetUrl(url);
		}
		weixinContent.setShareImage(urlImage);
		mController.setShareMedia(weixinContent);

		// 微信圈设置
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(urlImage);
		if(!TextUtils.isEmpty(shareUrl)){
			circleMedia.setTargetUrl(shareUrl);
		}else{
			circleMedia.setTargetUrl(url);
		}
		mController.setShareMedia(circleMedia);

		 // 邮件
		MailShareContent mail ;
		if(!TextUtils.isEmpty(imgPath)){
			mail = new MailShareContent(urlImage);
		}else{
			mail = new MailShareContent();
		}
		// The mail title is the content; the body is the content plus "，来自" and the link, e.g.
		// "hello，来自" followed by shareUrl.
		mail.setTitle(content);
		if(!TextUtils.isEmpty(shareUrl)){
			mail.setShareContent(content + "，来自"+shareUrl);
		}else{
			mail.setShareContent(content + "，来自"+url);
		}
		mController.setShareMedia(mail);
		
		// The SMS text takes the same form as the mail body.
		SmsShareContent sms = new SmsShareContent();
		if(!TextUtils.isEmpty(shareUrl)){
			sms.setShareContent(content + "，来自"+shareUrl);
		}else{
			sms.setShareContent(content + "，来自"+url);
		}
		sms.setShareImage(urlImage);
		mController.setShareMedia(sms);
		
		// 腾讯微博
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(content);
		tencent.setShareImage(urlImage);
		tencent.setTitle(title);
		if(!TextUtils.isEmpty(shareUrl)){
			tencent.setTargetUrl(shareUrl);
		}else{
			tencent.setTargetUrl(url);
		}
		mController.setShareMedia(tencent);

		// 新浪微博
		SinaShareContent sinaContent = new SinaShareContent(urlImage);
		sinaContent.setShareContent(content);
		sinaContent.setShareImage(urlImage);
		sinaContent.setTitle(content);
		if(!TextUtils.isEmpty(shareUrl)){
			sinaContent.setTargetUrl(shareUrl);
		}else{
			sinaContent.setTargetUrl(url);
		}
		mController.setShareMedia(sinaContent);
	}
	
	/**
	 * 发送分享类型
	 * 
	 * @param platform
	 */
	private void sendSharePlatform(SHARE_MEDIA platform) {
		// Maps the finished platform to the code sent as sharePlatform: SMS 6, EMAIL 5, SINA 1,
		// WEIXIN 4, WEIXIN_CIRCLE 3, TENCENT 2; any other platform sends nothing.
		switch (platform) {
		case SMS:// 短信分享
			requestNetSharePlatform(6);
			break;
		case EMAIL:// 邮箱
			requestNetSharePlatform(5);
			break;
		case SINA:// 新浪微博
			requestNetSharePlatform(1);
			break;
		case WEIXIN:// 微信好友
			requestNetSharePlatform(4);
			break;
		case WEIXIN_CIRCLE:// 微信朋友圈
			requestNetSharePlatform(3);
			break;
		case TENCENT:// 腾讯微博
			requestNetSharePlatform(2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Share reports need no follow-up: a reply with code 1 is ignored, and any other code shows
	 * the server message.
	 */
	private OnCallBackListener currSharePlatform = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) != 1) {
				Toast.makeText(QuestionDetailActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 分享接口
	 */
	protected void requestNetSharePlatform(int platformFlag) {
		// Sends the user id, the question id, the platform code from sendSharePlatform and
		// questionType 2.
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"studentCollect_saveSharePlatform.do?",
				new Object[] { "userId", "questionId", "sharePlatform" , "questionType"},
				new Object[] { BaseApplication.getRegBean().getUserId(),
						myQuestionsEntity.getAskId(), platformFlag , 2}, currSharePlatform,
				false);
	}
	
	/**
	 * 排序
	 * @param v 
	 */
	private void sort(View v) {
		createPopWindow(v);
	}
	
	private void createPopWindow(View v) {
		
		// measure(0, 0) measures with UNSPECIFIED specs, giving the content's natural size, which
		// then becomes the popup's fixed size.
		View popWindow = View.inflate(QuestionDetailActivity.this, R.layout.pop_question_sort, null);
		// 找到控件
		TextView creation_english_corn = (TextView) popWindow.findViewById(R.id.creation_english_corn);
		TextView add_friend = (TextView) popWindow.findViewById(R.id.add_friend);
		TextView random_chat = (TextView) popWindow.findViewById(R.id.random_chat);
		
		// 测量宽高
		popWindow.measure(0, 0);
		// 创建popwindow
		final PopupWindow pop = new PopupWindow(popWindow,
				popWindow.getMeasuredWidth(), popWindow.getMeasuredHeight());
		
		// A transparent background is set because, on older Android versions, a popup without a
		// background ignores outside touches, so setOutsideTouchable would not dismiss it.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(cd);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);// 设置点击外部隐藏
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup drops below the title bar topChangeBg, shifted right by the sort button's x on
		// screen.
		pop.showAsDropDown(topChangeBg, location[0], 0);
		
		// 添加点击事件

		// 按热度排序
		creation_english_corn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				flag = 3;
				requestNetHot();
			}
		});
		// 默认排序
		add_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				flag = 1;
				requestNet();
			}
		});
		// orderType 2 排序
		random_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				flag = 2;
				requestNetOld();
			}
		});
		
	}

	private OnCallBackListener currLisAnswer = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// After a successful answer, the callback pauses 800 ms on its own thread, calls
			// softInputWindowState, and clears the picture, clip and text. It then resets the
			// order to 1, reloads the first page and adds one to the shown count, e.g. (5) becomes
			// (6).
			if (Integer.parseInt(result.getCode()) == 1) {
				// 问题详情
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				BaseApplication.softInputWindowState(QuestionDetailActivity.this);
				Toast.makeText(QuestionDetailActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
				// 刷新状态下的数据
				deleteImg();
				deleteVoice();
				ll_voiceOrImg_choose.setVisibility(View.GONE);
				// 清空编辑框
				et_sendmessage.setText("");
				flag = 1;
				requestNetNoProgress();
				answersCount++;
				tv_detail_answersCount.setText("("+answersCount + ")");
				QuestionsCircleActivity.isDataChange = true;
			} else {
				Toast.makeText(QuestionDetailActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Answer count label in the header, set in setHeaderView and raised by currLisAnswer.
	 */
	private TextView tv_detail_answersCount;
	private int answersCount;

	/**
	 * 问题详情编辑框 编辑
	 */
	@SuppressLint("NewApi")
	private void sendMsg() {

		// The first match wins: text with a clip goes to requestNetAnswer, text alone to
		// requestNetText, a clip alone to requestNetVoice, and a picture alone to requestNetImg.
		// Text counts only when it is not blank after trim, and a clip only with a file name and a
		// length above 0. The first three also attach the picture when one is set, e.g. text "ok"
		// with a picture and no clip goes to requestNetText with an imgFile part.
		String content = et_sendmessage.getText().toString();
		if (content != null && !"".equals(content.trim()) && targetPath != null
				&& recodeTime > 0) {
			// 发送文字录音图片
			requestNetAnswer(content, (long) recodeTime, targetPath);
		} else if (content != null && !"".equals(content.trim())) {
			// 发送文字图片
			requestNetText(content);
		} else if (targetPath != null && recodeTime > 0) {
			// 发送录音图片
			requestNetVoice((long) recodeTime, targetPath);
		} else if (!TextUtils.isEmpty(local_camare_img_path)) {
			// 发送图片
			requestNetImg((long) recodeTime, targetPath);
		} else {
			Toast.makeText(this, "请输入内容后再提交", Toast.LENGTH_SHORT).show();
		}

	}

	// "answerId", "askId", "content", "playLength", "voiceFile"
	private void requestNetAnswer(String content, long playLength,
			String targetPath) {
		// The clip is read from CHAT_VOICE_PATH + targetPath, and the picture is compressed by
		// ChatUtills.compressImage and sent as a second part named after the original file. A
		// missing clip file makes FileInputStream throw, which shows the network toast and sends
		// nothing.
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);

				File file2 = new File(local_camare_img_path);
				InputStream inputStream = ChatUtills
						.compressImage(local_camare_img_path);

				BaseApplication.mNetUtils.requestHttpsPostTwoFile(this,
						"askcircle_createAnswers.do?", new Object[] {
								"answerId", "askId", "content", "playLength",
								"voiceFile", "imgFile" }, new Object[] {
								(String) et_sendmessage.getTag(),
								myQuestionsEntity.getAskId(), content,
								playLength, fileInputStream, inputStream },
						file.getName(), file2.getName(), currLisAnswer, false);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);

				BaseApplication.mNetUtils.requestHttpsPostFile(this,
						"askcircle_createAnswers.do?", new Object[] {
								"answerId", "askId", "content", "playLength",
								"voiceFile" }, new Object[] {
								(String) et_sendmessage.getTag(),
								myQuestionsEntity.getAskId(), content,
								playLength, fileInputStream }, file.getName(),
						currLisAnswer, false);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// "answerId", "askId", "content"
	private void requestNetText(String content) {
		// myQuestionsEntity is null until the first reply; in that case a toast is shown instead
		// of a request.
		if (myQuestionsEntity != null) {
			if (!TextUtils.isEmpty(local_camare_img_path)) {
				File file = new File(local_camare_img_path);
				InputStream inputStream = ChatUtills
						.compressImage(local_camare_img_path);

				BaseApplication.mNetUtils.requestHttpsPostFile(this,
						"askcircle_createAnswers.do?", new Object[] {
								"answerId", "askId", "content", "imgFile" },
						new Object[] { (String) et_sendmessage.getTag(),
								myQuestionsEntity.getAskId(), content,
								inputStream }, file.getName(), currLisAnswer,
						false);
			} else {
				BaseApplication.mNetUtils.requestHttpsPost(this,
						"askcircle_createAnswers.do?", new Object[] {
								"answerId", "askId", "content" }, new Object[] {
								(String) et_sendmessage.getTag(),
								myQuestionsEntity.getAskId(), content },
						currLisAnswer, false);
			}

		} else {
			Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	// "answerId", "askId", "playLength", "voiceFile"
	private void requestNetVoice(long playLength, String targetPath) {
		// Same as requestNetAnswer without the content field: the clip alone, or the clip with the
		// compressed picture when one is set.
		if (!TextUtils.isEmpty(local_camare_img_path)) {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);

				File file2 = new File(local_camare_img_path);
				InputStream inputStream = ChatUtills
						.compressImage(local_camare_img_path);

				BaseApplication.mNetUtils.requestHttpsPostTwoFile(this,
						"askcircle_createAnswers.do?", new Object[] {
								"answerId", "askId", "playLength", "voiceFile",
								"imgFile" }, new Object[] {
								(String) et_sendmessage.getTag(),
								myQuestionsEntity.getAskId(), playLength,
								fileInputStream, inputStream }, file.getName(),
						file2.getName(), currLisAnswer, false);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}

		} else {
			try {
				File file = new File(Constants.CHAT_VOICE_PATH + targetPath);
				FileInputStream fileInputStream = new FileInputStream(file);

				BaseApplication.mNetUtils.requestHttpsPostFile(this,
						"askcircle_createAnswers.do?", new Object[] {
								"answerId", "askId", "playLength", "voiceFile" },
						new Object[] { (String) et_sendmessage.getTag(),
								myQuestionsEntity.getAskId(), playLength,
								fileInputStream }, file.getName(), currLisAnswer,
						false);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// "answerId", "askId", "playLength", "imgFile"
	private void requestNetImg(long playLength, String targetPath) {
		// Sends the compressed picture with the given playLength to askcircle_createAnswers.do; a
		// failure while reading it shows the network toast.
		try {
			File file = new File(local_camare_img_path);
			InputStream inputStream = ChatUtills
					.compressImage(local_camare_img_path);

			BaseApplication.mNetUtils.requestHttpsPostFile(this,
					"askcircle_createAnswers.do?", new Object[] { "answerId",
							"askId", "playLength", "imgFile" }, new Object[] {
							(String) et_sendmessage.getTag(),
							myQuestionsEntity.getAskId(), playLength,
							inputStream }, file.getName(), currLisAnswer,
					false);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网络异常请稍后再试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches that no child view consumed, and passes each one to
		// touchHiddleSoft.
		BaseApplication.touchHiddleSoft(event, this);
		return super.onTouchEvent(event);
	}

	/**
	 * Press time in milliseconds; it also names the clip file.
	 */
	long curTime = 0;
	/**
	 * Length of the draft clip from RecordUtils.stopRecord, truncated to a whole number; 0 means
	 * no clip.
	 */
	float recodeTime;
	/**
	 * File name of the draft clip, without the folder; it is joined with CHAT_VOICE_PATH wherever
	 * the file is read, played or deleted.
	 */
	String targetPath = null;

	/**
	 * Result of RecordUtils.isSend for the last touch on the record button; it starts as true.
	 */
	boolean isSend = true;

	/**
	 * True while the record button is held; it picks the button's label and colour after each
	 * touch.
	 */
	boolean textColor;

	/**
	 * 按住发送 录音
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// Only the hold-to-talk button is handled; touches on other views return false.
		if (v.getId() == R.id.btn_sendrecord) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				textColor = true;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_on_bg);

				// Each press starts a new recording whose name is the press time plus ".amr".
				curTime = System.currentTimeMillis();
				targetPath = curTime + ".amr";
				RecordUtils.setPromptText(getString(R.string.move_up_to_cancel));
				RecordUtils.startRecord(targetPath, this);
				break;
			case MotionEvent.ACTION_UP:
				textColor = false;
				mBtnSendRecord.setBackgroundResource(R.drawable.frame_btn_sendrecord_un_bg);
				recodeTime = RecordUtils.stopRecord();
				// A zero length from stopRecord, or a release outside the send zone (isSend
				// false), leaves the clip unshown. The recorded length and file name are then
				// cleared, so sendMsg will not find them.
				if (recodeTime != 0 && isSend) {
					// The length is truncated, and a truncated 0 is raised to 1: 0.4 shows as 1
					// and 3.7 as 3.
					recodeTime = (long) recodeTime;
							if (recodeTime == 0) {
								recodeTime += 1;
					}
					showVoice(Constants.CHAT_VOICE_PATH + targetPath,
							(long) recodeTime);
				} else {
					recodeTime = 0;
					targetPath = null;
				}
				break;
			}
			if (textColor) {
				mBtnSendRecord.setTextColor(getResources().getColor(R.color.white));
				mBtnSendRecord.setText(getString(R.string.release_to_send));
			} else {
				mBtnSendRecord.setTextColor(getResources().getColor(R.color.btn_bg));
				mBtnSendRecord.setText(getString(R.string.press_to_talk));
			}
			// isSend is computed after the switch, so the ACTION_UP branch reads the value left by
			// the previous event, usually the last move, not by the release itself.
			int[] location = new int[2];
			mBtnSendRecord.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			isSend = RecordUtils.isSend(btn_rc_Y, event.getRawY());
			// super.onTouchEvent calls Activity's own handler, not the override above, so
			// touchHiddleSoft is not reached from here.
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	private void showVoice(String targetPath, long recodeTime) {
		// Swaps the hold button for the rerecord row and shows the length followed by a quote
		// mark, e.g. 3".
		ll_rerecording.setVisibility(View.VISIBLE);
		tv_status_ask.setText(recodeTime + "\"");
		mBtnSendRecord.setVisibility(View.GONE);
		iv_record_flag.setVisibility(View.VISIBLE);
	}

	private void play_record_voice() {
		// Plays the draft clip and animates the iv_voice_ask indicator of the voice panel.
		ClassroomOutChatMediaPlayer02.getInstance().play(this,
				Constants.CHAT_VOICE_PATH + targetPath, 0, iv_voice_ask);
	}

	/**
	 * 显示重录语音确认窗口
	 */
	private void showDeleteVoiceDialog() {
		new ShowDialog(QuestionDetailActivity.this, getString(R.string.rerecording),
				getString(R.string.are_you_sure_rerecording),
				new OnExitListener() {

					@Override
					public void onSure() {
						// The clip is removed only on confirm. The file has to be deleted before
						// targetPath is set to null, because its path is built from targetPath.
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
				}).show();
	}

	/**
	 * 删除录音文件
	 * 
	 * @param targetPath
	 */
	private void deleteVoiceFile(String targetPath) {
		File f = new File(targetPath);
		// Deletes the file only if it exists; the result of File.delete is ignored.
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * 添加照相图片
	 */
	private void addCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String curTime = System.currentTimeMillis() + "";
		String name = curTime + ".png";
		String local_image_b = Constants.BIG_IMG_PATH + name;
		// The path is chosen and saved before the camera starts, because the camera writes to this
		// file and onActivityResult for code 1 reads it back. A cancelled capture clears the path
		// again in onActivityResult.
		local_camare_img_path = local_image_b;
		File file = new File(Constants.BIG_IMG_PATH);
		// Creates the picture folder first, so the camera has a place to write the file.
		if (!file.exists()) {
			file.mkdirs();
		}
		File out = new File(local_image_b);
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(
				android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
		// Request code 1 marks the camera in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * 添加相册图片
	 */
	private void addPhoto() {
		Intent getAlbum = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 0 marks the gallery in onActivityResult.
		startActivityForResult(getAlbum, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. For the gallery (0) the content URI is turned into a file
		// path, while the camera (1) already knows its path; either way the preview replaces the
		// add buttons. A cancelled camera clears the path chosen in addCamera, while a cancelled
		// gallery pick keeps any earlier picture.
		if (resultCode == -1) {
			if (requestCode == 0) {
				try {
					// A null data Intent or a URI that cannot be resolved throws inside the try,
					// and the exception is only printed.
					uri = data.getData();
					local_camare_img_path = ChatUtills.getPath(this, uri);
					fl_img.setVisibility(View.VISIBLE);
					iv_img_flag.setVisibility(View.VISIBLE);
					ll_getImg.setVisibility(View.GONE);
					UniqueBitmap.create(0).display(iv_send_img, local_camare_img_path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1) {
				fl_img.setVisibility(View.VISIBLE);
				iv_img_flag.setVisibility(View.VISIBLE);
				ll_getImg.setVisibility(View.GONE);

				UniqueBitmap.create(0).display(iv_send_img, local_camare_img_path);
			}
		} else if (requestCode == 1) {
			local_camare_img_path = null;
		}
	}

	/**
	 * 清空图片
	 */
	private void deleteImg() {
		// Clears only the draft picture and its views; the file on disk stays.
		fl_img.setVisibility(View.GONE);
		iv_img_flag.setVisibility(View.GONE);
		ll_getImg.setVisibility(View.VISIBLE);
		local_camare_img_path = null;
	}

	/**
	 * 清空语音
	 */
	private void deleteVoice() {
		// Clears the draft clip and restores the hold button without deleting the file, unlike the
		// rerecord dialog.
		ll_rerecording.setVisibility(View.GONE);
		iv_record_flag.setVisibility(View.GONE);
		mBtnSendRecord.setVisibility(View.VISIBLE);
		targetPath = null;
		recodeTime = 0;
	}
	
	@Override
	public void onRefresh() {
		// A pull refresh always goes back to order 1 and the first page, whatever sort was chosen.
		flag = 1;
		requestNet();
	}

	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	
	private void requestNetLoadMore() {
		// firstNum is list.size() + 1, e.g. 6 answers ask for the next page starting at the 7th.
		// With no first-page answers, load-more is turned off and nothing is requested.
		if(list != null && list.size() > 0){
			if(!TextUtils.isEmpty(getIntent().getStringExtra("aboutMeType"))){
				BaseApplication.mNetUtils.requestHttpsPost(this,
						"askcircle_queryOnlyAskQuestion.do?",
						new Object[] { "askId", "orderType", "aboutMeType", "answerId", "loadSize" ,"firstNum"},
						new Object[] { myQuestionsEntity.getAskId(), flag, "3", getIntent().getStringExtra("answerId") , 6, list.size()+1}, currLisLoadMore, false);
			}else{
				BaseApplication.mNetUtils.requestHttpsPost(this,
						"askcircle_queryOnlyAskQuestion.do?",
						new Object[] { "askId", "orderType", "loadSize", "firstNum" },
						new Object[] { myQuestionsEntity.getAskId(), flag , 6, list.size() + 1}, currLisLoadMore, false);
			}
		}else{
			lv_question_detail.setPullLoadEnable(false);
		}
	}
	
	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			// stopLoadMore runs in both branches, so the footer is released even after an error.
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataLoadMore(result.getData());
			} else {
				Toast.makeText(QuestionDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_question_detail.stopLoadMore();
		}
	};

	protected void setDataLoadMore(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String answersList = jsonObject.getString("answersList");
			listLoadMore = JSON.parseArray(answersList, QuestionDetailEntity.class);
			
			// The page is added before the empty check; an empty reply only shows the "no more"
			// toast.
			questionDetailAdapter.addData(listLoadMore);
			
			if(listLoadMore== null || listLoadMore.size() == 0){
				Toast.makeText(QuestionDetailActivity.this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(QuestionDetailActivity.this, "获取数据失败，请稍后再试",  Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Used only on tv_content. The popup is placed just above the pressed view, at its top
		// minus the popup's height. Copy puts the question's content on the clipboard through the
		// text-package ClipboardManager, and returning true consumes the long press.
		View popWindow = LayoutInflater.from( QuestionDetailActivity.this).inflate(R.layout.pop_content, null);
		TextView copy = (TextView) popWindow.findViewById(R.id.copy);
		popWindow.measure(0, 0);
		final PopupWindow pop = new PopupWindow(popWindow , popWindow.getMeasuredWidth(), popWindow.getMeasuredHeight());
		ColorDrawable cd = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(cd);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);// 设置点击外部隐藏
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-pop.getHeight());
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				cm.setText( myQuestionsEntity.getContent() );
				pop.dismiss();
				Toast.makeText(QuestionDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
				
				
			}
		});
		return true;
	}
	
}
