/*
 * Orders MyCollectEntity items by creation time, newest first, through one lazily created shared
 * instance.
 */
package com.weltaren.android.utt.ui.chat;

import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;

import java.util.Comparator;

public class SendTimeComparator03 implements Comparator<MyCollectEntity> {
	private static SendTimeComparator03 instance;
	
	private SendTimeComparator03() {
		
	}
	public static SendTimeComparator03 getInstance() {
		if (instance == null) {
			instance = new SendTimeComparator03();
		}
		return instance;
	}
	@Override
	public int compare(MyCollectEntity lhs, MyCollectEntity rhs) {
		if (lhs.getCreateTime()==null||rhs.getCreateTime()==null) {
			return 1;
		}
		// The operands are swapped compared with an ascending sort, which reverses the order. A
		// null time on either side still returns 1.
		return rhs.getCreateTime().compareTo(lhs.getCreateTime());
	}
}
