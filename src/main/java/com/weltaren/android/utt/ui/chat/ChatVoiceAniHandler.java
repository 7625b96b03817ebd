/*
 * Acts as the voice player's callback and keeps at most one message in the shared list flagged as
 * playing (voice_ani_status 1). It then tells the adapter to redraw. While binding a row,
 * initVoiceAni turns that flag into a static or an animated icon.
 */
package com.weltaren.android.utt.ui.chat;

import android.graphics.drawable.AnimationDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 刷新聊天界面消息条目上的动画
 * 
 * 
 */
public class ChatVoiceAniHandler implements VoiceAniHandler {
    public static final String tag = "ChatVoiceAniHandler";
	private MsgEntity targetEntity;
	private List<MsgEntity> coll;
	private BaseAdapter adapter;

	public ChatVoiceAniHandler(MsgEntity targetEntity, List<MsgEntity> coll,
			BaseAdapter adapter) {
		this.targetEntity = targetEntity;
		this.coll = coll;
		this.adapter = adapter;
	}
	
	//刷新页面
	public void refresh(int path_status) {
		switch (path_status) {
		case 0:
			break;
		case 1:
			
			for (int i = 0; i < coll.size(); i++) {
				if (coll.get(i).getVoice_ani_status() == 1){
					coll.get(i).setVoice_ani_status(0);
				}
			}
			targetEntity.setVoice_ani_status(1);			
			adapter.notifyDataSetChanged();
			break;
		case 2:			
			for (int i = 0; i < coll.size(); i++) {
				if (coll.get(i).getVoice_ani_status() == 1){
					coll.get(i).setVoice_ani_status(0);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 3:
			for (int i = 0; i < coll.size(); i++) {
				if (coll.get(i).getVoice_ani_status() == 1)
					coll.get(i).setVoice_ani_status(0);
			}
			
			targetEntity.setVoice_ani_status(1);
			adapter.notifyDataSetChanged();
			break;
		default:
			for (int i = 0; i < coll.size(); i++) {
				if (coll.get(i).getVoice_ani_status() == 1) 
					coll.get(i).setVoice_ani_status(0);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * A null view is ignored, and status 0 shows the static image. Any other status loads
	 * aniResourceId, which must be an animation-list drawable because it is cast to
	 * AnimationDrawable, and then starts it.
	 */
	public static void initVoiceAni(int voice_ani_status, ImageView view, int dafaultImgId, int aniResourceId) {
		if(view == null){
			return;
		}
		if (voice_ani_status == 0) {
			view.setImageResource(dafaultImgId);
			return;
		}
		
		view.setImageResource(aniResourceId);
		AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
		animationDrawable.start();
	}
}
