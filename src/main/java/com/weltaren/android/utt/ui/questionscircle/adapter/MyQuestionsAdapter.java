/*
 * Feeds a ListView of question entries held in a caller-owned list, optionally preceded by a
 * banner header row in home-page mode. getView picks a layout for each view type and binds a
 * ViewHolder kept in the shared vh field, which setMedalImage also reads. It fills names, times,
 * counts, the head image and the voice bars, and wires clicks to the question detail screen, the
 * creator's head action and the voice playback or download helpers. The header row triggers a
 * banner request whose callback fills imgpaths and wires the banners to ACTION_VIEW intents. A
 * delete click stores the entity in tempEntity before posting the request, and the delete callback
 * removes that same entity and refreshes the list.
 */
package com.weltaren.android.utt.ui.questionscircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.questionscircle.QuestionDetailActivity;
import com.weltaren.android.utt.ui.questionscircle.QuestionNextPageActivity;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.ui.questionscircle.titlevoiceutil.TitleQuestionVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.titlevoiceutil.TitleVoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.titlevoiceutil.TitleVoiceDownload;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.QuestionVoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.QuestionVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.VoiceDownload;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 问题列表(ListView)的Adapter
 */
public class MyQuestionsAdapter extends BaseAdapter {

	/**
	 * Activity used for inflating layouts, starting activities, showing toasts and sending network
	 * requests, and passed as the owner to the voice and head-image helpers.
	 */
	private Activity context;
	private LayoutInflater layoutInflater;
	/**
	 * The caller's own list, held by reference: addData and the delete callback change it in
	 * place, so the caller sees those changes too. getCount and getView call it without a null
	 * check.
	 */
	private List<MyQuestionsEntity> list;
	/**
	 * Set by a delete click and cleared by the delete callback after removal. It holds one pending
	 * entity only, so a second click before the reply replaces the first.
	 */
	private MyQuestionsEntity tempEntity = null;
	/**
	 * Reassigned by setlisthead each time a header row is inflated, so they always point at the
	 * newest header view.
	 */
	private RadioButton rb_all_questions,rb_waiting_answer_questions,rb_customization_questions;
	private ImageView banner1,banner2,banner3;
	/**
	 * Static, so the decoded default image is shared by all adapter instances. getBannerimg
	 * decodes it once, and every banner display call receives it.
	 */
	private static Bitmap bitmap=null;
	/**
	 * This is null until the banner request succeeds. Home-page row 0 renders as the banner header
	 * whether or not it is set.
	 */
	private List<Map<String, String>> imgpaths;
	/**
	 * When true, getCount adds one row and row 0 becomes the banner header. Only the
	 * three-argument constructor sets it.
	 */
	private boolean ishomepage=false;
	
	/**
	 * Precondition: list must be non-null, because its size is logged straight away.
	 */
	public MyQuestionsAdapter(Activity context, List<MyQuestionsEntity> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		Log.v("TAG", "111list  size=====>"+list.size());
	}
	
