/*
 * Orders MsgEntity items by ascending send time through one lazily created shared instance. When
 * either send time is null, compare returns 1 and ranks lhs after rhs.
 */
package com.weltaren.android.utt.ui.chat;

import java.util.Comparator;

public class SendTimeComparator02 implements Comparator<MsgEntity> {
	private static SendTimeComparator02 instance;
	
	private SendTimeComparator02() {
		
	}
	public static SendTimeComparator02 getInstance() {
		if (instance == null) {
			instance = new SendTimeComparator02();
		}
		return instance;
	}
	@Override
	public int compare(MsgEntity lhs, MsgEntity rhs) {
		if (lhs.getSendTime()==null||rhs.getSendTime()==null) {
			return 1;
		}
		return lhs.getSendTime().compareTo(rhs.getSendTime());
	}
}
