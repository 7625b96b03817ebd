/*
 * Binds the follow-read play icon on a classroom chat row. init shows and enables the icon only
 * when the recording at CHAT_FOLLOWREAD_PATH + message id + ".amr" has been downloaded, and it
 * picks the static or animated image from isFollowReadPlaying. A click plays that same file
 * through ChatMediaPlayer with a FollowReadPlayAniHandler over the shared list and adapter. That
 * handler moves the playing flag and notifies the adapter so rows redraw.
 */
package com.weltaren.android.utt.ui.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

import java.util.List;

/**
 * 聊天界面播放跟读差异图的模块化封装(只针对于跟读消息条目)
 * 
 * 
 */
public class FollowReadPlayEvent {
    public static final String tag = "FollowReadPlayEvent";
    private ClassroomChatMsgEntity03 entity;
    private ImageView followReadPlay;
    private Context context;
    private List<ClassroomChatMsgEntity03> coll;
    private BaseAdapter adapter;
    
    public FollowReadPlayEvent(ClassroomChatMsgEntity03 entity, ImageView followReadPlay, Context context,
    		List<ClassroomChatMsgEntity03> coll, BaseAdapter adapter) {
		super();
		this.entity = entity;
		this.followReadPlay = followReadPlay;
		this.context = context;
		this.coll = coll;
		this.adapter = adapter;
	}
    
    /**
     * 跟读播放监听
     */
    private View.OnClickListener followReadPlayOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i(tag, "View.OnClickListener followReadPlayOnClickListener");
    		ChatMediaPlayer.getInstance().playRecord(context, Constants.CHAT_FOLLOWREAD_PATH+entity.getMsgId()+".amr", 
    				new FollowReadPlayAniHandler(entity, coll, adapter));
		}
	};
    
	public void init() {
		if (StrongDownload.isDownoad(Constants.CHAT_FOLLOWREAD_PATH+entity.getMsgId()+".amr")) {

			followReadPlay.setVisibility(View.VISIBLE);

			// Only 0 and 1 are handled. Any other value leaves whatever image the view already
			// held.
			switch (entity.getIsFollowReadPlaying()) {
			case 0:
				followReadPlay.setImageResource(R.drawable.laba4);
				break;
			case 1:
				// This resource must be an animation-list, because the drawable is cast to
				// AnimationDrawable before being started.
				followReadPlay.setImageResource(R.anim.classroomchat_dialog_voice_ani_main);
				AnimationDrawable animationDrawable = (AnimationDrawable) followReadPlay.getDrawable();
				animationDrawable.start();
				break;
			}
			followReadPlay.setClickable(true);
			followReadPlay.setOnClickListener(followReadPlayOnClickListener);
		} else {
			// When the file is not downloaded, the icon is hidden, made non-clickable and reset to
			// the static image. Any exception from this is ignored.
			try {
				followReadPlay.setVisibility(View.GONE);
				// 未下载完成则不响应事件
				followReadPlay.setClickable(false);
				followReadPlay.setImageResource(R.drawable.laba4);

			} catch (Exception e) {
			}
		}
	}

}