	public MyQuestionsAdapter(Activity context, List<MyQuestionsEntity> list,boolean falg) {
		this.context = context;
		this.list = list;
		this.ishomepage=falg;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A null batch is skipped, but the refresh still runs. Example: 10 entries plus a batch of 5
	 * give 15 entries, which is 16 rows in home-page mode.
	 */
	public void addData(List<MyQuestionsEntity> data) {
		if (data != null) {
			list.addAll(data);
		}
		Log.v("TAG", "list  size=====>"+list.size());
		notifyDataSetChanged();
	}
	
	/**
	 * Home-page mode adds the header row. With 10 entries it reports 11 rows: row 0 is the banner
	 * and rows 1 to 10 show entries 0 to 9.
	 */
	public int getCount() {
		return ishomepage ? list.size() + 1 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Maps a type string to a view type: "1" to 0 (text), "2" to 1 (voice), "3" to 2 (image), and
	 * anything else to -1, which ListView treats as a view it does not recycle. The type string is
	 * fixed at "1", so every position, the home header included, yields 0 and the text layout.
	 */
	public int getItemViewType(int position) {
		MyQuestionsEntity entity = position < list.size() ? list.get(position) : null;
		String msgType = "1";
		return "1".equalsIgnoreCase(msgType) ? 0 : 
			"2".equalsIgnoreCase(msgType) ? 1 :
				"3".equalsIgnoreCase(msgType) ? 2 : -1; 
	}
	
	/**
	 * Must exceed the highest value getItemViewType returns, since view types run from 0 to 2.
	 */
	public int getViewTypeCount() {
		// 语音、图片、文字
		return 3;
	}
	
	/**
	 * 消息类型接口
	 */
	public interface IMsgViewType {
		// 文字消息
		int TEXT = 1;
		// 语音消息
		int VOICE = 2;
		// 图片消息
		int IMAGE = 3;
	}
	
	/**
	 * Shared holder for the row being bound. getView assigns it before calling setMedalImage,
	 * which reads it, so that helper only works inside getView.
	 */
	ViewHolder vh = null;
	/**
	 * Takes one of two parallel paths. Home-page rows read entry position - 1 and skip the
	 * subject, browse count and recommend handling. Other rows read entry position directly. Click
	 * listeners capture the row index and look the entry up again when clicked, so they act on
	 * whatever entry sits at that index by then.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v("TAG", ""+ishomepage+position);
		// In home-page mode, row 0 is always the banner header. Each list
		// entry then sits one row lower, which is why the home branch reads list.get(position -
		// 1).
		if(ishomepage&&position==0){
			Log.v("TAG", ""+"构造banner"+position);
			// The header is inflated anew and never tagged, so each time row 0 is drawn,
			// setlisthead runs again and sends another banner request.
			convertView = layoutInflater.inflate(R.layout.tab_main3_1, null);
			setlisthead(convertView);
			return convertView;
		}
		// Every row, the header included, has view type 0, so ListView may pass the untagged
		// header view back as convertView. Forcing null here, and inflating for every row past 1,
		// avoids reading a missing ViewHolder tag from it.
		if (ishomepage&&position==1) {
			convertView=null;
		}
		if (ishomepage) {
			if (convertView == null||(ishomepage&&position>1)) {
				vh = new ViewHolder();
				// The header offset applies here too: row 3 asks for the type of entry 2.
				switch (getItemViewType(position-1)) {
				case 0:
					convertView = layoutInflater.inflate(R.layout.item_my_questions_message, null);
					vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					// 问题文字显示时间
					vh.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
					break;
				case 1:
					convertView = layoutInflater.inflate(R.layout.item_my_questions_voice, null);
					vh.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
					// 上传或者下载进度条
					vh.pb_status = (ProgressBar) convertView.findViewById(R.id.pb_status);
					// 语音长度
					vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
					break;
				case 2:
					convertView = layoutInflater.inflate(R.layout.item_my_questions_image, null);
					vh.iv_title = (ImageView) convertView.findViewById(R.id.iv_ask_title);
					break;
				default:
					break;
				}
				// These views are looked up in whichever layout was just inflated; findViewById
				// returns null for any view that layout lacks.
				vh.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				// 课时问答的小提示符
				vh.iv_question_hint = (ImageView) convertView.findViewById(R.id.iv_question_hint);
				// 问题来源
				vh.tv_scheduleSubject = (TextView) convertView.findViewById(R.id.tv_scheduleSubject);
				// 问题发表的时间
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				// 会员标志
				vh.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
				// 提问者姓名
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				// 问题描述
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				// 答案数量
				vh.tv_answersCount = (TextView) convertView.findViewById(R.id.tv_answersCount);
				// 点赞数量
				vh.tv_askPraiseCount = (TextView) convertView.findViewById(R.id.tv_askPraiseCount);
				// 头像图片
				vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
				// 勋章
				vh.iv_medal = (ImageView) convertView.findViewById(R.id.iv_medal);
				// 录音条
				vh.rl_content_ask = (RelativeLayout) convertView.findViewById(R.id.rl_content_ask);
				// 录音条 文字录制
				vh.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				vh.tv_status_ask = (TextView) convertView.findViewById(R.id.tv_status_ask);
				vh.pb_status_ask = (ProgressBar) convertView.findViewById(R.id.pb_status_ask);
				vh.iv_voice_ask = (ImageView) convertView.findViewById(R.id.iv_voice_ask);
				vh.iv_answer_img = (ImageView) convertView.findViewById(R.id.iv_answer_img);
				// The tag lets a recycled view recover its holder without repeating the lookups.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			vh.tv_del.setVisibility(View.GONE);
			vh.tv_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entity is stored before the request because the delete callback removes
					// it by identity rather than by index.
					tempEntity = list.get(position-1);
					deleteMyAsk(BaseApplication.getRegBean().getUserId(),tempEntity.getAskId());
				}
			});
			// Must come after vh is assigned above, since setMedalImage writes to vh.iv_medal.
			setMedalImage(position-1);
			if("1".equals(list.get(position-1).getState())) {
				vh.tv_vip.setVisibility(View.GONE);
			}else {
				vh.tv_vip.setVisibility(View.GONE);
			}
			// Text rows hide the header time and show it in tv_time2 instead. Long.parseLong
			// throws on a null or non-numeric creation time, which ends the whole getView call.
			if(getItemViewType(position-1)==0){
				// 一来隐藏顶上的时间显示，显示在文字内容的行
				vh.tv_time.setVisibility(View.GONE);
				vh.tv_time2.setText(TimeUtil.getHomeTime(Long.parseLong(list.get(position-1).getCreateTime()), context));
			}
			
			// When aboutMeType is "3", the detail screen receives that marker alongside askId;
			// other entries pass only askId.
			if ("3".equals(list.get(position-1).getAboutMeType())) {
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,QuestionDetailActivity.class);
						intent.putExtra("askId", list.get(position-1).getAskId());
						intent.putExtra("aboutMeType", "3");
						context.startActivity(intent);
					}
				});
			} else {
				// 开局跳转到问题详情界面
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, QuestionDetailActivity.class);
						intent.putExtra("askId", list.get(position-1).getAskId());
						context.startActivity(intent);
					}
				});
			}
			
			// 显示问题中带图片的图标
			if(!TextUtils.isEmpty(list.get(position-1).getAskImgUrl())) {
				vh.iv_answer_img.setVisibility(View.VISIBLE);
				UniqueBitmap.create(0).display(vh.iv_answer_img, Constants.DOWNLOADPREURL+list.get(position-1).getAskImgUrl());
			}else {
				vh.iv_answer_img.setVisibility(View.GONE);
			}
			
			// The title field holds different data for each type: text for 0, a voice path for 1
			// (which downLoadQuestionVoice checks) and an image path for 2 (appended to
			// DOWNLOADPREURL).
			switch (getItemViewType(position-1)) {
			case 0:
				if(vh.tv_title != null) {
					vh.tv_title.setText(list.get(position-1).getTitle());
				}
				break;
			case 1:
				// Sets the voice title's animation state and starts the download check before the
				// click helper is bound to rl_content. The progress bar is hidden and the length
				// is shown with a trailing double quote, so a length of 12 reads 12".
				ImageView imageView = vh.iv_voice;
				downLoadQuestionVoice(position-1,imageView);
				new TitleQuestionVoiceClick(context, list.get(position-1), vh.rl_content, list, this).init();
				vh.pb_status.setVisibility(View.GONE);
				vh.tv_status.setVisibility(View.VISIBLE);
				vh.tv_status.setText(list.get(position-1).getPlayLength() + "\"");

				break;
			case 2:
				if(vh.iv_title != null) {
					UniqueBitmap.create(0).display(vh.iv_title, Constants.DOWNLOADPREURL+list.get(position-1).getTitle());
				}
				break;
			default:
				break;
			}
			
			vh.tv_time.setText(TimeUtil.getHomeTime(Long.parseLong(list.get(position-1).getCreateTime()), context));
			vh.tv_name.setText(list.get(position-1).getCreaterName());
			vh.tv_answersCount.setText(list.get(position-1).getAnswersCount());
			vh.tv_askPraiseCount.setText(list.get(position-1).getAskPraiseCount());
			// The head image is loaded only when a URL is present. Otherwise the default drawable
			// is set, which also replaces an image left on a recycled view.
			if(!TextUtils.isEmpty(list.get(position-1).getHeadImgUrl())){
				
				HeadImage.displayHeadimg(vh.iv_head, list.get(position-1).getHeadImgUrl(), list.get(position-1).getCreaterId(),1, context);
			}else{
				vh.iv_head.setImageResource(R.drawable.default_head_img);
			}
			
			vh.iv_head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new HeadImgOnClickListener(context, list.get(position-1).getCreaterId(), 0, 0).execute();
				}
			});
			
			// Four cases, by which of content and ask voice length are non-null. Both shows the
			// text and the voice bar and starts the voice check; content alone shows only the
			// text; voice alone shows only the bar and starts the check; neither hides both. Only
			// null counts as absent here, so an empty content string still shows the text view.
			if(list.get(position-1).getContent()!=null&&list.get(position-1).getAskPlayLength()!=null){
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.rl_content_ask.setVisibility(View.VISIBLE);
				vh.tv_content.setText(list.get(position-1).getContent());
				vh.tv_status_ask.setText(list.get(position-1).getAskPlayLength()+"\"");
				
				downLoadAskVoice(position-1);
			}else if(list.get(position-1).getContent()!=null){
				vh.rl_content_ask.setVisibility(View.GONE);
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.tv_content.setText(list.get(position-1).getContent());
			}else if(list.get(position-1).getAskPlayLength()!=null){
				vh.tv_content.setVisibility(View.GONE);
				vh.rl_content_ask.setVisibility(View.VISIBLE);
				vh.tv_status_ask.setText(list.get(position-1).getAskPlayLength()+"\"");
				
				downLoadAskVoice(position-1);
			}else{
				vh.tv_content.setVisibility(View.GONE);
				vh.rl_content_ask.setVisibility(View.GONE);
			}
			//录音条的播放逻辑
			try {
				if(!TextUtils.isEmpty(list.get(position-1).getAskVoiceUrl())) {
					new QuestionVoiceClick(context, list.get(position-1), vh.rl_content_ask, list, this).init();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
		// Unlike home rows, these reuse convertView when it is given, and also look up tv_time3
		// and tv_howmuchsee.
		if (convertView == null) {
			vh = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = layoutInflater.inflate(R.layout.item_my_questions_message, null);
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				// 问题文字显示时间
				vh.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
				vh.tv_time3 = (TextView) convertView.findViewById(R.id.tv_time3);
				break;
			case 1:
				convertView = layoutInflater.inflate(R.layout.item_my_questions_voice, null);
				vh.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				// 上传或者下载进度条
				vh.pb_status = (ProgressBar) convertView.findViewById(R.id.pb_status);
				// 语音长度
				vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				break;
			case 2:
				convertView = layoutInflater.inflate(R.layout.item_my_questions_image, null);
				vh.iv_title = (ImageView) convertView.findViewById(R.id.iv_ask_title);
				break;
			default:
				break;
			}
			// 答疑的历史记录的浏览次数
			vh.tv_howmuchsee = (TextView) convertView.findViewById(R.id.tv_howmuchsee);
			vh.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			// 课时问答的小提示符
			vh.iv_question_hint = (ImageView) convertView.findViewById(R.id.iv_question_hint);
			// 问题来源
			vh.tv_scheduleSubject = (TextView) convertView.findViewById(R.id.tv_scheduleSubject);
			// 问题发表的时间
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// 会员标志
			vh.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
			// 提问者姓名
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// 问题描述
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			// 答案数量
			vh.tv_answersCount = (TextView) convertView.findViewById(R.id.tv_answersCount);
			// 点赞数量
			vh.tv_askPraiseCount = (TextView) convertView.findViewById(R.id.tv_askPraiseCount);
			// 头像图片
			vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			// 勋章
			vh.iv_medal = (ImageView) convertView.findViewById(R.id.iv_medal);
			// 录音条
			vh.rl_content_ask = (RelativeLayout) convertView.findViewById(R.id.rl_content_ask);
			// 录音条 文字录制
			vh.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			vh.tv_status_ask = (TextView) convertView.findViewById(R.id.tv_status_ask);
			vh.pb_status_ask = (ProgressBar) convertView.findViewById(R.id.pb_status_ask);
			vh.iv_voice_ask = (ImageView) convertView.findViewById(R.id.iv_voice_ask);
			vh.iv_answer_img = (ImageView) convertView.findViewById(R.id.iv_answer_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tv_del.setVisibility(View.GONE);
		vh.tv_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempEntity = list.get(position);
				deleteMyAsk(BaseApplication.getRegBean().getUserId(),tempEntity.getAskId());
			}
		});
		// A non-empty schedule subject shows the hint icon and a label prefixed with "来自：".
		// Otherwise both are hidden, so a recycled view does not keep them.
		if(!TextUtils.isEmpty(list.get(position).getScheduleSubject())) {
			vh.iv_question_hint.setVisibility(View.VISIBLE);
			vh.tv_scheduleSubject.setVisibility(View.VISIBLE);
			vh.tv_scheduleSubject.setText("来自："+list.get(position).getScheduleSubject());
		}else {
			vh.iv_question_hint.setVisibility(View.GONE);
			vh.tv_scheduleSubject.setVisibility(View.GONE);
		}
		setMedalImage(position);
		if("1".equals(list.get(position).getState())) {
			vh.tv_vip.setVisibility(View.GONE);
		}else {
			vh.tv_vip.setVisibility(View.GONE);
		}
		if(getItemViewType(position)==0){
			// 一来隐藏顶上的时间显示，显示在文字内容的行
			vh.tv_time.setVisibility(View.GONE);
			vh.tv_time2.setText(TimeUtil.getHomeTime(Long.parseLong(list.get(position).getCreateTime()), context));
		}
		
		//判断消息类型，收起 文字消息的 “头部” 
		if(getItemViewType(position)==0&&list.get(position).getIsRecommend()!=null&&list.get(position).getIsRecommend().equals("Y")){
			//大咖推荐答案与折叠
			vh.tv_time2.setVisibility(View.GONE);
			vh.tv_time3.setVisibility(View.VISIBLE);
		}else if(getItemViewType(position)==0){
			vh.tv_time2.setVisibility(View.VISIBLE);
			vh.tv_time3.setVisibility(View.GONE);
		}
		
		if ("3".equals(list.get(position).getAboutMeType())) {
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,QuestionDetailActivity.class);
					intent.putExtra("askId", list.get(position).getAskId());
					intent.putExtra("aboutMeType", "3");
					context.startActivity(intent);
				}
			});
		} else {
			// 开局跳转到问题详情界面
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, QuestionDetailActivity.class);
					intent.putExtra("askId", list.get(position).getAskId());
					context.startActivity(intent);
				}
			});
		}
		
		// 显示问题中带图片的图标
		if(!TextUtils.isEmpty(list.get(position).getAskImgUrl())) {
			vh.iv_answer_img.setVisibility(View.VISIBLE);
			UniqueBitmap.create(0).display(vh.iv_answer_img, Constants.DOWNLOADPREURL+list.get(position).getAskImgUrl());
		}else {
			vh.iv_answer_img.setVisibility(View.GONE);
		}
		
		switch (getItemViewType(position)) {
		case 0:
			// A null or empty title hides tv_title. A non-empty title makes it visible again,
			// which undoes an earlier hide on a recycled view.
			if(list.get(position).getTitle()==null||"".equals(list.get(position).getTitle())){
				vh.tv_title.setVisibility(View.GONE);
			}else{
				if(vh.tv_title != null) {
					vh.tv_title.setVisibility(View.VISIBLE);
					vh.tv_title.setText(list.get(position).getTitle());
				}
			}
			break;
		case 1:
			ImageView imageView = vh.iv_voice;
			downLoadQuestionVoice(position,imageView);
			new TitleQuestionVoiceClick(context, list.get(position), vh.rl_content, list, this).init();
			vh.pb_status.setVisibility(View.GONE);
			vh.tv_status.setVisibility(View.VISIBLE);
			vh.tv_status.setText(list.get(position).getPlayLength() + "\"");

			break;
		case 2:
			if(vh.iv_title != null) {
				UniqueBitmap.create(0).display(vh.iv_title, Constants.DOWNLOADPREURL+list.get(position).getTitle());
			}
			break;
		default:
			break;
		}
		
		vh.tv_time.setText(TimeUtil.getHomeTime(Long.parseLong(list.get(position).getCreateTime()), context));
		vh.tv_name.setText(list.get(position).getCreaterName());
		vh.tv_answersCount.setText(list.get(position).getAnswersCount());
		vh.tv_askPraiseCount.setText(list.get(position).getAskPraiseCount());
		// Concatenating with an empty string passes text to setText whatever type getBrowseNum
		// returns, so a numeric count is never read as a resource id.
		vh.tv_howmuchsee.setText(list.get(position).getBrowseNum() + "");
		if(!TextUtils.isEmpty(list.get(position).getHeadImgUrl())){
			HeadImage.displayHeadimg(vh.iv_head, list.get(position).getHeadImgUrl(), list.get(position).getCreaterId(),1, context);
		}else{
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
		
		vh.iv_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				new HeadImgOnClickListener(context, list.get(position).getCreaterId(), 0, 0).execute();
			}
		});
		
		// The ask voice icon gets its animation state from the entity's voice status before the
		// download check runs.
		ImageView view=vh.iv_voice_ask;
		
		if(list.get(position).getContent()!=null&&list.get(position).getAskPlayLength()!=null){	
			vh.tv_content.setVisibility(View.VISIBLE);
			vh.rl_content_ask.setVisibility(View.VISIBLE);
			vh.tv_content.setText(list.get(position).getContent());
			vh.tv_status_ask.setText(list.get(position).getAskPlayLength()+"\"");
			QuestionVoiceAniHandler.initVoiceAni(list.get(position).getVoiceAniStatus(), view,
					R.drawable.bottle_receiver_voice_node_playing003,
					R.anim.chatting_item_msg_voice_ani);
			downLoadAskVoice(position);
		}else if(list.get(position).getContent()!=null){
			vh.rl_content_ask.setVisibility(View.GONE);
			vh.tv_content.setVisibility(View.VISIBLE);
			vh.tv_content.setText(list.get(position).getContent());
		}else if(list.get(position).getAskPlayLength()!=null){
			vh.tv_content.setVisibility(View.GONE);
			vh.rl_content_ask.setVisibility(View.VISIBLE);
			vh.tv_status_ask.setText(list.get(position).getAskPlayLength()+"\"");
			QuestionVoiceAniHandler.initVoiceAni(list.get(position).getVoiceAniStatus(), view,
					R.drawable.bottle_receiver_voice_node_playing003,
					R.anim.chatting_item_msg_voice_ani);
			downLoadAskVoice(position);
		}else{
			vh.tv_content.setVisibility(View.GONE);
			vh.rl_content_ask.setVisibility(View.GONE);
		}
		//录音条的播放逻辑
		try {
			if(!TextUtils.isEmpty(list.get(position).getAskVoiceUrl())) {
				new QuestionVoiceClick(context, list.get(position), vh.rl_content_ask, list, this).init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
		
		
		
		// Both entry paths end here; the home header has already returned.
		return convertView;
	}
	
	/**
	 * Holds a row's child views so that recycled rows skip findViewById. A field stays null when
	 * the inflated layout lacks that view.
	 */
	class ViewHolder {
		private CircleImageView iv_head;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_time2;
		private TextView tv_time3;
		private TextView tv_vip;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_answersCount;
		private TextView tv_askPraiseCount;
		private ImageView iv_voice;
		private ProgressBar pb_status;
		private TextView tv_status;
		private ImageView iv_title;
		private ImageView iv_medal;
		private TextView tv_scheduleSubject;
		private ImageView iv_question_hint;
		private TextView tv_del;//我的问题页面，删除按钮
		private TextView tv_howmuchsee;//我的问题页面，浏览次数
		
		private RelativeLayout rl_content_ask;
		private RelativeLayout rl_content;
		private TextView tv_status_ask;/** 语音录制、播放动画 */
		private ImageView iv_voice_ask;
		private ProgressBar pb_status_ask;
		private ImageView iv_answer_img;
	}
	//设置勋章
	private void setMedalImage(int position){
		// Reads the shared vh, so it only works after getView has assigned the holder for this
		// row. State "1" shows the u_vip drawable; any other state hides the medal.
		if("1".equals(list.get(position).getState())){
			vh.iv_medal.setVisibility(View.VISIBLE);
			vh.iv_medal.setImageResource(R.drawable.u_vip);
		}
		else{
			 vh.iv_medal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @param position
	 * 从服务器下载语音
	 */
	private void downLoadAskVoice(int position){
		// When Download.checkUrl returns false for the ask voice URL with argument 2, a
		// VoiceDownload is started for the entity, with this adapter passed along. Any exception
		// is printed and ignored, so a failed check never stops the row from binding.
		try {
			if(!Download.checkUrl(list.get(position).getAskVoiceUrl(), 2)){
				new VoiceDownload(context, list.get(position), this).performDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param position
	 * 从服务器下载语音
	 */
	private void downLoadQuestionVoice(int position,ImageView imageView){
		// The title voice animation is set from the entity's state first, so the icon reflects
		// playback even when no download is started. The URL checked is the title, which holds the
		// voice path for voice rows.
		TitleVoiceAniHandler.initVoiceAni(list.get(position).getTitleVoiceAniStatus(), imageView,
				R.drawable.bottle_receiver_voice_node_playing003,
				R.anim.chatting_item_msg_voice_ani);
		try {
			if(!Download.checkUrl(list.get(position).getTitle(), 2)){
				new TitleVoiceDownload(context, list.get(position), this).performDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the banner reply. Code 1 means success: fastjson parses the data into a list of
	 * maps, and at least three are needed, each giving a "pic" to display and a "url" to open.
	 * Integer.parseInt throws on a non-numeric code. Any other code shows the server message as a
	 * toast.
	 */
	private OnCallBackListener currLisBanner=new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			Log.v("TAG", "返回结果0===》"+result.getCode());
			if(Integer.parseInt(result.getCode())==1){
				Log.v("TAG", "返回结果===》"+result.getData());
				imgpaths=(List<Map<String, String>>) JSON.parse(result.getData());
				// With fewer than three entries, imgpaths is still stored, but nothing is
				// displayed or wired.
				if(imgpaths==null||imgpaths.size()<3){			
					return ;
				}
				Log.v("TAG", "返回结果2===》"+imgpaths.size());
				UniqueBitmap.create(0).display(banner1,imgpaths.get(0).get("pic"), bitmap,bitmap);
				UniqueBitmap.create(0).display(banner2,imgpaths.get(1).get("pic"), bitmap,bitmap);
				UniqueBitmap.create(0).display(banner3,imgpaths.get(2).get("pic"), bitmap,bitmap);
				
				banner1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The URL is read at click time, so a later banner reply that replaces
						// imgpaths changes where the click leads.
						Uri uri = Uri.parse(imgpaths.get(0).get("url"));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);  
						context.startActivity(it);  
					}
				});
				banner2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(imgpaths.get(1).get("url"));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);  
						context.startActivity(it);  
					}
				});
				banner3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(imgpaths.get(2).get("url"));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);//隐式的,根据URI传过来的参数，找到要打开的页面
						context.startActivity(it);//跳转	     
					}
				});
			}else{
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//删除我的问题
    private OnCallBackListener currdeleteMyAsk = new OnCallBackListener() {

	  @Override
	  public void OnCallBackData(BaseBean result) {
	  	 // On code 1 the stored entity is removed by identity and the list refreshed. Other codes
	  	 // leave both the list and tempEntity as they are.
	  	 if(Integer.parseInt(result.getCode())==1){
	  		list.remove(tempEntity);
	  		tempEntity = null;
	   	   notifyDataSetChanged();
	        return;
	      }
	  	}
    };
	    
    /**
     * Runs every time a header row is built: it finds the three channel buttons in the new header
     * view, requests the banners and then wires the buttons.
     */
    private void setlisthead(View convertView){
		rb_all_questions = (RadioButton) convertView.findViewById(R.id.rb_all_questions);
		rb_waiting_answer_questions = (RadioButton) convertView.findViewById(R.id.rb_waiting_answer_questions);
		rb_customization_questions = (RadioButton) convertView.findViewById(R.id.rb_customization_questions);
		
		getBannerimg();
		setListener();
	}
    
    private void setListener(){
		
		// Each button opens QuestionNextPageActivity with a "channel" extra in button order: 0 for
		// rb_all_questions, 1 for rb_waiting_answer_questions and 2 for
		// rb_customization_questions.
		rb_all_questions.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转
				Intent intent=new Intent();
				intent.setClass(context, QuestionNextPageActivity.class);
				Bundle data = new Bundle();
				data.putInt("channel", 0);
				intent.putExtras(data);
				context.startActivity(intent);
				
			}
		}); 
		rb_waiting_answer_questions.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, QuestionNextPageActivity.class);
				Bundle data = new Bundle();
				data.putInt("channel", 1);
				intent.putExtras(data);
				context.startActivity(intent);
				
			}
		}); 
		rb_customization_questions.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, QuestionNextPageActivity.class);
				Bundle data = new Bundle();
				data.putInt("channel", 2);
				intent.putExtras(data);
				context.startActivity(intent);
				
			}
		}); 
		
		
	}
    
    private void getBannerimg(){
    	// The default bitmap is decoded only while the static field is still null, then reused by
    	// every later banner display, across all instances.
    	if(bitmap==null){
    		bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_classroom_chat_img);
    	}
        // The request sends no parameters, and its reply goes to currLisBanner.
        BaseApplication.mNetUtils.requestHttpsPost(context,"param_bannerPic.do?", new Object[] { }, new Object[] {}, currLisBanner, false);    		
	}
    
    // 请求服务器删除指定的问题
	private void deleteMyAsk(String CreatId,String AskId){
		// Nothing is sent when the list is null or empty. Otherwise the user id is posted as uid
		// and the ask id as askId, and the reply goes to currdeleteMyAsk.
		if(list == null || list.size() <= 0 ) {
			return;
		}
		BaseApplication.mNetUtils.requestHttpsPost(context, "askcircle_deleteAskQuestion.do", new Object[] { "uid", "askId"}, new Object[] { CreatId,AskId}, currdeleteMyAsk, false);
	}
}
