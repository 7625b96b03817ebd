/*
 * Binds a list of question entities to ListView rows, with an optional header row at position 0
 * when built in homepage mode. getView fills each row with title, times, author, counts, avatar,
 * an optional image and an optional voice clip, starting the clip's animation and download on
 * every bind. The header wires three radio buttons that open QuestionNextPageActivity on a
 * channel, and requests banner images over HTTPS. Deleting a row goes through a confirm dialog and
 * a post to askcircle_deleteAskQuestion.do, and removes the entity from the list when the reply
 * code is 1. The row helpers read the shared vh field, so they work only after getView has set it
 * for the current row.
 */
package com.weltaren.android.utt.ui.questionscircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.weltaren.android.utt.view.ShowDialog;

import java.util.List;

public class MyQuestionsNextAdapter extends BaseAdapter {
	/**
	 * The caller's list object is kept as is, so addData and a confirmed delete change that same
	 * list.
	 */
	private List<MyQuestionsEntity> list;
	private Activity context;
	private LayoutInflater layoutInflater;

	private ImageView banner1, banner2, banner3;
	/**
	 * Static, so it is decoded once from a drawable resource and shared by every adapter instance;
	 * getBannerimg creates it on first use.
	 */
	private static Bitmap bitmap;
	private List<String> imgpaths;
	/**
	 * Entity chosen for deletion; set in the dialog's onSure, restored by the delete request's
	 * callback and cleared after a successful removal.
	 */
	private MyQuestionsEntity tempEntity = null;
	private RadioButton rb_all_questions, rb_waiting_answer_questions,
			rb_customization_questions;

	/**
	 * When true, position 0 is rendered as the header layout rather than a question row.
	 */
	private boolean ishomepage = false;

	public MyQuestionsNextAdapter(Activity context,
			List<MyQuestionsEntity> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public MyQuestionsNextAdapter(Activity context,
			List<MyQuestionsEntity> list, boolean falg) {
		this.context = context;
		this.list = list;
		this.ishomepage = falg;
		layoutInflater = LayoutInflater.from(context);
	}

	/** 滚动分页上限数据 */
	public void addData(List<MyQuestionsEntity> list) {
		// A null page still calls notifyDataSetChanged, so the list redraws without any new rows.
		if (list != null) {
			this.list.addAll(list);
		}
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
		// Ids are plain positions, so they change whenever rows are added or removed before a
		// given row.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		MyQuestionsEntity entity = list.get(position);
		String msgType = "1";
		// Maps message type "1", "2" and "3" to view types 0, 1 and 2, and any other value to -1;
		// getViewTypeCount must stay at 3 to cover these.
		return "1".equalsIgnoreCase(msgType) ? 0
				: "2".equalsIgnoreCase(msgType) ? 1
						: "3".equalsIgnoreCase(msgType) ? 2 : -1;

	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Holder of the row being bound; setMedalImage and downLoadAskVoice read this field rather
	 * than taking a holder argument.
	 */
	ViewHolder vh = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Writes message type "1" into the entity itself before binding, so the entity keeps that
		// value after this call.
		list.get(position).setMsgType("1");
		Log.v("TAG", ishomepage + "");
		if (ishomepage && position == 0) {
			// The header is inflated anew on every bind of position 0, and setlisthead then sends
			// a banner request each time.
			convertView = layoutInflater.inflate(R.layout.tab_main3_1, null);
			setlisthead(convertView);

		} else {
			if (ishomepage && position == 1) {
				// In homepage mode row 1 may receive the recycled header view, which has no
				// ViewHolder tag, so it is dropped to force a fresh inflate.
				convertView = null;
			}
			// 首页模式下不复用 convertView，避免拿到表头视图
			if (convertView == null || (ishomepage && position > 1)) {
				vh = new ViewHolder();

				// All three cases inflate the same layout; cases 0 and 1 look up tv_title and
				// tv_time2, case 2 looks up iv_title, so the holder fields of the other case stay
				// null.
				switch (getItemViewType(position)) {
				case 0:
					convertView = layoutInflater.inflate(
							R.layout.item_my_questions_message, null);
					vh.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);

					vh.tv_time2 = (TextView) convertView
							.findViewById(R.id.tv_time2);
					break;
				case 1:
					convertView = layoutInflater.inflate(
							R.layout.item_my_questions_message, null);
					vh.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					vh.tv_time2 = (TextView) convertView
							.findViewById(R.id.tv_time2);
					break;
				case 2:
					convertView = layoutInflater.inflate(
							R.layout.item_my_questions_message, null);
					vh.iv_title = (ImageView) convertView
							.findViewById(R.id.iv_ask_title);
					break;
				}
				vh.tv_howmuchsee = (TextView) convertView
						.findViewById(R.id.tv_howmuchsee);
				vh.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				vh.iv_question_hint = (ImageView) convertView
						.findViewById(R.id.iv_question_hint);
				vh.tv_scheduleSubject = (TextView) convertView
						.findViewById(R.id.tv_scheduleSubject);
				vh.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				vh.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				vh.tv_answersCount = (TextView) convertView
						.findViewById(R.id.tv_answersCount);
				vh.tv_askPraiseCount = (TextView) convertView
						.findViewById(R.id.tv_askPraiseCount);
				vh.iv_head = (CircleImageView) convertView
						.findViewById(R.id.iv_head);
				vh.iv_medal = (ImageView) convertView
						.findViewById(R.id.iv_medal);
				vh.rl_content_ask = (RelativeLayout) convertView
						.findViewById(R.id.rl_content_ask);
				vh.rl_content = (RelativeLayout) convertView
						.findViewById(R.id.rl_content);
				vh.tv_status_ask = (TextView) convertView
						.findViewById(R.id.tv_status_ask);
				vh.pb_status_ask = (ProgressBar) convertView
						.findViewById(R.id.pb_status_ask);
				vh.iv_voice_ask = (ImageView) convertView
						.findViewById(R.id.iv_voice_ask);
				vh.iv_answer_img = (ImageView) convertView
						.findViewById(R.id.iv_answer_img);
				// The tag lets a recycled view skip the findViewById calls in the else branch.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind so that each closure captures the position of
			// the row now shown, not of the row the view last held.
			vh.rl_content_ask.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list.get(position).setVoiceAniStatus(1);
				}
			});

