/*
 * Saves assistant chat messages to the database, then tells UttAssistantChatObservable listeners,
 * once per single message or once for a whole batch.
 */
package com.weltaren.android.utt.afinal.db.table;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.contentobserver.UttAssistantChatObservable;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import java.util.List;

public class UttMsgEntityTable {
	
	public static void savaOne(UttMsgEntity02 msgEntity){
		BaseApplication.getmDbInfor().save(msgEntity);
		UttAssistantChatObservable.create().notifyAddOne(msgEntity);
	}
	
	public static void savaMany(List<UttMsgEntity02> msgEntities){
		for (UttMsgEntity02 msgEntity : msgEntities) {
			BaseApplication.getmDbInfor().save(msgEntity);
		}
		
		// Sent after the loop, so listeners hear of the batch only when every row is written.
		UttAssistantChatObservable.create().notifyAddMany(msgEntities);
	}
}
