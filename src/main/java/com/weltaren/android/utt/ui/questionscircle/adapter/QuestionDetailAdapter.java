/*
 * Fills each row of a list of answers from a QuestionDetailEntity and handles taps on the row.
 * getView stores the row's ViewHolder in the field vh, and setMedalImage and downLoadAskVoice read
 * that field, so they must run inside getView after vh is set for the same row. A praise tap
 * changes the entity at once, redraws the list, then posts askcircle_praiseAnswers.do with currLis
 * as the callback. A reply tap fills the shared input field inside rl_translation_circle. Rows
 * that have a voice length also check for a voice download and get a DetailQuestionVoiceClick
 * bound to this adapter.
 */
package com.weltaren.android.utt.ui.questionscircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;
import com.weltaren.android.utt.ui.questionscircle.detailvoiceutil.DetailQuestionVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.detailvoiceutil.DetailVoiceDownload;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.QuestionVoiceAniHandler;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter {
	private Activity context;
	private List<QuestionDetailEntity> list;
	private LayoutInflater layoutInflater;
	/**
	 * Screen layout from the host that must contain et_sendmessage, because the reply tap looks
	 * that field up inside it.
	 */
	private RelativeLayout rl_translation_circle;

	public QuestionDetailAdapter(Activity context, List<QuestionDetailEntity> list, RelativeLayout rl_translation_circle) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.rl_translation_circle = rl_translation_circle;
	}

	/**
	 * The list from the constructor is kept by reference, so appended items also show up in the
	 * caller's list.
	 */
	public void addData(List<QuestionDetailEntity> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QuestionDetailEntity questionDetailEntity = list.get(position);

		// A row is inflated and its child views looked up only once; a recycled row brings back
		// its holder through the view tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_questions_detail, null);
			vh.iv_medal = (ImageView) convertView.findViewById(R.id.iv_medal);
			vh.iv_answer_img = (ImageView) convertView.findViewById(R.id.iv_answer_img);
			vh.iv_voice_ask = (ImageView) convertView.findViewById(R.id.iv_voice_ask);
			vh.tv_status_ask = (TextView) convertView.findViewById(R.id.tv_status_ask);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_askPraiseCount = (TextView) convertView.findViewById(R.id.tv_askPraiseCount);
			vh.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			vh.ll_praiseAnswer = (LinearLayout) convertView.findViewById(R.id.ll_praiseAnswer);
			vh.rl_content_ask = (RelativeLayout) convertView.findViewById(R.id.rl_content_ask);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_name.setText(questionDetailEntity.getAnswererName());
		// answersTime must be a numeric string, or Long.parseLong throws and the row cannot be
		// built.
		vh.tv_time.setText(TimeUtil.getHomeTime(Long.parseLong(questionDetailEntity.getAnswersTime()), context));
		
		
		// The text always starts with "@" and the friend name, and a colon plus the answer text
		// follows only when there is answer text.
		if (!TextUtils.isEmpty(questionDetailEntity.getAnswersContent())) {
			vh.tv_content.setText("@" + questionDetailEntity.getFriendName() + ":" + questionDetailEntity.getAnswersContent());
		} else {
			vh.tv_content.setText("@" + questionDetailEntity.getFriendName());
		}
		vh.tv_askPraiseCount.setText(questionDetailEntity.getPraiseCount());
		// Uses the shared vh field, so it has to stay after vh is assigned above.
		setMedalImage(position);
		if (!TextUtils.isEmpty(list.get(position).getAnswersImgUrl())) {
			vh.iv_answer_img.setVisibility(View.VISIBLE);
			// The stored path has "_thumb" removed before DOWNLOADPREURL is prefixed, so
			// "a/b_thumb.jpg" loads "a/b.jpg" at full size.
			UniqueBitmap.create(0).display(vh.iv_answer_img, Constants.DOWNLOADPREURL + list.get(position).getAnswersImgUrl().replace("_thumb", ""));
		} else {
			vh.iv_answer_img.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so a recycled row opens its own entity's image.
		// It passes the raw stored path, with "_thumb" still in it, as both url and localPath.
		vh.iv_answer_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", questionDetailEntity.getAnswersImgUrl());
				intent.putExtra("localPath", questionDetailEntity.getAnswersImgUrl());
				intent.putExtra("flag", 2);
				intent.setClass(context, PictureActivity.class);
				context.startActivity(intent);
			}
		});
		
		
		/* 用户头像 */
		if (!TextUtils.isEmpty(questionDetailEntity.getAnswererHeaderUrl())) {
			HeadImage.displayHeadimg(vh.iv_head, questionDetailEntity.getAnswererHeaderUrl(), questionDetailEntity.getAnswererId() , 1,context);
		} else {
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
		/* 查看用户信息 */
		vh.iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(context, questionDetailEntity.getAnswererId(),0,0).execute();
			}
		});

		// Rebuilt on each bind so that it captures the current row's entity rather than one from a
		// recycled row.
		vh.ll_praiseAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(questionDetailEntity.getIsPraise())) {
					Toast.makeText(context, "您已点过赞", Toast.LENGTH_SHORT).show();
				} else {
					// The count goes up locally before the server answers, so "7" becomes "8". A
					// count that is not numeric makes parseInt throw.
					questionDetailEntity.setPraiseCount(String.valueOf((Integer.parseInt(questionDetailEntity.getPraiseCount()) + 1)));
					questionDetailEntity.setIsPraise("1");
					notifyDataSetChanged();
					// currLis only shows the server message on failure; the local count and the
					// isPraise flag are not changed back.
					BaseApplication.mNetUtils.requestHttpsPost(context, "askcircle_praiseAnswers.do?", new Object[] { "answerId" }, new Object[] { questionDetailEntity.getAnswerId() },
							currLis, false);
				}

			}
		});
		// The answer id put in the input field's tag tells whoever sends the message which answer
		// is being replied to.
		vh.tv_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.softInputWindowStateChange(context);
				BaseApplication.showSoftInputWindowState(context, 0);
				EditText et_sendmessage = (EditText) rl_translation_circle.findViewById(R.id.et_sendmessage);
				et_sendmessage.setHint("@" + questionDetailEntity.getAnswererName());
				et_sendmessage.setTag(questionDetailEntity.getAnswerId());
				et_sendmessage.requestFocus();
			}
		});
		// Only null hides the voice block; an empty length still shows it, with just a quote mark
		// as its text.
		if(list.get(position).getAnswersPlayLength() == null){
			vh.rl_content_ask.setVisibility(View.GONE);
		}else{
			/* 设置回答语音时长 */
			vh.rl_content_ask.setVisibility(View.VISIBLE);
			vh.tv_status_ask.setText(questionDetailEntity.getAnswersPlayLength() + "\"");
			// Must come after vh is set, because the helper writes into vh.iv_voice_ask.
			downLoadAskVoice(position);
			// 回答语音赋值
			new DetailQuestionVoiceClick(context,questionDetailEntity,vh.rl_content_ask,list,QuestionDetailAdapter.this).init();
		}
		return convertView;
	}

	/* 语音赋值 */
	private void downLoadAskVoice(int position) {
		// 语音动画
		QuestionVoiceAniHandler.initVoiceAni(list.get(position).getVoiceAniStatus(), vh.iv_voice_ask, R.drawable.bottle_receiver_voice_node_playing003,
				R.anim.chatting_item_msg_voice_ani);

		// When Download.checkUrl returns false for the voice URL, a DetailVoiceDownload is
		// started. Any exception is printed and the row is still returned.
		try {
			if (!Download.checkUrl(list.get(position).getAnswersVoiceUrl(), 2)) {
				new DetailVoiceDownload(context, list.get(position), QuestionDetailAdapter.this).performDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置勋章 */
	private void setMedalImage(int position) {
		// Only the exact state "1" shows the badge; any other value, or null, hides it, so a
		// recycled row does not keep an old badge.
		if ("1".equals(list.get(position).getState())) {
			vh.iv_medal.setVisibility(View.VISIBLE);
			vh.iv_medal.setImageResource(R.drawable.u_vip);
		} else {
			vh.iv_medal.setVisibility(View.GONE);
		}
	}

	/**
	 * Holder of the row being bound right now, overwritten on every getView call.
	 */
	ViewHolder vh = null;

	/**
	 * Holds the row's child views; fields that getView never looks up stay null.
	 */
	class ViewHolder {
		private ChatTextViewEx tv_title;
		private ImageView iv_title;
		private ImageView iv_voice;
		private ImageView iv_voice_ask;
		private TextView tv_status;
		private TextView tv_status_ask;
		private ProgressBar pb_status;
		private TextView tv_time;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_askPraiseCount;
		private TextView tv_time2;
		private TextView tv_answer;
		private TextView tv_answersCount;
		private CircleImageView iv_head;
		private ImageView iv_medal;
		private LinearLayout ll_praiseAnswer;
		private RelativeLayout rl_content_ask;
		private ImageView iv_answer_img;
	}

	/** 点赞接口 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// The result code must be numeric; any value other than 1 shows the server message as
			// a toast.
			if (Integer.parseInt(result.getCode()) != 1) {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
