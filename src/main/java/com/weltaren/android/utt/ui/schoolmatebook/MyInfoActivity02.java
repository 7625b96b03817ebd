/*
 * Shows a user's profile screen from two sources: the SortModel02 passed in the launching intent's
 * "SortModel" extra (counts, score, state, nationality, student id) and the logged-in RegBean from
 * BaseApplication (name, area, signature, class, head image, invite code). onCreate sets the
 * layout, reads the model, fills every view in initView, then creates the share controller and
 * registers share platforms in config(). onStart shows or hides the two reminder markers from
 * stored flags, and onResume reloads the head image each time the screen returns. Row clicks go
 * through onClick to other screens. The invite row calls share(), which rebuilds the share content
 * and opens the share panel.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.ui.my.IdentificationActivity;
import com.weltaren.android.utt.ui.my.MyAllCollectActivity;
import com.weltaren.android.utt.ui.my.MyCourseActivity;
import com.weltaren.android.utt.ui.my.MyInfoEditActivity;
import com.weltaren.android.utt.ui.my.MySettingActivity;
import com.weltaren.android.utt.ui.questionscircle.AttentionOrFansActivity;
import com.weltaren.android.utt.ui.questionscircle.MyQuestionsActivity;
import com.weltaren.android.utt.ui.questionscircle.PublishOrAnswerQuestionActivity;
import com.weltaren.android.utt.ui.questionscircle.ScoreRankActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.view.CircleImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

import java.util.List;

public class MyInfoActivity02 extends BaseActivity implements View.OnClickListener{

	private ImageView iv_medal;
	private LinearLayout ll_gold_medal;
	private LinearLayout ll_publish;
	private LinearLayout ll_ask_answer;
	private LinearLayout ll_attention;
	private LinearLayout ll_fans;
	/**
	 * Profile data from the intent; initView parses its integral and count strings with
	 * Integer.parseInt, so a non-numeric or null value throws during onCreate.
	 */
	private SortModel02 sortModel;
	private TextView tv_fans_num;
	private TextView tv_attention_num;
	private TextView tv_ask_answer_num;
	private TextView tv_publish_num;
	private RelativeLayout tv_atme;
	private TextView tv_hint;
	private TextView score;
	private ImageView iv_banner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info03);
		// Must come before initView, which reads sortModel throughout; without the "SortModel"
		// extra this is null and initView fails on its first use.
		sortModel = (SortModel02) getIntent().getSerializableExtra("SortModel");
		initView();
		// Created after initView but before config(), which calls mController directly; share()
		// reaches it only from a click, so it is set by then.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		config();
		// Adds this instance to the inherited stack; onDestroy removes it, so the two calls must
		// stay paired.
		stack.add(this); 
	}
	
	/**
	 * 设置是否显示提醒标记
	 */
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, not only on create, so the markers follow flags that other
		// screens may have changed while this one was hidden.
		utils = new SharedPreferencesUtils(MyInfoActivity02.this);
		 atmefalg = utils.getBoolean("hasatme");
		 newmsgfalg = utils.getBoolean("newmsg");
		// "hasatme" drives the @-mention marker; "newmsg" below drives the new-message marker.
		if(atmefalg){
			remind_flag.setVisibility(View.VISIBLE);
		}else{
			remind_flag.setVisibility(View.GONE);
		}
		if(newmsgfalg){
			remind_flag2.setVisibility(View.VISIBLE);
		}else{
			remind_flag2.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 设置分享平台
	 */
	
	private void config(){
		// 删除某个不需要的平台
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);
		// 设置短信APP
		  SmsHandler smsHandler = new SmsHandler();
		  smsHandler.addToSocialSDK();

		// 设置邮件分享
		 EmailHandler emailHandler = new EmailHandler();
		  emailHandler.addToSocialSDK();

		// 微信好友分享
		 String appId = "YOUR_WEIXIN_APP_ID";
		 // Both handlers use the same app id; the second differs only by setToCircle(true), which
		 // sends its shares to Moments instead of a single chat.
		 UMWXHandler wxHandler = new UMWXHandler(this, appId);
		 wxHandler.addToSocialSDK();

		// 微信朋友圈分享
		  UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
		  wxCircleHandler.setToCircle(true);
		  wxCircleHandler.addToSocialSDK();

	}
	
	 @Override
	    protected void onResume() {
	    	try {
				// Reloaded on each resume so a head image changed in MyInfoEditActivity (opened
				// from the head image or the edit button) shows on return; any exception is
				// printed and the old image stays.
				HeadImage.displayHeadimg(myinfo_head_img,BaseApplication.getRegBean().getHeadImgUrl(),  BaseApplication.getRegBean().getUserId(),1,this);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        super.onResume();
	    }
	 
	 @Override
	    protected void onDestroy() {    	
	    	super.onDestroy();
	    	stack.remove(this);
	    }
	 
	 /**
	  * Opens PictureActivity with the logged-in user's head image URL under the "url" key, taken
	  * from RegBean rather than sortModel.
	  */
	 public void open_headPic(View v){
			Intent intent=new Intent();
			String url = BaseApplication.getRegBean().getHeadImgUrl();
			intent.putExtra("url", url);
			intent.setClass(this,PictureActivity.class);
			this.startActivity(intent);
		}
	 
	private SharedPreferencesUtils utils;
	//是否显示@提醒
	private Boolean atmefalg;
	//是否显示最新留言提醒
	private Boolean newmsgfalg;
	/**
	 * Visible only while the "hasatme" flag is true; set in onStart.
	 */
	private TextView remind_flag;
	/**
	 * Visible only while the "newmsg" flag is true; set in onStart.
	 */
	private TextView remind_flag2;
	
	private TextView myinfo_name,myinfo_areaName,myinfo_classesname,my_info_edit,myinfo_signature;

	private CircleImageView myinfo_head_img;
	private RelativeLayout my_setting,my_course,my_english_corner ,my_collect;
	private RelativeLayout tv_identification, tv_my_u_gorule,tv_my_u_gorule2, tv_utthelp;
	private TextView tv_invite_code;
	private RelativeLayout rl_invite_friend;

	/**
	 * Holds the "parent  child" area text built in initView; it stays unchanged when the parent
	 * area row is missing.
	 */
	private String areaName;
	  UMSocialService mController ;
	
	/**
	 * Points at the latest instance whose initView ran, giving other code static access to it.
	 */
	public static MyInfoActivity02 myMyInfoActivity02;
	
    /**
     * Relies on setContentView having run, since every view is looked up here; setLevel,
     * setMedalImage and setBanner each run only after the view they fill has been found.
     */
    private void initView() {
    	myMyInfoActivity02 = this;
 		RegBean regBean = BaseApplication.getRegBean();
 		myinfo_name = (TextView) findViewById(R.id.myinfo_name);
 		remind_flag = (TextView) findViewById(R.id.remind_flag);
 		remind_flag2 = (TextView) findViewById(R.id.remind_flag2);
 		myinfo_name.setText(regBean.getName());
 		score_rank=(RelativeLayout) findViewById(R.id.score_rank);
 		score_rank.setOnClickListener(this);
 		
 		myinfo_areaName = (TextView) findViewById(R.id.myinfo_areaname);
 		// The area id may arrive as the literal text "null", treated like a missing id. The lookup
 		// is two-level: the row whose my_id equals the area id gives the child name, and its p_id
 		// finds the parent row. E.g. id "12" → row value "B" with p_id "3" → row "3" value "A" →
 		// "A  B" with two spaces.
 		if (regBean.getAreaId() != null && !"null".equals(regBean.getAreaId())) {
			String strWhere_my_id = "my_id = '" + BaseApplication.getRegBean().getAreaId() + "'";
			List<AreaBean> myProvincial = BaseApplication.mDb.findAllByWhere(AreaBean.class, strWhere_my_id);
			if(myProvincial.size()>0){
				String areaName2 = myProvincial.get(0).getValue();
				String strWheres_id = "my_id = '" + myProvincial.get(0).getP_id() + "'";
				List<AreaBean> myProvincial2 = BaseApplication.mDb.findAllByWhere(AreaBean.class, strWheres_id);
				// If no parent row matches, areaName is not rebuilt, and setText below shows
				// whatever it already held.
				if(myProvincial2 != null && myProvincial2.size() != 0){
					areaName = myProvincial2.get(0).getValue() + "  " +areaName2;
				}
				myinfo_areaName.setText(areaName);
			}
		}

         myinfo_signature = (TextView) findViewById(R.id.tv_signature);
 		//个人签名
 		myinfo_signature.setText(regBean.getSignature());
 		//学校班级
 		myinfo_classesname = (TextView) findViewById(R.id.myinfo_classesname);
 		myinfo_classesname.setText(regBean.getClassesName());
 		
 		myinfo_head_img = (CircleImageView) findViewById(R.id.myinfo_head_img);
 		myinfo_head_img.setOnClickListener(this);
 		
 		//编辑个人资料
 		my_info_edit = (TextView) findViewById(R.id.my_info_edit);
 		// Hidden, yet still given a click listener, so making it visible is enough to enable it.
 		my_info_edit.setVisibility(View.GONE);
 		my_info_edit.setOnClickListener(this);
 		
 		
 		tv_my_u_gorule = (RelativeLayout) findViewById(R.id.tv_my_u_gorule);
 		tv_my_u_gorule.setOnClickListener(this);
 		
 		tv_my_u_gorule2 = (RelativeLayout) findViewById(R.id.tv_my_u_gorule2);
 		tv_my_u_gorule2.setOnClickListener(this);
 		
 		tv_utthelp = (RelativeLayout) findViewById(R.id.tv_utthelp);
 		tv_utthelp.setOnClickListener(this);

 		tv_identification = (RelativeLayout) findViewById(R.id.tv_identification);
 		//个人认证
 		tv_identification.setVisibility(View.VISIBLE);
 		tv_identification.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				Intent intent = new Intent(MyInfoActivity02.this,IdentificationActivity.class);
 				// Passes the profile's state string under "state", the same value that decides the
 				// medal icon.
 				intent.putExtra("state", sortModel.getState());
 				startActivity(intent);
 				
 			}
 		});
 		
 		tv_atme = (RelativeLayout) findViewById(R.id.tv_atme);
 		tv_atme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity02.this,MyQuestionsActivity.class);
				startActivity(intent);
			}
		});
 		tv_hint = (TextView) findViewById(R.id.tv_hint);
 		//隐藏下次升级所需U币点数
 		tv_hint.setVisibility(View.GONE);
 		// Points left until the next 50-point step: integral 120 → 120 % 50 = 20 → 50 − 20 = 30.
 		// At an exact multiple such as 100 the result is 50, never 0.
 		int integral = Integer.parseInt(sortModel.getIntegral());
 		int surplus = 50-integral%50;
 		tv_hint.setText("离下次升级还差"+surplus+"U币");
 		
        my_collect = (RelativeLayout) findViewById(R.id.my_collect);
        my_collect.setOnClickListener(this);
        
 		my_setting = (RelativeLayout) findViewById(R.id.my_setting);
 		my_setting.setOnClickListener(this);
 		
 		my_course = (RelativeLayout) findViewById(R.id.my_course);
 		my_course.setOnClickListener(this);

 		my_english_corner = (RelativeLayout) findViewById(R.id.my_english_corner);
 		my_english_corner.setOnClickListener(this);
 		
 		ll_gold_medal = (LinearLayout) findViewById(R.id.ll_gold_medal);
 		// Needs ll_gold_medal found on the line above, since setLevel adds its icons to that
 		// container.
 		setLevel();
 		
 		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
 		rl_invite_friend = (RelativeLayout) findViewById(R.id.rl_invite_friend);
 		rl_invite_friend.setOnClickListener(this);
		
		include_info_head = (RelativeLayout) findViewById(R.id.include_info_head);
		include_info_head.setOnClickListener(this);
 		
		score = (TextView) findViewById(R.id.score);
		// Shows the raw integral string, the same value that setLevel and the hint parse as a
		// number.
		score.setText(sortModel.getIntegral());
		
		//用户勋章图标
		iv_medal = (ImageView) findViewById(R.id.iv_medal);
 		// Only state "1" shows the VIP medal; see setMedalImage.
 		setMedalImage(sortModel.getState());
 		
 		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
 		ll_fans.setOnClickListener(this);
 		
 		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
 		ll_attention.setOnClickListener(this);
 		
 		ll_ask_answer = (LinearLayout) findViewById(R.id.ll_ask_answer);
 		ll_ask_answer.setOnClickListener(this);
 		
 		ll_publish = (LinearLayout) findViewById(R.id.ll_publish);
 		ll_publish.setOnClickListener(this);
 		
 		//粉丝数量
 		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
 		//数量过大时显示99999+
 		if(Integer.parseInt(sortModel.getFansCount())>999999){
 			tv_fans_num.setText("99999+");
 		}else{
 			tv_fans_num.setText(sortModel.getFansCount());
 		}
 		
 		//关注数量
 		tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
 			//数量过大时显示99999+
 		if(Integer.parseInt(sortModel.getAttentionCount())>999999){
 			tv_attention_num.setText("99999+");
 		}else{
 			tv_attention_num.setText(sortModel.getAttentionCount());
 		}
 		
 		//提问数量
 		tv_ask_answer_num = (TextView) findViewById(R.id.tv_ask_answer_num);
 			//数量过大时显示99999+
 		if(Integer.parseInt(sortModel.getAnswersCount())>999999){
 			tv_ask_answer_num.setText("99999+");
 		}else{
 			tv_ask_answer_num.setText(sortModel.getAnswersCount());
 		}
 		
 		//发帖数量
 		tv_publish_num = (TextView) findViewById(R.id.tv_publish_num);
 			//数量过大时显示99999+
 		if(Integer.parseInt(sortModel.getIssueCount())>999999){
 			tv_publish_num.setText("99999+");
 		}else{
 			tv_publish_num.setText(sortModel.getIssueCount());
 		}
 		
 		iv_banner = (ImageView) findViewById(R.id.iv_banner);
 		// Needs iv_banner found on the line above.
 		setBanner();
	}
	
	private void setBanner() {
		// Picks the banner drawable by nationality code. Codes 1, 7 and 8 all use the China
		// banner. Any code outside 1–9 matches no case and leaves the layout's own image.
		switch (sortModel.getNationality()) {
		case 1://中国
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
		}
	}
	
    @Override
    public void onClick(View v) {
    	Intent intent;
    	switch (v.getId()) {
		case R.id.my_info_edit:
			intent = new Intent(this, MyInfoEditActivity.class);
	        startActivity(intent);
	        break;
		case R.id.my_english_corner://我的英语角
			intent = new Intent(this, MyEnglishCornActivity.class);  
			startActivity(intent);
			break;
		case R.id.my_course://我的课程
			intent = new Intent(this, MyCourseActivity.class);
			startActivity(intent);
			break;
		case R.id.my_collect: //我的收藏
			intent = new Intent(this, MyAllCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.my_setting://设置
			intent = new Intent(this, MySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.myinfo_head_img://头像
			intent = new Intent(this, MyInfoEditActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_invite_friend: //邀请好友
			share();
			break;
		case R.id.score_rank:  //积分排行
			intent = new Intent(this, ScoreRankActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_publish:  //我的发帖
			// "flag" 1 here and 2 for the question row select which list
			// PublishOrAnswerQuestionActivity shows; this screen passes the id under "userId".
			intent = new Intent(this, PublishOrAnswerQuestionActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("userId", sortModel.getStudentId());
			startActivity(intent);
			break;
		case R.id.ll_ask_answer://我的提问
			intent = new Intent(this, PublishOrAnswerQuestionActivity.class); 
			intent.putExtra("flag", 2);
			intent.putExtra("userId", sortModel.getStudentId());
			startActivity(intent);
			break;
		case R.id.ll_attention://我的关注
			// "flag" 1 here and 2 for the fans row select the list in AttentionOrFansActivity;
			// this screen passes the id under "studentId", not "userId".
			intent = new Intent(this, AttentionOrFansActivity.class); 
			intent.putExtra("flag", 1);
			intent.putExtra("studentId", sortModel.getStudentId());
			startActivity(intent);
			break;
		case R.id.ll_fans://我的粉丝
			 intent = new Intent(this, AttentionOrFansActivity.class); 
			intent.putExtra("flag", 2);
			intent.putExtra("studentId", sortModel.getStudentId());
			startActivity(intent);
			break;
			//U币规则
		case R.id.tv_my_u_gorule:
			integralDetail();
			break;
			//积分规则
		case R.id.tv_my_u_gorule2:
			 intent = new Intent(this, IntegrationRuleActivity.class); 
			startActivity(intent);
			break;
			//UTT小帮手
		case R.id.tv_utthelp:
			intent = new Intent(this, UttAssistantChatActivity.class); 
			startActivity(intent);
			break;
		}
    }
 
	private RelativeLayout include_info_head;

	/**
	 * Opens the U-coin detail screen; reached from the U-coin rule row.
	 */
	private void integralDetail() {
		Intent intent = new Intent(MyInfoActivity02.this, IntegralDetailActivity.class);
		startActivity(intent);
		
	}
    /**
     * 分享功能
     */
	SocializeListeners.SnsPostListener mSnsListener;
	private RelativeLayout score_rank;

	/**
	 * Unregisters the previous listener before making a new one, so repeated invites keep one
	 * listener registered. The content is rebuilt on each call so the current invite code is used.
	 * Both callbacks are empty, so no share result reaches this screen.
	 */
	private void share() {

		// 清理掉原来设置的listener
		mController.unregisterListener(mSnsListener);

		// 重新设置分享内容
		setShareContents();

		mSnsListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

			}
		};
		mController.openShare(this, mSnsListener);
	}

	/**
	 * 设置分享内容
	 */
	private void setShareContents() {
		// The invite text ends with the logged-in user's invite code from RegBean; the download
		// address is appended to it next.
		String content = "不小心发现一个好玩的外语学习神奇UTT，里面美女帅哥多多，邀请你来一块玩哈，我的邀请码是"+BaseApplication.getRegBean().getTtCode();
		String url = "http://www.app-download.example/download/app.html";
		content += ".下载地址" + url;

		// The launcher icon is the image attached to the SMS, Tencent Weibo and Sina shares.
		UMImage urlImage = new UMImage(this, R.drawable.ic_launcher);

		// 新浪微博SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		mController.getConfig().removeSsoHandler(SHARE_MEDIA.SINA);

		// 微信分享文字+网址
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(content);
		mController.setShareMedia(weixinContent);

		// 微信朋友圈分享文字+网址
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(content);
		mController.setShareMedia(circleMedia);

		// 邮件分享
		MailShareContent mail = new MailShareContent();
		mail.setTitle(content);
		// Mail and SMS append the download address a second time after "，来自", on top of the copy
		// already inside content.
		mail.setShareContent(content + "，" + "来自" + url);
		mController.setShareMedia(mail);

		// 短信分享
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content + "，" + "来自" + url);
		sms.setShareImage(urlImage);
		mController.setShareMedia(sms);

		// 腾讯微博分享
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(content);
		tencent.setShareImage(urlImage);
		tencent.setTitle(content);
		mController.setShareMedia(tencent);

		// 新浪微博+图标+网址
		SinaShareContent sinaContent = new SinaShareContent(urlImage);
		sinaContent.setShareContent(content);
		sinaContent.setShareImage(urlImage);
		sinaContent.setTitle(content);
		mController.setShareMedia(sinaContent);
	}
	
	
	/**
	    * 顯示勳章
	    * @param state
	    */
	private void setMedalImage(String state) {
		// "1".equals(state) is false for null, so a missing state hides the medal instead of
		// throwing.
		if("1".equals(state)){
			iv_medal.setVisibility(View.VISIBLE);
			iv_medal.setImageResource(R.drawable.u_vip);
		}else{
			iv_medal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示金牌
	 */
	private void setLevel() {
		//计算金牌数量
		int num = Integer.parseInt(sortModel.getIntegral())/50;
		
		// Draws the score as icons in base 5: num = integral / 50, and level1 counts 1, level2 5,
		// level3 25, level4 125, level5 625, highest first. E.g. integral 1900 → num 38 → 1 level3
		// (38/25), 2 level2 ((38%25)/5 = 13/5), 3 level1 (38%5), since 25 + 10 + 3 = 38. num 0
		// adds nothing. The container is never cleared, so a second call would add a second set.
		if(num<5){
			for (int i = 0; i < num; i++) {
				// Each icon is a fresh item_gold_medal view whose iv_level image is replaced
				// before it is added.
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		}else if(num<25){ 
			// For num 5–24 this gives 1–4 level2 icons; the loop below adds the 0–4 remainder as
			// level1.
			int num1 = num/5;
			for (int i = 0; i < num1; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num%5; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		}else if(num<125){
			int num1 = num/25;
			for (int i = 0; i < num1; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			// For num 25–124 the part under 25 is split into level2 and level1 icons in the same
			// way as the branch above.
			int num2 = (num%25)/5;
			for (int i = 0; i < num2; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num%5; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		}else if(num<625){
			// For num 125–624 this gives 1–4 level4 icons; the lower digits follow.
			int num1 = num/125;
			for (int i = 0; i < num1; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			
			int num5 = (num%125)/25;
			for (int i = 0; i < num5; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			
			// num % 25 equals (num % 125) % 25 because 125 is a multiple of 25, so the lower
			// digits need no earlier remainder.
			int num4 = (num%25)/5;
			for (int i = 0; i < num4; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num%5; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		}else{
			// At 625 and above, level5 has no upper bound: num 1300 gives 2 level5 icons, and the
			// 50 left spread over lower levels as 2 level3.
			int num1 = num/625;
			for (int i = 0; i < num1; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level5);
				ll_gold_medal.addView(ll_item);
			}
			
			int num6 = (num%625)/125;
			for (int i = 0; i < num6; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			
			
			// num % 125 equals (num % 625) % 125 because 625 is a multiple of 125, so each lower
			// digit is read straight from num.
			int num5 = (num%125)/25;
			for (int i = 0; i < num5; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			
			int num4 = (num%25)/5;
			for (int i = 0; i < num4; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num%5; i++) {
				LinearLayout ll_item=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gold_medal, null);
				ImageView imageView = (ImageView) ll_item.findViewById(R.id.iv_level);
				imageView.setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		}
	
	}
	
}
