/*
 * Singleton observable that reloads each registered ChatRoomActivity's chat list from
 * SchoolmateChatBeenTable and switches that activity's empty-state layout. Both notify methods do
 * the same full reload, and notifyUpdateOne ignores its argument, so callers can use either one.
 */
package com.weltaren.android.utt.ui.contentobserver;

import android.view.View;

import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.ui.chatroom.ChatRoomActivity;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.SchoolmateChatAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;

public class SchoolmateChat extends AbstractBaseObject<ChatRoomActivity, SchoolmateChatBeen02, SchoolmateChatAdapter> {
	
	private SchoolmateChat () {}
	
	private static SchoolmateChat instance;
	
	public static SchoolmateChat create () {
		if (instance == null) {
			instance = new SchoolmateChat();
		}
		return instance;
	}
	
	@Override
	public synchronized void notifyUpdateOne(SchoolmateChatBeen02 t) {
		// The list is cleared and then refilled, so it copies the stored rows instead of merging
		// with them. The layout is shown only when the reload yields zero rows: an empty table
		// sets it VISIBLE, and three rows set it GONE.
		for (ChatRoomActivity activity : mTObservable) {
			getData(activity).clear();
			for (SchoolmateChatBeen02 beenBase : SchoolmateChatBeenTable.getSchoolmateChats()) {
				getData(activity).add(beenBase);
			}
			getAdapter(activity).notifyDataSetChanged();
			if (getData(activity).size() == 0) {
				activity.getLayout().setVisibility(View.VISIBLE);
			} else {
				activity.getLayout().setVisibility(View.GONE);
			}
		}
	}
	
	public synchronized void notifyUpdate() {
		for (ChatRoomActivity activity : mTObservable) {
			getData(activity).clear();
			for (SchoolmateChatBeen02 beenBase : SchoolmateChatBeenTable.getSchoolmateChats()) {
				getData(activity).add(beenBase);
			}
			getAdapter(activity).notifyDataSetChanged();
			if (getData(activity).size() == 0) {
				activity.getLayout().setVisibility(View.VISIBLE);
			} else {
				activity.getLayout().setVisibility(View.GONE);
			}
		}
	}
	
}
