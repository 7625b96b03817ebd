/*
 * Orders SortModel02 by sort letters: equal letters tie, "@" sorts first, "#" sorts last, and
 * others use String.compareTo.
 */
package com.weltaren.android.utt.utils.pinyin;

import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;

import java.util.Comparator;

/**
 * 排序规则：按首字母排序
 */
public class PinyinComparator01 implements Comparator<SortModel02> {

	public int compare(SortModel02 o1, SortModel02 o2) {
		// 1 is returned when no branch applies or a call throws; for example, o1 with null letters
		// against "A" fails in compareTo and is caught.
		int i= 1;
		try{
			//按照姓名首字母进行字典排序
			if (o1.getSortLetters()!=null&&o1.getSortLetters().equals(o2.getSortLetters())){
				i= 0;
			}else if ("@".equals(o1.getSortLetters())||"#".equals(o2.getSortLetters())){
				i= -1;
			}else if ("#".equals(o1.getSortLetters())||"@".equals(o2.getSortLetters())){
				i= 1;
			}else if(o1!=null&&o2.getSortLetters()!=null){
				i= o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return i;
	}

}
