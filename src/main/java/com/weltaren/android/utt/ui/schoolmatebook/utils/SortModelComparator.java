/*
 * Orders SortModel02 entries by numeric student id through one shared comparator, created lazily
 * on the first call to instance().
 */
package com.weltaren.android.utt.ui.schoolmatebook.utils;

import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;

import java.util.Comparator;

public class SortModelComparator implements Comparator<SortModel02> {

	private static SortModelComparator instance;
	
	private SortModelComparator(){
		
	}
	
	public static SortModelComparator instance(){
		if(instance == null){
			instance = new SortModelComparator();
		}
		return instance;
	}

	@Override
	public int compare(SortModel02 o1, SortModel02 o2) {
		// Compares ids as numbers, not as text: "9" against "10" gives 9 - 10 = -1, so 9 sorts
		// first. Both ids must parse as decimal ints, or parseInt throws NumberFormatException.
		return Integer.parseInt(o1.getStudentId()) - Integer.parseInt(o2.getStudentId());
	}

}
