/*
 * Singleton observable that pushes batches of UttMsgEntity02 messages into the list of every
 * registered UttAssistantChatActivity. create() returns the single instance and builds it on the
 * first call; notifyAddMany is synchronized, so batches sent to that instance are applied one at a
 * time.
 */
package com.weltaren.android.utt.ui.contentobserver;

import com.weltaren.android.utt.ui.chat.SendTimeComparator01;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.UttAssistantChatAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import java.util.Collections;
import java.util.List;

public class UttAssistantChatObservable extends
		AbstractBaseObject<UttAssistantChatActivity, UttMsgEntity02, UttAssistantChatAdapter> {

	private UttAssistantChatObservable () {}
	
	private static UttAssistantChatObservable instance;
	
	public static UttAssistantChatObservable create () {
		if (instance == null) {
			instance = new UttAssistantChatObservable();
		}
		return instance;
	}
	
	/**
	 * Appends the batch to every registered list, then sorts with SendTimeComparator01. The
	 * adapter is then notified of the change.
	 */
	public synchronized void notifyAddMany(List<UttMsgEntity02> data) {
		for (UttAssistantChatActivity activity : mTObservable) {
			List<UttMsgEntity02> msgs = getData(activity);
			UttAssistantChatAdapter adapter = getAdapter(activity);
			msgs.addAll(data);
			Collections.sort(msgs, new SendTimeComparator01());
			adapter.notifyDataSetChanged();
			// This selects the position equal to the batch size, not the end of the list: adding 5
			// messages selects row 5, whatever the list length.
			activity.getmListView().setSelection(data.size());
		}
	}
	
}
