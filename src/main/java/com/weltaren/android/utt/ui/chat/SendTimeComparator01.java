/*
 * Orders UttMsgEntity02 items by ascending send time using the time value's own compareTo, and
 * returns 1 when either time is null.
 */
package com.weltaren.android.utt.ui.chat;

import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import java.util.Comparator;

public class SendTimeComparator01 implements Comparator<UttMsgEntity02> {
	@Override
	public int compare(UttMsgEntity02 lhs, UttMsgEntity02 rhs) {
		if (lhs.getSendTime()==null||rhs.getSendTime()==null) {
			return 1;
		}
		return lhs.getSendTime().compareTo(rhs.getSendTime());
	}
}
