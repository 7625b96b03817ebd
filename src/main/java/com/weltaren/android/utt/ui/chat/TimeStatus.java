/*
 * Shows a row's send-time label with the entity's date when its time-visible flag equals 1, and
 * hides the label for any other value.
 */
package com.weltaren.android.utt.ui.chat;

import android.view.View;

public class TimeStatus {
	public static void init(MsgEntity entity, ViewHolder viewHolder) {
		if (entity.getIsTimeVisiable()==1) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setText(entity.getDate());
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
	}
}
