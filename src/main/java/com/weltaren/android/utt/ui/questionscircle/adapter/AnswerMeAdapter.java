/*
 * Binds a list of answers to ListView rows built from item_answer_me. Each row shows the
 * answerer's name, avatar, member badge, time, an "@friend:content" text, an optional image and an
 * optional voice clip, and a tap opens the question detail screen. getView fills the shared vh
 * field before calling setMedalImage and downLoadAskVoice, which read that field, so these helpers
 * work only inside getView after the holder is set. For voice rows it starts a DetailVoiceDownload
 * when Download.checkUrl returns false, and it attaches a DetailQuestionVoiceClick that receives
 * the whole list and this adapter.
 */
package com.weltaren.android.utt.ui.questionscircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.questionscircle.QuestionDetailActivity;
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

public class AnswerMeAdapter extends BaseAdapter {

	private Activity context;
	private List<QuestionDetailEntity> list;
	private LayoutInflater layoutInflater;
	/**
	 * Holder of the row currently being bound; it is rewritten on each getView call and read by
	 * the private helpers.
	 */
	ViewHolder vh = null;

	public AnswerMeAdapter(Activity context, List<QuestionDetailEntity> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the same list object that was passed to the constructor, so the caller's list
	 * grows too, then redraws the rows.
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
		// The id is the position itself and is not tied to the entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//根据position得到对应的实体
		final QuestionDetailEntity de = list.get(position);
		// Rows are recycled: only a null convertView inflates a new layout and looks up its views
		// once, storing them as the tag; a recycled view gets its holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_answer_me, null);
			vh.iv_medal = (ImageView) convertView.findViewById(R.id.iv_medal);
			vh.iv_answer_img = (ImageView) convertView.findViewById(R.id.iv_answer_img);
			vh.iv_voice_ask = (ImageView) convertView.findViewById(R.id.iv_voice_ask);
			vh.tv_status_ask = (TextView) convertView.findViewById(R.id.tv_status_ask);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_answersCount = (TextView) convertView.findViewById(R.id.tv_answersCount);
			vh.iv_head =(CircleImageView) convertView.findViewById(R.id.iv_head);
			vh.rl_content_ask = (RelativeLayout) convertView.findViewById(R.id.rl_content_ask);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set again on every bind, so a recycled row acts on the entity at its new
		// position, captured in the final de.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,QuestionDetailActivity.class);
				i.putExtra("askId", de.getAskId());
				// aboutMeType is sent as the fixed string "3", while the other extras come from
				// the entity.
				i.putExtra("aboutMeType", "3");
				i.putExtra("answersCount", de.getAnswersCount());
				i.putExtra("answerId", de.getAnswerId());
				context.startActivity(i);
			}
		});
	
		vh.tv_answersCount.setText(de.getAnswersCount());
		vh.tv_name.setText(de.getAnswererName());
		// answersTime must be a string that parses as a long; TimeUtil formats it for display.
		vh.tv_time.setText(TimeUtil.getHomeTime(Long.parseLong(de.getAnswersTime()), context)); 
		if(!TextUtils.isEmpty(de.getAnswersContent())) {
			// Builds "@name:content"; for example, friend "A" with content "ok" gives "@A:ok", and
			// with empty or null content only "@A" is shown.
			vh.tv_content.setText("@" + de.getFriendName() + ":" + de.getAnswersContent());
		} else {
			vh.tv_content.setText("@" + de.getFriendName());
		}
		setMedalImage(position);
		// 显示图片
		if(!TextUtils.isEmpty(list.get(position).getAnswersImgUrl())) {
			vh.iv_answer_img.setVisibility(View.VISIBLE);
			// The stored image path is prefixed with Constants.DOWNLOADPREURL for display, while
			// the picture screen below gets the unprefixed path as both url and localPath.
			UniqueBitmap.create(0).display(vh.iv_answer_img, Constants.DOWNLOADPREURL + list.get(position).getAnswersImgUrl());
		} else {
			// Hiding is needed because a recycled row may still hold the previous entity's image.
			vh.iv_answer_img.setVisibility(View.GONE);
		}
		vh.iv_answer_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", de.getAnswersImgUrl());
				intent.putExtra("localPath", de.getAnswersImgUrl());
				intent.putExtra("flag", 2);
				intent.setClass(context, PictureActivity.class);
				context.startActivity(intent);
				
			}
		});
		// 如果头像不为空进行显示
		if (!TextUtils.isEmpty(de.getAnswererHeaderUrl())) {
			HeadImage.displayHeadimg(vh.iv_head, de.getAnswererHeaderUrl(),de.getAnswererId(), 1, context);
		} else {
			// Without a header URL the default head image is set, which also replaces any avatar
			// left from a recycled row.
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
		vh.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(context, de.getAnswererId(), 0, 0).execute();
			}
		});
		//语音播放
		if(list.get(position).getAnswersPlayLength() == null) {
			vh.rl_content_ask.setVisibility(View.GONE);
		} else {
			vh.rl_content_ask.setVisibility(View.VISIBLE);
			//设置语言消息长度
			vh.tv_status_ask.setText(de.getAnswersPlayLength() + "\"");
			downLoadAskVoice(position);
			//设置录音的点击事件
			new DetailQuestionVoiceClick(context, de, vh.rl_content_ask, list, this).init();
		}
		return convertView;
	}
	
	
	/**
	 * 下载 提问中的语音
	 */
	private void downLoadAskVoice(int position) {
		// 初始化语音动画
		QuestionVoiceAniHandler.initVoiceAni(list.get(position).getVoiceAniStatus(), vh.iv_voice_ask, R.drawable.bottle_receiver_voice_node_playing003, R.anim.chatting_item_msg_voice_ani);
		// The icon animation is first set from the entity's voice status. A download then starts
		// only when Download.checkUrl returns false for the voice URL, and any exception from the
		// check or the download is printed and otherwise ignored.
		try {
			if(!Download.checkUrl(list.get(position).getAnswersVoiceUrl(), 2)) {
				new DetailVoiceDownload( context,list.get(position),this).performDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 根据状态设置会员符号
	 * @param position
	 */
	private void setMedalImage(final int position) {
		// Only state "1" shows the member badge; any other value, including null, hides it, which
		// also clears a badge left on a recycled row.
		if ("1".equals(list.get(position).getState())) {// 会员符号
			vh.iv_medal.setVisibility(View.VISIBLE);
			vh.iv_medal.setImageResource(R.drawable.u_vip);
		} else {
			vh.iv_medal.setVisibility(View.GONE);
		}
	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) != 1) {// 出参非常规
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 答案 内容模块
	 */
class ViewHolder {
		
		private ImageView iv_medal;//会员符号
		private TextView tv_name, tv_time, tv_status, tv_content, tv_answersCount;
		private CircleImageView iv_head;
		private RelativeLayout rl_content_ask;
		private TextView tv_status_ask;
		private ImageView iv_voice_ask, iv_answer_img;
		private ImageView iv_voice, iv_title;
		private ChatTextViewEx tv_title;
		private ProgressBar pb_status;
	}
}
