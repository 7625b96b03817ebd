/*
 * Shows chat messages in seven row layouts. The message type string maps to a row type: "4" is a
 * system message, "1" text, "2" voice, and anything else an image. Apart from system messages, the
 * row also depends on whether getIsComMeg() is 1. getView inflates each layout once and caches its
 * child views in the shared ViewHolder. bindDataToView then fills translation, time, sender,
 * content and click handling. For voice and image messages that are not stored locally and whose
 * getIsSendSuccess is -1, it starts one download per URL. The callbacks mark the message 1
 * (finished) or 2 (failed), save it through DBUtils.ModifyOne, and refresh the list once
 * MsgDownloadPool reports empty.
 */
package com.weltaren.android.utt.ui.schoolmatechat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chat.ContentClick02;
import com.weltaren.android.utt.ui.chat.DBUtils;
import com.weltaren.android.utt.ui.chat.ItemTextTranslateAction;
import com.weltaren.android.utt.ui.chat.MsgDownload;
import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.ui.chat.MsgStatus;
import com.weltaren.android.utt.ui.chat.TimeStatus;
import com.weltaren.android.utt.ui.chat.ViewHolder;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EnglishcornerChatAdapter extends BaseAdapter {
	/**
	 * Row-type ids; they must stay within 0 to getViewTypeCount()-1 so the list recycles only
	 * views of the same layout.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG_TEXT = 0;
		int IMVT_TO_MSG_TEXT = 1;
		int IMVT_COM_MSG_VOICE = 2;
		int IMVT_TO_MSG_VOICE = 3;
		int IMVT_COM_MSG_IMG = 4;
		int IMVT_TO_MSG_IMG = 5;
		int IMVT_SYS_MSG = 6;
	}
	
	private List<EnglishCornerMsgEntity02> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Set.add returns false for a URL already present, so each voice or image URL is fetched at
	 * most once per adapter instance, however often its row is rebound; entries are never removed.
	 */
	private final Set<String> downloadStarted = new HashSet<String>();// 已发起下载的地址

	public EnglishcornerChatAdapter(List<EnglishCornerMsgEntity02> data, Context c) {
		this.mData = data;
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the seven ids 0 to 6 in IMsgViewType.
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: msgType "2" with getIsComMeg() 0 gives IMVT_TO_MSG_VOICE (3); msgType "4" gives
		// IMVT_SYS_MSG whatever the direction.
		int ret = IMsgViewType.IMVT_COM_MSG_TEXT;
		EnglishCornerMsgEntity02 entity = mData.get(position);
		String msgType = entity.getMsgType();
		if ("4".equalsIgnoreCase(msgType)) {
			ret = IMsgViewType.IMVT_SYS_MSG;
		} else if (entity.getIsComMeg() == 1) {
			if ("1".equalsIgnoreCase(msgType)) {
				ret = IMsgViewType.IMVT_COM_MSG_TEXT;
			} else if ("2".equalsIgnoreCase(msgType)) {
				ret = IMsgViewType.IMVT_COM_MSG_VOICE;
			} else {
				ret = IMsgViewType.IMVT_COM_MSG_IMG;
				
			}
		} else {
			if ("1".equalsIgnoreCase(msgType)) {
				ret = IMsgViewType.IMVT_TO_MSG_TEXT;
			} else if ("2".equalsIgnoreCase(msgType)) {
				ret = IMsgViewType.IMVT_TO_MSG_VOICE;
			} else {
				ret = IMsgViewType.IMVT_TO_MSG_IMG;
			}
		}
		return ret;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the message, so callers that need the entity must read
		// mData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishCornerMsgEntity02 entity = mData.get(position);
		
	
		ViewHolder vh = null;
		// A recycled view always has the same row type, so its cached holder fields match the
		// current layout.
		if (convertView == null) {
			vh = new ViewHolder();
			switch (getItemViewType(position)) {
			case IMsgViewType.IMVT_COM_MSG_TEXT:
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
				vh.msgTextContent = (RelativeLayout)convertView.findViewById(R.id.chatmsgcontent);
				vh.msgTextContent_tv = (ChatTextViewEx)convertView.findViewById(R.id.chatmsgcontent_tv);
				// ------------------添加翻译视图
				vh.ctve_translate_content=(ChatTextViewEx)convertView.findViewById(R.id.ctve_translate_content);
				vh.tv_cutline=(TextView)convertView.findViewById(R.id.tv_cutline);
				break;
			case IMsgViewType.IMVT_COM_MSG_VOICE:
				convertView = mInflater.inflate(R.layout.chatting_item_msg_voice_left, null);
				vh.msgVoiceContent = (RelativeLayout)convertView.findViewById(R.id.chatmsgcontent);
				vh.chatmsgcontent_tv = (TextView)convertView.findViewById(R.id.chatmsgcontent_tv);
				vh.chatmsgcontent_iv = (ImageView)convertView.findViewById(R.id.chatmsgcontent_iv);
				break;
			case IMsgViewType.IMVT_COM_MSG_IMG:
				convertView = mInflater.inflate(R.layout.chatting_item_msg_img_left, null);
				vh.msgImgContent = (ImageView)convertView.findViewById(R.id.chatmsgcontent);
				break;
			case IMsgViewType.IMVT_SYS_MSG:
				convertView = mInflater.inflate(R.layout.chatting_item_msg_sys, null);
				vh.tvcontent = (TextView)convertView.findViewById(R.id.tv_content);
				break;
			case IMsgViewType.IMVT_TO_MSG_TEXT:
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				vh.msgTextContent = (RelativeLayout)convertView.findViewById(R.id.chatmsgcontent);
				vh.msgTextContent_tv = (ChatTextViewEx)convertView.findViewById(R.id.chatmsgcontent_tv);
				// ------------------添加翻译视图
				vh.ctve_translate_content=(ChatTextViewEx)convertView.findViewById(R.id.ctve_translate_content);
				vh.tv_cutline=(TextView)convertView.findViewById(R.id.tv_cutline);
				break;
			case IMsgViewType.IMVT_TO_MSG_VOICE:
				convertView = mInflater.inflate(R.layout.chatting_item_msg_voice_right, null);
				vh.msgVoiceContent = (RelativeLayout)convertView.findViewById(R.id.chatmsgcontent);
				vh.chatmsgcontent_tv = (TextView)convertView.findViewById(R.id.chatmsgcontent_tv);
				vh.chatmsgcontent_iv = (ImageView)convertView.findViewById(R.id.chatmsgcontent_iv);
				break;
			case IMsgViewType.IMVT_TO_MSG_IMG:
				convertView = mInflater.inflate(R.layout.chatting_item_msg_img_right, null);
				vh.msgImgContent = (ImageView)convertView.findViewById(R.id.chatmsgcontent);
			// The right-image case has no break and falls into default, so any code added to
			// default would also run for that case.
			default:
				
				break;
			}
			// 时间 这个都是共享的
			vh.tvSendTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
			// System rows skip these lookups, so their holder keeps null name, voice-time,
			// progress and head fields, and binding must not touch those fields for type "4".
			if (getItemViewType(position) != IMsgViewType.IMVT_SYS_MSG) {
				vh.tvUserName = (TextView)convertView.findViewById(R.id.tv_username);
				vh.tvUserName.setVisibility(View.VISIBLE);
				// 语音时间
				vh.chatmsgvoicetime = (TextView)convertView.findViewById(R.id.chatmsgvoicetime);
				// 进度条
				vh.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
				vh.iv_userhead = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
			}
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		// 填充数据
		bindDataToView(entity, vh);
		
		return convertView;
	}
	
	/**
	 * 动态把集合填充到界面
	 * 
	 * @param entity
	 * @param vh
	 */
	private void bindDataToView(EnglishCornerMsgEntity02 entity, ViewHolder vh) {
		// 初始化翻译属性
		ItemTextTranslateAction.displayTranslate(entity, vh.tv_cutline, vh.ctve_translate_content);
		
		// 初始化时间状态
		TimeStatus.init(entity, vh);
		
		// 初始化公共信息
		String msgType = entity.getMsgType();
		if ("4".equalsIgnoreCase(msgType)) {//系统消息
			// System rows get only their text; sender, head image and click handling are skipped.
			vh.tvcontent.setText(entity.getMsgText());
		} else {
			// 名称
			vh.tvUserName.setText(entity.getSenderName());
			// 左右消息
			MsgStatus.init(mContext, entity, vh);

			
			// 此处判断类型
			initContentClick(entity, vh);
			
			// 判断消息类型，然后在各自初始化各自的界面
			if ("1".equalsIgnoreCase(msgType)) {//文本
				// The raw message text is passed as is, and the view's insertGif renders it.
				vh.msgTextContent_tv.insertGif(entity.getMsgText());
				
				
			} else if ("2".equalsIgnoreCase(msgType)) {//声音
				initVoiceSpace((int)entity.getPlayLength(), vh);
				initVoiceAni(entity.getIsComMeg(), entity.getVoice_ani_status(), vh);

				String local_voicePath = null;
				// If getLocalPath throws, the path stays null and is still passed to the isDownoad
				// check below.
				try {
					local_voicePath = Download.getLocalPath(2, entity.getMsgVideoUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!StrongDownload.isDownoad(local_voicePath)) {
					// A download starts only when the file is not local yet, getIsSendSuccess is -1
					// and this adapter has not started it before. Other messages show their current
					// state without fetching.
					if (entity.getIsSendSuccess() == -1 && downloadStarted.add(entity.getMsgVideoUrl())) {
						// The type argument 2 matches the one used for the voice path lookup
						// above, and the entity is passed so the callback gets it back.
						new MsgDownload(mContext, 2, entity.getMsgVideoUrl(), new DownloadListener() {

							@Override
							public void onFinish(Object... obj) {

								// The callback relies on obj[0] being the message entity passed to
								// MsgDownload.
								EnglishCornerMsgEntity02 msg = (EnglishCornerMsgEntity02)obj[0];
								int index = mData.indexOf(msg);
								// The finish state 1 is set on the message and saved, then set
								// again on the list entry found by indexOf.
								msg.setIsFinish(1);
								// 修改进度成功
								DBUtils.ModifyOne(msg);
								mData.get(index).setIsFinish(1);
								// The list is refreshed only when MsgDownloadPool reports empty,
								// so no redraw happens while other downloads remain in the pool.
								if (MsgDownloadPool.isEmpty()) {
									notifyDataSetChanged();
								}
							}

							@Override
							public void onFail(Object... obj) {

								EnglishCornerMsgEntity02 msg = (EnglishCornerMsgEntity02)obj[0];
								int index = mData.indexOf(msg);
								// Failure is recorded as finish state 2, saved and reflected in
								// the list in the same way as success.
								msg.setIsFinish(2);
								// 修改进度失败
								DBUtils.ModifyOne(msg);
								mData.get(index).setIsFinish(2);
								if (MsgDownloadPool.isEmpty()) {
									notifyDataSetChanged();
								}
							}
						}, entity).performDownload();
					}
				}
				
			} else if ("3".equalsIgnoreCase(msgType)) {//图片
				String local_imagePath = null;
				try {
					local_imagePath = Download.getLocalPath(1, entity.getMsgImageUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A stored image is read from the memory cache by its local path instead of being
				// downloaded again.
				if (StrongDownload.isDownoad(local_imagePath)) {
					Bitmap bit = ImageMemoryCache.create(mContext).getBitmapFromUrl(local_imagePath);
					vh.msgImgContent.setImageBitmap(bit);
				} else {
					// The placeholder is set first because a recycled ImageView may still show
					// another message's picture.
					vh.msgImgContent.setImageResource(R.drawable.default_img);
					if (entity.getIsSendSuccess() == -1 && downloadStarted.add(entity.getMsgImageUrl())) {
						new MsgDownload(mContext, 1, entity.getMsgImageUrl(), new DownloadListener() {

							@Override
							public void onFinish(Object... obj) {

								EnglishCornerMsgEntity02 msg = (EnglishCornerMsgEntity02)obj[0];
								int index = mData.indexOf(msg);
								msg.setIsFinish(1);
								// 修改进度成功
								DBUtils.ModifyOne(msg);
								mData.get(index).setIsFinish(1);
								if (MsgDownloadPool.isEmpty()) {
									notifyDataSetChanged();
								}
							}

							@Override
							public void onFail(Object... obj) {

								EnglishCornerMsgEntity02 msg = (EnglishCornerMsgEntity02)obj[0];
								int index = mData.indexOf(msg);
								msg.setIsFinish(2);
								// 修改进度失败
								DBUtils.ModifyOne(msg);
								mData.get(index).setIsFinish(2);
								if (MsgDownloadPool.isEmpty()) {
									notifyDataSetChanged();
								}
							}
						}, entity).performDownload();
					}
				}
				
			}
			
			// The head-click listener is replaced on every bind so a recycled row opens the
			// current sender.
			vh.iv_userhead.setOnClickListener(new HeadImgOnClickListener(mContext, entity.getSenderId(), 0, 1));
			HeadImage.displayHeadimg(vh.iv_userhead, entity.getSenderHeadImgUrl(), entity.getSenderId(), 1, mContext);
			vh.tvUserName.setText(entity.getSenderName());
			
		}
		
	}
	
	/**
	 * Status 0 shows a still icon per direction; otherwise an animation resource is set and
	 * started, and the cast requires those resources to yield an AnimationDrawable.
	 */
	private void initVoiceAni(int isComMsg, int aninStatus, ViewHolder vh) {
		if (aninStatus == 0) {
			if (isComMsg == 1) {
				vh.chatmsgcontent_iv.setImageResource(R.drawable.classroomchat_dialog_voice_ani_000);
			} else {
				vh.chatmsgcontent_iv.setImageResource(R.drawable.bottle_receiver_voice_node_r);
			}
		} else {
			if (isComMsg == 1) {
				vh.chatmsgcontent_iv.setImageResource(R.anim.classroomchat_dialog_voice_ani);
			} else {
				vh.chatmsgcontent_iv.setImageResource(R.anim.chatting_item_msg_voice_ani_r);
			}
			// 开始播放动画
			AnimationDrawable anim = (AnimationDrawable)vh.chatmsgcontent_iv.getDrawable();
			anim.start();
		}
	}
	
	/**
	 * Bar width comes from two spaces per unit of recodeTime, capped at 19 pairs: 5 gives 10
	 * spaces, 30 stops at i == 18 with 38 spaces, and 0 or less gives an empty string.
	 */
	private void initVoiceSpace(int recodeTime, ViewHolder vh) {
		String str = "";
		for (int i = 0; i < recodeTime; i++) {
			str += "  ";
			// 最多19段空白
			if (i == 18) {
				break;
			}
		}
		vh.chatmsgcontent_tv.setText(str);
	}

	/**
	 * @param entity
	 * @param viewHolder
	 */
	private void initContentClick(EnglishCornerMsgEntity02 entity, ViewHolder viewHolder) {
		// Picks the content view that matches the message type and gives it a ContentClick02
		// handler along with mData and this adapter; other types get no handler.
		if ("1".equalsIgnoreCase(entity.getMsgType())) {
			new ContentClick02(mContext, entity, viewHolder.msgTextContent, mData, this, false).init();
		} else if ("2".equalsIgnoreCase(entity.getMsgType())) {
			new ContentClick02(mContext, entity, viewHolder.msgVoiceContent, mData, this, false).init();
		} else if ("3".equalsIgnoreCase(entity.getMsgType())) {
			new ContentClick02(mContext, entity, viewHolder.msgImgContent, mData, this, false).init();
		}
		
	}
}
