/*
 * Orders UttMsgEntity02 items by ascending message id through one lazily created shared instance,
 * reading each id as a decimal int.
 */
package com.weltaren.android.utt.ui.chat;

import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import java.util.Comparator;

public class UttMsgEntityComparator implements Comparator<UttMsgEntity02> {
	private static UttMsgEntityComparator instance;

	private UttMsgEntityComparator() {
	}

	public static UttMsgEntityComparator getInstance() {
		if (instance == null) {
			instance = new UttMsgEntityComparator();
		}
		return instance;
	}
	@Override
	public int compare(UttMsgEntity02 lhs, UttMsgEntity02 rhs) {
		// A null or non-numeric id throws NumberFormatException. Ids "7" and "12" give -5, which
		// places 7 first.
		return Integer.parseInt(lhs.getMsgId())-Integer.parseInt(rhs.getMsgId());
	}

}
