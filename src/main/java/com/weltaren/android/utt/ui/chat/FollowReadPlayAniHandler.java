/*
 * Acts as the player callback for follow-read recordings on classroom messages. It keeps at most
 * one item's isFollowReadPlaying set to 1 and refreshes the adapter, so rows can be re-bound with
 * the new flag.
 */
package com.weltaren.android.utt.ui.chat;

import android.widget.BaseAdapter;

import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;

import java.util.List;

/**
 * 刷新聊天界面上的跟读差异图的播放动画(只针对于跟读消息条目)
 * 
 * 
 */
public class FollowReadPlayAniHandler implements VoiceAniHandler {
	public static final String tag = "FollowReadPlayAniHandler";
	private ClassroomChatMsgEntity03 targetEntity;
	private List<ClassroomChatMsgEntity03> coll;
	private BaseAdapter adapter;

	public FollowReadPlayAniHandler(ClassroomChatMsgEntity03 targetEntity, List<ClassroomChatMsgEntity03> coll,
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
				if (coll.get(i).getIsFollowReadPlaying() == 1){
					coll.get(i).setIsFollowReadPlaying(0);
				}
			}
			targetEntity.setIsFollowReadPlaying(1);			
			adapter.notifyDataSetChanged();
			break;
		case 2:			
			for (int i = 0; i < coll.size(); i++) {
				if (coll.get(i).getIsFollowReadPlaying() == 1){
					coll.get(i).setIsFollowReadPlaying(0);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 3:
			for (int i = 0; i < coll.size(); i++) {
				if (coll.get(i).getIsFollowReadPlaying() == 1)
					coll.get(i).setIsFollowReadPlaying(0);
			}
			targetEntity.setIsFollowReadPlaying(1);
			adapter.notifyDataSetChanged();
			break;
		default:
			for (int i = 0; i < coll.size(); i++) {
				if (coll.get(i).getIsFollowReadPlaying() == 1) 
					coll.get(i).setIsFollowReadPlaying(0);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
}
