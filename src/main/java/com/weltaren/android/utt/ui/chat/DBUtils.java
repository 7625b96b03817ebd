/*
 * Writes a changed EnglishCornerMsgEntity02 back to the local database, and ignores other entity
 * types.
 */
package com.weltaren.android.utt.ui.chat;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;

public class DBUtils {

	public static void ModifyOne(MsgEntity newEntity){
		// The row is matched by sendTime rather than id, so every row sharing that send time is
		// updated.
		StringBuffer where = new StringBuffer();
		where.append("sendTime = '" + newEntity.getSendTime() + "'");		
		if(newEntity instanceof EnglishCornerMsgEntity02){
			BaseApplication.getmDbInfor().update((EnglishCornerMsgEntity02)newEntity, where.toString());
		}
	}
}
