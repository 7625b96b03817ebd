/*
 * Binds a list of candidate teachers for one order into rows that show each teacher's avatar,
 * name, introduction and a voice sample, and lets the student pick one. getView fills the shared
 * holder field and then calls downLoadAskVoice, which reads that same holder, so the holder must
 * be set for the row before the voice step runs. Tapping a row's button sends the order id and
 * that teacher's id to the server. The callback then either opens the student's record screen and
 * closes the current activity, or shows the server's message.
 */
package com.weltaren.android.utt.ui.aboutclass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.AboutClassChooseActivity;
import com.weltaren.android.utt.ui.aboutclass.AboutClassStudentRecordActivity;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.OrderVoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.OrderVoiceClick;
import com.weltaren.android.utt.ui.questionscircle.voiceutil.VoiceDownloadForAboutClass;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class AboutClasschooseTeacherAdapter extends BaseAdapter {
	private List<GetOrderBean> list;
	private Activity context;
	/**
	 * Reassigned on every getView call and read by downLoadAskVoice, so it is valid only for the
	 * row of the latest getView call.
	 */
	ViewHolder vh = null;
	private LayoutInflater layoutInflater;
	private int OrderId;

	public AboutClasschooseTeacherAdapter(Activity context,
			List<GetOrderBean> list,int orderId) {
		OrderId = orderId;
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the same list object passed to the constructor, so the caller's list grows too,
	 * then redraws the rows.
	 */
	public void addData(List<GetOrderBean> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row inflates the layout and caches its child views in a holder stored as the tag;
		// a recycled row reuses that holder, so every field set below must be set on each bind or
		// another teacher's values remain.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.aboutclass_item_stu_choosetc, null);

			vh.aboutclass_chooseteacher_head = (CircleImageView) convertView
					.findViewById(R.id.aboutclass_chooseteacher_head);
			vh.aboutclass_chooseteacher_name = (TextView) convertView
					.findViewById(R.id.aboutclass_chooseteacher_name);
			vh.aboutclass_chooseteacher_rbtn = (Button) convertView
					.findViewById(R.id.aboutclass_chooseteacher_rbtn);
			vh.aboutclass_chooseteacher_tel = (TextView) convertView
					.findViewById(R.id.aboutclass_chooseteacher_tel);
			vh.aboutclass_chooseteacher_thrinfo = (LinearLayout) convertView
					.findViewById(R.id.aboutclass_chooseteacher_thrinfo);

			vh.rl_content_ask = (RelativeLayout) convertView
					.findViewById(R.id.rl_content_ask);
			vh.tv_status_ask = (TextView) convertView
					.findViewById(R.id.tv_status_ask);
			vh.pb_status_ask = (ProgressBar) convertView
					.findViewById(R.id.pb_status_ask);
			vh.iv_voice_ask = (ImageView) convertView
					.findViewById(R.id.iv_voice_ask);

			vh.aboutclass_chooseteacher_thrinfo_txt = (TextView) convertView
					.findViewById(R.id.aboutclass_chooseteacher_thrinfo_txt);
			vh.aboutclass_chooseteacher_showbtn = (ImageView) convertView
					.findViewById(R.id.aboutclass_chooseteacher_showbtn);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The else branch resets recycled rows to the default image; without it a row with no
		// avatar URL would keep the previous teacher's picture.
		if (!TextUtils.isEmpty(list.get(position).getHeadImgUrl())) {
			HeadImage.displayHeadimg(
					vh.aboutclass_chooseteacher_head,
					list.get(position).getHeadImgUrl(),
					new StringBuilder().append(list.get(position).getTeacherId())
							.toString(), 1,context);
		} else {
			vh.aboutclass_chooseteacher_head
					.setImageResource(R.drawable.default_head_img);
		}
		
		vh.aboutclass_chooseteacher_name.setText(list.get(position)
				.getTeacherName());

		// position is captured per bind, and the context must be an AboutClassChooseActivity or
		// the cast throws when the avatar is tapped.
		vh.aboutclass_chooseteacher_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AboutClassChooseActivity) context).creatRankdialog(position);
			}
		});

		final LinearLayout mShowLay = vh.aboutclass_chooseteacher_thrinfo;
		final Animation showane = AnimationUtils.loadAnimation(context,
				R.anim.view_in);
		final ImageView mShowBtn = vh.aboutclass_chooseteacher_showbtn;
		

		vh.aboutclass_chooseteacher_rbtn.setOnClickListener(new View.OnClickListener() {
		
		
		
			@Override
			public void onClick(View v) {
				requestSubmitChoose(list.get(position));
				
			}
		});

		vh.aboutclass_chooseteacher_thrinfo_txt.setText(list.get(position).getTeacherIntro());
		
		// Copies the teacher voice URL and length into the bean's videoUrl and playLength fields
		// on every bind, before the bean reaches the voice helpers below.
		list.get(position).setVideoUrl(list.get(position).getTeacherVoiceUrl());
		list.get(position).setPlayLength(list.get(position).getTeacherPlayLength());
		

		// Shows the sample length followed by a double quote, e.g. a length of 12 shows as 12".
		vh.tv_status_ask.setText(new StringBuilder().append(list.get(position).getTeacherPlayLength()).append("\"").toString());
		downLoadAskVoice(position);
		// Runs on every bind, so after scrolling the static id holds the id of the row bound most
		// recently.
		AboutClassChooseActivity.id = list.get(position).getId();
		
		return convertView;
	}

	class ViewHolder {
		private CircleImageView aboutclass_chooseteacher_head;
		private TextView aboutclass_chooseteacher_name;
		private Button aboutclass_chooseteacher_rbtn;
		private TextView aboutclass_chooseteacher_tel;
		private LinearLayout aboutclass_chooseteacher_thrinfo;
		private TextView aboutclass_chooseteacher_thrinfo_txt;

		private ImageView aboutclass_chooseteacher_showbtn;

		private RelativeLayout rl_content_ask;// 语音
		private TextView tv_status_ask;
		private ImageView iv_voice_ask;
		private ProgressBar pb_status_ask;
	}

	/**
	 * Shared by all selection requests; a code of 1 means success. The code string is parsed as an
	 * int, so a non-numeric code throws NumberFormatException here.
	 */
	private OnCallBackListener currLisSubmitChoose = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean baseBean) {
			if (Integer.parseInt(baseBean.getCode()) == 1) {
				Log.v("TAG", "选择老师后回调成功" + baseBean.getData());

				Intent intent = new Intent(context,
						AboutClassStudentRecordActivity.class);
				// The record screen is started and the current activity finished, so back
				// navigation does not return to this list.
				context.startActivity(intent);
				context.finish();
			} else {
				Log.v("TAG", "选择老师后回调失败" + baseBean.getData());
				Toast.makeText(context, baseBean.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Keys and values are parallel arrays: index 0 pairs orderId with the adapter's OrderId, index
	 * 1 pairs teacherId with the chosen bean's teacher id.
	 */
	private void requestSubmitChoose(GetOrderBean teacherInfoBean) {
		BaseApplication
		.mNetUtils.requestHttpsPost(context, "lessonAppoint_selectTeacher.do",
				new Object[] { "orderId", "teacherId" }, new Object[] {
		OrderId, teacherInfoBean.getTeacherId() },
		currLisSubmitChoose, false);
	}
	
	
	
	/**
	 * Must run right after getView sets the holder for this row. It restores the icon's animation
	 * state from the bean, starts a download only when Download.checkUrl returns false for the
	 * voice URL, then binds playback to the row's voice area.
	 */
	private void downLoadAskVoice(final int position) {
		OrderVoiceAniHandler.initVoiceAni(list.get(position).getVoiceAniStatus(), vh.iv_voice_ask, R.drawable.bottle_receiver_voice_node_playing003,
				R.anim.chatting_item_msg_voice_ani);
		// 服务器下载
		try {
			if (!Download.checkUrl(list.get(position).getTeacherVoiceUrl(), 2)) {
				new VoiceDownloadForAboutClass(context, list.get(position), this)
						.performDownload();
			}
			// 播放
			try {
				new OrderVoiceClick(context, list.get(position),
						vh.rl_content_ask, list,this).init();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				((View) msg.obj).setVisibility(View.VISIBLE);
			}

		}
	};


}