			// The delete control is visible only when the row's creator id equals the logged-in
			// user's id; a null creator id throws here.
			if (!list.get(position).getCreaterId()
					.equals(BaseApplication.getRegBean().getUserId())) {
				vh.tv_del.setVisibility(View.GONE);
			} else
				vh.tv_del.setVisibility(View.VISIBLE);
			vh.tv_del.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					new ShowDialog(MyQuestionsNextAdapter.this.context, "删除",
							"确定删除吗？", new ShowDialog.OnExitListener() {

								@Override
								public void onSure() {
									// The entity is captured at confirm time rather than by
									// position, so the removal in currdeleteMyAsk still finds it
									// even if rows shift while the request is pending. Each
									// request keeps its own entity for its reply.
									tempEntity = list.get(position);
									// Passes the current user's id and the chosen entity's ask id;
									// deleteMyAsk does nothing if the list is empty.
									deleteMyAsk(BaseApplication.getRegBean()
											.getUserId(), tempEntity
											.getAskId());
								}

								@Override
								public void onCancel() {

								}
							}).show();
					
				}
			});

			if (!TextUtils.isEmpty(list.get(position).getScheduleSubject())) {
				vh.iv_question_hint.setVisibility(View.GONE);
				vh.tv_scheduleSubject.setVisibility(View.GONE);
			} else {
				// 不显示提示
				vh.iv_question_hint.setVisibility(View.GONE);
				vh.tv_scheduleSubject.setVisibility(View.GONE);
			}
			/***** 显示等级图标 ****/
			setMedalImage(position);
			if ("1".equals(list.get(position).getState()))
				vh.tv_vip.setVisibility(View.GONE);
			else
				vh.tv_vip.setVisibility(View.GONE);

			if (getItemViewType(position) == 0) {
				vh.tv_time.setVisibility(View.GONE);
				// createTime must be a decimal millisecond string; a null or non-numeric value
				// makes Long.parseLong throw and the bind fails.
				vh.tv_time2.setText(TimeUtil.getHomeTime(Long
						.parseLong(list.get(position).getCreateTime()), context));
			}

			// Both branches open QuestionDetailActivity with the row's ask id; only aboutMeType
			// "3" also passes aboutMeType as an extra.
			if ("3".equals(list.get(position).getAboutMeType())) {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyQuestionsNextAdapter.this.context,
								QuestionDetailActivity.class);
						intent.putExtra("askId",
								list.get(position).getAskId());
						intent.putExtra("aboutMeType", "3");
						MyQuestionsNextAdapter.this.context
								.startActivity(intent);
					}
				});
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyQuestionsNextAdapter.this.context,
								QuestionDetailActivity.class);
						intent.putExtra("askId",
								list.get(position).getAskId());
						MyQuestionsNextAdapter.this.context
								.startActivity(intent);
					}
				});
			}

			// An empty or null image path hides the image view, so a recycled row never shows the
			// previous row's picture.
			if (!TextUtils.isEmpty(list.get(position).getAskImgUrl())) {
				vh.iv_answer_img.setVisibility(View.VISIBLE);
				UniqueBitmap
						.create(0)
						.display(
								vh.iv_answer_img,
								Constants.DOWNLOADPREURL
										+ list.get(position).getAskImgUrl());
			} else {
				vh.iv_answer_img.setVisibility(View.GONE);
			}

			switch (getItemViewType(position)) {
			case 1:
			case 0:
				// A null or empty title hides tv_title; the null check on the holder only guards
				// the branch that sets the text.
				if (list.get(position).getTitle() == null
						|| "".equals(list.get(position).getTitle())) {
					vh.tv_title.setVisibility(View.GONE);
				} else {
					if (vh.tv_title != null) {
						vh.tv_title.setVisibility(View.VISIBLE);
						vh.tv_title.setText(list.get(position).getTitle());
					}
				}
				break;
			case 2:
				if (vh.iv_title != null) {
					// For image questions the title field holds an image path, which is appended
					// to the download prefix.
					UniqueBitmap.create(0).display(
							vh.iv_title,
							Constants.DOWNLOADPREURL
									+ list.get(position).getTitle());
				}
				break;
			default:
				break;
			}

			vh.tv_time.setText(TimeUtil.getHomeTime(Long.parseLong(list.get(
					position).getCreateTime()), context));
			vh.tv_name.setText(list.get(position).getCreaterName());
			vh.tv_answersCount.setText(list.get(position).getAnswersCount());
			vh.tv_askPraiseCount
					.setText(list.get(position).getAskPraiseCount());
			vh.tv_howmuchsee.setText(list.get(position).getBrowseNum() + "");

			if(!TextUtils.isEmpty(list.get(position).getHeadImgUrl())) {
				// A non-empty avatar path is loaded with the creator id; otherwise the bundled
				// default avatar replaces whatever the recycled view showed.
				HeadImage.displayHeadimg(vh.iv_head, list.get(position).getHeadImgUrl(), list.get(position).getCreaterId(), 1, context);
			} else{
				vh.iv_head.setImageResource(R.drawable.default_head_img);
			}
			vh.iv_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new HeadImgOnClickListener(context, list.get(position).getCreaterId(), 0, 0).execute();
				}
			});
			// Four cases: text and voice length show both; text only hides the voice area; length
			// only hides the text; neither hides both. For example content "hi" with length "5"
			// shows hi and the label 5".
			if (list.get(position).getContent() != null
					&& list.get(position).getAskPlayLength() != null) {
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.rl_content_ask.setVisibility(View.VISIBLE);
				vh.tv_content.setText(list.get(position).getContent());
				vh.tv_status_ask.setText(list.get(position).getAskPlayLength()
						+ "\"");
				// Starts the voice animation state and, if needed, the clip download for this row
				// through the shared vh.
				downLoadAskVoice(position);

			} else if (list.get(position).getContent() != null) {
				vh.rl_content_ask.setVisibility(View.GONE);
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.tv_content.setText(list.get(position).getContent());
				Log.v("TAG", "list.get(position).getContent()===>"
						+ list.get(position).getContent());
			} else if (list.get(position).getAskPlayLength() != null) {
				vh.tv_content.setVisibility(View.GONE);
				vh.rl_content_ask.setVisibility(View.VISIBLE);
				vh.tv_status_ask.setText(list.get(position).getAskPlayLength()
						+ "\"");
				downLoadAskVoice(position);

			}

			else {
				vh.tv_content.setVisibility(View.GONE);
				vh.rl_content_ask.setVisibility(View.GONE);

			}

			
			try {
				if (!TextUtils
						.isEmpty(list.get(position).getAskVoiceUrl())) {
					// Clicks on the voice area are handled by QuestionVoiceClick only when the row
					// has a voice URL; any exception here is printed and the row is still
					// returned.
					new QuestionVoiceClick(context, list.get(position),
							vh.rl_content_ask, list, this)
							.init();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	private void setMedalImage(int i) {
		if ("1".equals(list.get(i).getState())) {
			// State "1" shows the VIP medal; any other value hides it so a recycled row drops a
			// previous medal.
			vh.iv_medal.setVisibility(View.VISIBLE);
			vh.iv_medal.setImageResource(R.drawable.u_vip);
		} else {
			vh.iv_medal.setVisibility(View.GONE);
		}
	}

	/**
	 * Numeric names for the message types, offset by one from the view types returned by
	 * getItemViewType.
	 */
	public interface IMsgViewType {
		int TEXT = 1;
		int VOICE = 2;
		int IMAGE = 3;
	}

	/**
	 * 下载问题语音
	 */
	private void downLoadAskVoice(int i) {

		// The entity's stored animation status decides whether the icon animates, so playback
		// state survives when the row is rebound.
		QuestionVoiceAniHandler.initVoiceAni(list.get(i).getVoiceAniStatus(),
				vh.iv_voice_ask, R.drawable.bottle_receiver_voice_node_playing003,
				R.anim.chatting_item_msg_voice_ani);
		try {
			// The download starts only when Download.checkUrl returns false for this URL with
			// argument 2; exceptions from either call are printed and ignored.
			if (!Download.checkUrl(
					list.get(i).getAskVoiceUrl(),
					2)) {
				new VoiceDownload(context, list.get(i),
						this).performDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载题目語音
	 */
	private void downLoadQuestionVoice(int i, ImageView iv) {

		// Same flow as downLoadAskVoice, but for the title clip, using the title field as the URL
		// and the given view as the icon.
		TitleVoiceAniHandler.initVoiceAni(list.get(i).getTitleVoiceAniStatus(),
				iv, R.drawable.bottle_receiver_voice_node_playing003,
				R.anim.chatting_item_msg_voice_ani);

		try {
			if (!Download.checkUrl(list.get(i).getTitle(),
					2)) {
				new TitleVoiceDownload(context, list.get(i),
						this).performDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled once per inflated row and stored as its tag; fields a layout case does not look up
	 * remain null.
	 */
	class ViewHolder {
		// 文字问题共有
		private TextView tv_time;
		private TextView tv_time2;
		private TextView tv_name;
		/*** 题目内容 ***/
		private TextView tv_title;

		// 图片问题
		/*** 题目图片 ***/
		private ImageView iv_title;

		// 语音问题
		/*** 题目音频 ***/
		private ImageView iv_voice;

		/*** 下载的进度 ***/
		private ProgressBar pb_status;

		/*** 下载的状态显示 ***/
		private TextView tv_status;

		private ImageView iv_medal;

		private TextView tv_vip;

		/*** 题目内容 ***/
		private TextView tv_content;

		private RelativeLayout rl_content;

		/*** 回答数量 ***/
		private TextView tv_answersCount;

		/*** 点赞数量 ***/
		private TextView tv_askPraiseCount;

		private CircleImageView iv_head;

		/*** 问题语音区域 ***/
		private RelativeLayout rl_content_ask;

		/*** 问题语音状态显示 ***/
		private TextView tv_status_ask;

		private ProgressBar pb_status_ask;

		private ImageView iv_voice_ask;

		private ImageView iv_answer_img;

		private TextView tv_del;

		private ImageView iv_question_hint;

		private TextView tv_scheduleSubject;
		private TextView tv_howmuchsee;

	}

	private OnCallBackListener currLisBanner = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean data) {
			// The reply code must parse as an integer; code 1 means success and any other code
			// shows the server message as a toast.
			if (Integer.parseInt(data.getCode()) == 1) {
				Log.v("TAG", "返回结果===》" + data.getData());
				// The data string is parsed as a JSON array of image paths; the banners are filled
				// only when at least three paths come back.
				imgpaths = (List<String>) JSON.parse(data.getData());
				Log.v("TAG", "返回结果2===》" + imgpaths.size());
				if (imgpaths != null && imgpaths.size() >= 3) {
					// The shared default bitmap is passed for both extra bitmap arguments of
					// display.
					UniqueBitmap.create(0).display(banner1, imgpaths.get(0),
							bitmap, bitmap);
					UniqueBitmap.create(0).display(banner2, imgpaths.get(1),
							bitmap, bitmap);
					UniqueBitmap.create(0).display(banner3, imgpaths.get(2),
							bitmap, bitmap);
				}
			} else
				Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT)
						.show();
		}
	};

	/**
	 * Looks up the three radio buttons in the freshly inflated header, then wires them and
	 * requests the banners; the lookups must come first since setListener uses these fields.
	 */
	private void setlisthead(View convertView) {
		rb_all_questions = (RadioButton) convertView
				.findViewById(R.id.rb_all_questions);
		rb_waiting_answer_questions = (RadioButton) convertView
				.findViewById(R.id.rb_waiting_answer_questions);
		rb_customization_questions = (RadioButton) convertView
				.findViewById(R.id.rb_customization_questions);
		setListener();
		getBannerimg();
	}

	private void setListener() {

		rb_all_questions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, QuestionNextPageActivity.class);
				Bundle bundle = new Bundle();
				// Channel 0, 1 and 2 are sent by the all, waiting-answer and customization buttons
				// respectively.
				bundle.putInt("channel", 0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		rb_waiting_answer_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, QuestionNextPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("channel", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		rb_customization_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, QuestionNextPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("channel", 2);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * 获取img
	 */
	private void getBannerimg() {
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_classroom_chat_img);
		// Empty key and value arrays mean the request carries no parameters; the reply goes to
		// currLisBanner.
		BaseApplication.mNetUtils.requestHttpsPost(context, "param_bannerPic.do?",
				new Object[] {}, new Object[] {}, currLisBanner, false);
	}

	/** 删除自己的提问 */
	private void deleteMyAsk(String CreatId, String AskId) {
		if (list != null && list.size() > 0) {
			// The entity chosen now is copied into a final local so this request's callback
			// restores it, even if a later delete has already overwritten tempEntity.
			final MyQuestionsEntity entity = tempEntity;
			// Posts uid and askId as parallel key and value arrays; the two arrays must stay the
			// same length and order.
			BaseApplication.mNetUtils.requestHttpsPost(context,
					"askcircle_deleteAskQuestion.do", new Object[] { "uid",
							"askId", }, new Object[] { CreatId, AskId },
					new OnCallBackListener() {
						@Override
						public void OnCallBackData(BaseBean data) {
							tempEntity = entity;
							// Delegates to currdeleteMyAsk only after restoring tempEntity, since
							// that listener removes whatever tempEntity holds.
							currdeleteMyAsk.OnCallBackData(data);
						}
					}, false);
		}
	}

	private OnCallBackListener currdeleteMyAsk = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean data) {
			if (Integer.parseInt(data.getCode()) == 1) {
				// Removal is by entity, not position, so a shifted list still loses the right row;
				// a null tempEntity removes nothing.
				list.remove(tempEntity);
				tempEntity = null;
				notifyDataSetChanged();
			}
		}
	};
}
