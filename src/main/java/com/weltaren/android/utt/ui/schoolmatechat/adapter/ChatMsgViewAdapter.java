/*
 * Turns a list of ChatMsgEntity02 into chat rows. Each row is one of six view types, chosen by
 * direction (isComMeg 1 uses the left layouts, anything else the right) and msgType ("1" text, "2"
 * voice, anything else image). Each layout is inflated once and its views are cached in a
 * ViewHolder tag. On every bind, getView hands translation, send status, time and click handling
 * to helpers. For voice and image messages that are not on disk and whose send flag is -1, it
 * starts a download once per URL; the callbacks set isFinish to 1 or 2, store the entity through
 * ChatMsgDBUtils and refresh the list. Voice animation state lives on the entities, and the inner
 * click listener resets it when playback starts or stops.
 */
package com.weltaren.android.utt.ui.schoolmatechat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chat.ContentClick02;
import com.weltaren.android.utt.ui.chat.ItemTextTranslateAction;
import com.weltaren.android.utt.ui.chat.MsgStatus;
import com.weltaren.android.utt.ui.chat.ViewHolder;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatMsgDBUtils;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.media.ChatMediaPlayerUtils;
import com.weltaren.android.utt.utils.media.MediaOnCallback;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息列表集合适配器
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	/**
	 * Row type ids: COM is an incoming message (isComMeg 1, left layout), TO is an outgoing one
	 * (right layout). ListView uses these ids as indices, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG_TEXT = 0;
		int IMVT_TO_MSG_TEXT = 1;
		int IMVT_COM_MSG_VOICE = 2;
		int IMVT_TO_MSG_VOICE = 3;
		int IMVT_COM_MSG_IMG = 4;
		int IMVT_TO_MSG_IMG = 5;
	}
	AlertDialogView alertDialogView;
	private MyCollectEntity myCollectEntity;
	private List<ChatMsgEntity02> coll;
	private Activity ctx;
	private String friendId;
	/**
	 * Holds the most recently started voice animation; each animated bind overwrites it.
	 */
	private AnimationDrawable animationDrawable;// 声音动画效果
	private LayoutInflater mInflater;
	/**
	 * Written only by getItemViewType, as a side effect of each call; getView uses its own local
	 * of the same name.
	 */
	private String msgType;// 消息类型
	private int position = -1;
	/**
	 * URLs whose download has already been started. Set.add returns false for a repeat, so each
	 * URL is downloaded at most once for the life of this adapter, even after setMessageList.
	 */
	private final Set<String> downloadStarted = new HashSet<String>();// 已发起下载的地址

	/**
	 * The list is kept by reference, so changes the caller makes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public ChatMsgViewAdapter(Activity context, List<ChatMsgEntity02> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps in a new list and redraws; downloadStarted is kept, so URLs already fetched are not
	 * requested again.
	 */
	public void setMessageList(List<ChatMsgEntity02> msgList){
		this.coll = msgList;
		notifyDataSetChanged();
	}

	/**
	 * Uses the same rule as the inflate branch in getView. Example: isComMeg 0 and msgType "2"
	 * give IMVT_TO_MSG_VOICE (3). Any other msgType, including null (equalsIgnoreCase is called on
	 * the literal), maps to an image type.
	 */
	@Override
	public int getItemViewType(int position) {
		int itemType = IMsgViewType.IMVT_COM_MSG_TEXT;
		ChatMsgEntity02 entity = coll.get(position);
		msgType = entity.getMsgType();
		if (entity.getIsComMeg() == 1) {
			if ("1".equalsIgnoreCase(msgType)) {
				itemType = IMsgViewType.IMVT_COM_MSG_TEXT;
			} else if ("2".equalsIgnoreCase(msgType)) {
				itemType = IMsgViewType.IMVT_COM_MSG_VOICE;
			} else {
				itemType = IMsgViewType.IMVT_COM_MSG_IMG;
			}
		} else {
			if ("1".equalsIgnoreCase(msgType)) {
				itemType = IMsgViewType.IMVT_TO_MSG_TEXT;
			} else if ("2".equalsIgnoreCase(msgType)) {
				itemType = IMsgViewType.IMVT_TO_MSG_VOICE;
			} else {
				itemType = IMsgViewType.IMVT_TO_MSG_IMG;
			}
		}
		return itemType;
	}

	/**
	 * Must equal the number of IMsgViewType constants, six.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * ListView only hands back a convertView of the same view type as this position, so the holder
	 * fields bound for this msgType exist on a recycled row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity02 entity = coll.get(position);
		final int isComMsg = entity.getIsComMeg();
		String msgType = entity.getMsgType();
		int recodeTime = (int) entity.getPlayLength();// 语音时长
		String voicePath = entity.getMsgVideoUrl();// 语音地址
		String imagePath = entity.getMsgImageUrl();
		entity.getIsSendSuccess();
		entity.getIsFinish();
		int voice_ani_status = entity.getVoice_ani_status();
		int timeIsVisiable = entity.getIsTimeVisiable();
		String local_voicePath = null;
		String local_imagePath = null;
		// Local paths are looked up only for voice ("2") and image ("3") messages; if the lookup
		// throws, the trace is printed and the path stays null.
		try {
			if ("2".equalsIgnoreCase(msgType)) {
				local_voicePath = Download.getLocalPath(2, voicePath);
			}
			if ("3".equalsIgnoreCase(msgType)) {
				// 图片本地路径
				local_imagePath = Download.getLocalPath(1, imagePath);
				Download.getLocalPath(10, imagePath);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Recomputed from the first message every time a new row is inflated; coll is
			// non-empty whenever a position is being bound.
			friendId = getFriendId(coll.get(0));// 通过第一个条消息，获取好友id
			if (isComMsg == 1) {
				if ("1".equalsIgnoreCase(msgType)) {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
				} else if ("2".equalsIgnoreCase(msgType)) {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_voice_left, null);
				} else // 图片
				{
					convertView = mInflater.inflate(R.layout.chatting_item_msg_img_left, null);
				}
			} else {
				if ("1".equalsIgnoreCase(msgType)) {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				} else if ("2".equalsIgnoreCase(msgType)) {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_voice_right, null);
				} else // 图片
				{
					convertView = mInflater.inflate(R.layout.chatting_item_msg_img_right, null);
				}
			}
			viewHolder = new ViewHolder();
			//设置ui绑定
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvUserName.setVisibility(View.GONE);
			// Only the holder fields for this message type are looked up; the others stay null,
			// which is why every later step branches on msgType the same way.
			if ("1".equalsIgnoreCase(msgType)) {
				viewHolder.msgTextContent = (RelativeLayout) convertView.findViewById(R.id.chatmsgcontent);
				viewHolder.msgTextContent_tv=(ChatTextViewEx)convertView.findViewById(R.id.chatmsgcontent_tv);
				viewHolder.ctve_translate_content=(ChatTextViewEx)convertView.findViewById(R.id.ctve_translate_content);
				viewHolder.tv_cutline=(TextView)convertView.findViewById(R.id.tv_cutline);
			} else if ("2".equalsIgnoreCase(msgType)) {
				viewHolder.msgVoiceContent = (RelativeLayout) convertView.findViewById(R.id.chatmsgcontent);
				viewHolder.chatmsgcontent_tv = (TextView) convertView.findViewById(R.id.chatmsgcontent_tv);
				viewHolder.chatmsgcontent_iv = (ImageView) convertView.findViewById(R.id.chatmsgcontent_iv);
			} else {
				viewHolder.msgImgContent = (ImageView) convertView.findViewById(R.id.chatmsgcontent);
			}
			// Looked up for every layout; findViewById returns null where a layout has no such
			// view.
			viewHolder.chatmsgvoicetime = (TextView) convertView.findViewById(R.id.chatmsgvoicetime);// 语音时长
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			viewHolder.iv_userhead = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 翻译控件初始化
		ItemTextTranslateAction.displayTranslate(entity, viewHolder.tv_cutline, viewHolder.ctve_translate_content);
		// 消息发送状态初始化
		MsgStatus.init(ctx, entity, viewHolder);
		// 时间显示状态初始化
		initTimeisVisiable(entity, timeIsVisiable, viewHolder);
		// 按块点击-初始化
		initContentClick(entity, viewHolder);
		// insertGif renders emoticons inside the text.
		if ("1".equalsIgnoreCase(msgType)) {
			viewHolder.msgTextContent_tv.insertGif(entity.getMsgText());// 支持表情

		} else if ("2".equalsIgnoreCase(msgType)) {
			// 录音时长空格占位，用于控制长度
			initVoiceSpace(recodeTime, viewHolder);
			// 录音动画初始化
			initVoiceAni(isComMsg, voice_ani_status, viewHolder);
			// 语音消息，自动下载
			if (!StrongDownload.isDownoad(local_voicePath) && coll.get(position).getIsSendSuccess() == -1 && downloadStarted.add(voicePath)) // 语音文件下载
			{
				// The listener gets back, as params[0], the entity passed as the last argument.
				// coll.indexOf finds its row by equals, then the flag is set on that row and the
				// list redrawn.
				Download download = new Download(ctx, 2, voicePath, false, new DownloadListener() {
					public void onFinish(Object... params) {
						ChatMsgEntity02 entity = (ChatMsgEntity02) params[0];
						int itemIndex = coll.indexOf(entity);
						entity.setIsFinish(1);
						// 进行数据库更新
						ChatMsgDBUtils.ModifyOne(entity);
						coll.get(itemIndex).setIsFinish(1);
						notifyDataSetChanged();
					}

					public void onFail(Object... params) {
						ChatMsgEntity02 entity = (ChatMsgEntity02) params[0];
						int itemIndex = coll.indexOf(entity);
						entity.setIsFinish(2);
						// 进行数据库更新
						ChatMsgDBUtils.ModifyOne(entity);
						coll.get(itemIndex).setIsFinish(2);
						notifyDataSetChanged();
					}
				}, entity);
				download.performDownload();
			}
		} else {
			// Resets to the placeholder first, so a recycled row does not keep the previous bitmap
			// while this one is missing or downloading.
			viewHolder.msgImgContent.setImageResource(R.drawable.default_img);
			// A file on disk is read through ImageMemoryCache. Otherwise a download starts, and
			// the redraw after onFinish runs this check again.
			if (StrongDownload.isDownoad(local_imagePath)) {
				// 图片文件读取
				Bitmap bitmap = ImageMemoryCache.create(ctx)
						.getBitmapFromUrl(local_imagePath);
				viewHolder.msgImgContent.setImageBitmap(bitmap);
			} else if (coll.get(position).getIsSendSuccess() == -1 && downloadStarted.add(imagePath)) {
				Download download = new Download(ctx, 1, imagePath, false, new DownloadListener() {
					public void onFinish(Object... params) {
						ChatMsgEntity02 entity = (ChatMsgEntity02) params[0];
						int itemIndex = coll.indexOf(entity);
						entity.setIsFinish(1);
						// 进行数据库更新
						ChatMsgDBUtils.ModifyOne(entity);
						coll.get(itemIndex).setIsFinish(1);
						notifyDataSetChanged();
					}

					public void onFail(Object... params) {
						ChatMsgEntity02 entity = (ChatMsgEntity02) params[0];
						int itemIndex = coll.indexOf(entity);
						entity.setIsFinish(2);
						// 进行数据库更新
						ChatMsgDBUtils.ModifyOne(entity);
						coll.get(itemIndex).setIsFinish(2);
						notifyDataSetChanged();
					}
				}, entity);
				download.performDownload();
			}
		}

		//聊天头像点击事件
		viewHolder.iv_userhead.setOnClickListener(new HeadImgOnClickListener(ctx, entity.getSenderId(), 0, 1));
		HeadImage.displayHeadimg(viewHolder.iv_userhead, entity.getHeadImgUrl(), entity.getSenderId(), 1, ctx);
		return convertView;
	}

	// 读取图片文件
	private Bitmap getMsgImg(String path) {
		Bitmap rawBitmap1 = BitmapFactory.decodeFile(path, null);
		return rawBitmap1;
	}

	/**
	 * If the sender is not the logged-in user, the sender is the friend; otherwise the receiver
	 * is. Example: logged-in "u1", sender "u2" gives "u2"; sender "U1" (case is ignored) gives the
	 * receiver id.
	 */
	public String getFriendId(ChatMsgEntity02 msgEntity) {// 判断消息是属于自己还是好友

		return !msgEntity.getSenderId().equalsIgnoreCase(BaseApplication.getRegBean().getUserId()) ? 
				msgEntity.getSenderId() : msgEntity.getReceiverId();
	}

	/**
	 * Changes only the entity; the caller has to call notifyDataSetChanged for the row to redraw.
	 */
	public void setVoiceAniStatus(int position, int status) {
		coll.get(position).setVoice_ani_status(status);
	}

	// 时间显示状态初始化
	private void initTimeisVisiable(ChatMsgEntity02 entity, int timeIsVisiable, ViewHolder viewHolder) {
		if (timeIsVisiable == 1) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setText(entity.getDate());
		} else
			viewHolder.tvSendTime.setVisibility(View.GONE);
	}

	// 录音时长空格占位，用于控制长度
	private void initVoiceSpace(int recodeTime, ViewHolder viewHolder) {
		String space = "";
		for (int i = 0; i < recodeTime; i++) {// 占位最多19段
			space += "  ";
			if (i == 18) {
				break;
			}
		}
		viewHolder.chatmsgcontent_tv.setText(space);
	}

	// 录音动画初始化
	private void initVoiceAni(int isComMsg, int voice_ani_status,
			ViewHolder viewHolder) {
		if (voice_ani_status == 0) {// 录音未播放
			if (isComMsg == 1) {
				viewHolder.chatmsgcontent_iv
				.setImageResource(R.drawable.classroomchat_dialog_voice_ani_000);
			} else {
				viewHolder.chatmsgcontent_iv
						.setImageResource(R.drawable.bottle_receiver_voice_node_r);
			}
		} else {
			if (isComMsg == 1) {
				viewHolder.chatmsgcontent_iv
						.setImageResource(R.anim.classroomchat_dialog_voice_ani);
			} else {
				viewHolder.chatmsgcontent_iv
						.setImageResource(R.anim.chatting_item_msg_voice_ani_r);
			}
			animationDrawable = (AnimationDrawable) viewHolder.chatmsgcontent_iv
					.getDrawable();
			animationDrawable.start();
		}
	}

	// 按块点击-初始化
	private void initContentClick(ChatMsgEntity02 entity, ViewHolder viewHolder) {
		if ("1".equalsIgnoreCase(entity.getMsgType())) {
			new ContentClick02(ctx, entity, viewHolder.msgTextContent, coll, this).init();
		} else if ("2".equalsIgnoreCase(entity.getMsgType())) {
			new ContentClick02(ctx, entity, viewHolder.msgVoiceContent, coll, this).init();
		} else if ("3".equalsIgnoreCase(entity.getMsgType())) {
			new ContentClick02(ctx, entity, viewHolder.msgImgContent, coll,	this).init();
		}
	}

	/**
	 * Flag 1 plays the recording at localPath; flag 2 opens PictureActivity with url, localPath
	 * and flag 1 as extras. Any other flag does nothing.
	 */
	class myOnClickListener implements View.OnClickListener {
		private String localPath;
		private long recodeTime;
		private int flag;// 1代表语音；2代表图片
		private int position;
		private int isComMsg;
		private String url;

		public myOnClickListener() {

		}

		public myOnClickListener(int flag, String localPath, String url) {
			this.localPath = localPath;
			this.flag = flag;
			this.url = url;

		}

		/**
		 * Voice form; position is the row that refresh marks as playing.
		 */
		public myOnClickListener(int flag, String localPath, long recodeTime,
				int isComMsg, int position) {
			this.localPath = localPath;
			this.flag = flag;
			this.recodeTime = recodeTime;
			this.isComMsg = isComMsg;
			this.position = position;
		}

		public void onClick(View v) {

			if (flag == 1) {
				System.out.println("localPath---->" + localPath);// 语音录制地址
				// Playback start and finish both call refresh, which acts on
				// ChatMediaPlayerUtils.path_status as set by the player.
				ChatMediaPlayerUtils.playRecord(localPath, v, recodeTime, isComMsg,new MediaOnCallback() {

							public void onStart() {
								refresh();
							}

							public void onFinish() {
								refresh();
							}
						});

			} else if (flag == 2) {
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("localPath", localPath);
				intent.putExtra("flag", 1);
				intent.setClass(ctx, PictureActivity.class);
				ctx.startActivity(intent);
			}
		}

		/**
		 * path_status 0 returns with no change. 1 and 3 clear every playing flag, then mark this
		 * row. 2 and any other value only clear. Every branch except 0 redraws the list.
		 */
		private void refresh() {
			if (ChatMediaPlayerUtils.path_status == 0) {
				System.out.println("*******录音地址有误");
				return;
			} else if (ChatMediaPlayerUtils.path_status == 1) {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i).setVoice_ani_status(0);
					}

				}
				// 首次播放，改变播放状态，与位置
				coll.get(position).setVoice_ani_status(1);
				notifyDataSetChanged();

				System.out.println("----ClassroomChatMsgViewAdapter--->首次播放");
			} else if (ChatMediaPlayerUtils.path_status == 2) {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i).setVoice_ani_status(0);
					}

				}
				// 点击相同位置，停止动画效果
				notifyDataSetChanged();
				System.out.println("----ClassroomChatMsgViewAdapter--->表示点击相同位置，停止动画");

			} else if (ChatMediaPlayerUtils.path_status == 3) {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i)
								.setVoice_ani_status(
										0);
					}

				}
				// 点击不同位置，重置动画效果
				coll.get(position)
						.setVoice_ani_status(
								1);
				notifyDataSetChanged();
				System.out.println("----ClassroomChatMsgViewAdapter--->表示点击不同位置，重置动画");
			} else {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i).setVoice_ani_status(
								0);
					}

				}
				notifyDataSetChanged();
				System.out.println("----ClassroomChatMsgViewAdapter--->表示没有点击事件，停止所有动画");
			}
		}

	}
}
