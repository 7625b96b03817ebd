/*
 * Updates the voice animation flag across a message list according to the static
 * ChatMediaPlayerUtils.path_status, then asks the adapter to redraw. Statuses 1 and 3 clear every
 * flag and mark only the given position. Status 2 and any other nonzero value clear every flag.
 * Status 0 only logs.
 */
package com.weltaren.android.utt.ui.chat;

import android.widget.BaseAdapter;

import com.weltaren.android.utt.utils.media.ChatMediaPlayerUtils;

import java.util.List;

public class VoiceAniStatus {

	public static void refresh(int position, List<MsgEntity> coll, BaseAdapter adapter) {
		if (ChatMediaPlayerUtils.path_status != 0) {
			if (ChatMediaPlayerUtils.path_status == 1) {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i).setVoice_ani_status(0);
					}
				}
				// The position must be a valid index in coll; otherwise get throws
				// IndexOutOfBoundsException after the flags are already cleared. With three
				// messages and position 1, only item 1 ends with flag 1.
				coll.get(position).setVoice_ani_status(1);
				adapter.notifyDataSetChanged();				
				System.out.println("----ClassroomChatMsgViewAdapter--->首次播放");
			} else if (ChatMediaPlayerUtils.path_status == 2) {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i).setVoice_ani_status(0);
					}
				}
				adapter.notifyDataSetChanged();				
				System.out.println("----ClassroomChatMsgViewAdapter--->表示点击相同位置，停止动画");
			} else if (ChatMediaPlayerUtils.path_status == 3) {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i).setVoice_ani_status(0);
					}
				}
				coll.get(position).setVoice_ani_status(1);
				adapter.notifyDataSetChanged();				
				System.out.println("----ClassroomChatMsgViewAdapter--->表示点击不同位置，重置动画");
			} else {
				for (int i = 0; i < coll.size(); i++) {
					if (coll.get(i).getVoice_ani_status() == 1) {
						coll.get(i).setVoice_ani_status(0);
					}
				}
				adapter.notifyDataSetChanged();				
				System.out.println("----ClassroomChatMsgViewAdapter--->表示没有点击事件，停止所有动画");
			}
		}else{
			System.out.println("*******录音地址有误");
		}
	}
}
