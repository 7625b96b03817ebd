/*
 * Orders CreateEnglishcornerBean by its model's sort letters, with "@" first, "#" last and other
 * letters by String.compareTo, so "A" against "B" gives a negative number.
 */
package com.weltaren.android.utt.utils.pinyin;

import com.weltaren.android.utt.ui.schoolmatebook.bean.CreateEnglishcornerBean;

import java.util.Comparator;

/**
 * 排序规则：按首字母排序
 */
public class PinyinComparator02 implements Comparator<CreateEnglishcornerBean> {

	public int compare(CreateEnglishcornerBean o1, CreateEnglishcornerBean o2) {
		int i= 1;
		//按照姓名首字母进行字典排序
		if (("@".equals(o1.getModel().getSortLetters())&&"@".equals(o2.getModel().getSortLetters()))
				||("#".equals(o1.getModel().getSortLetters())&&"#".equals(o2.getModel().getSortLetters()))){
			// Only two "@" or two "#" tie here; equal ordinary letters such as "B" and "B" tie
			// through compareTo below. Models must be non-null, since nothing is caught and a null
			// model throws on the first test.
			i= 0;
		}else if ("@".equals(o1.getModel().getSortLetters())||"#".equals(o2.getModel().getSortLetters())){
			i= -1;
		}else if ("#".equals(o1.getModel().getSortLetters())||"@".equals(o2.getModel().getSortLetters())){
			i= 1;
		}else if(o1.getModel()!=null&&o2.getModel().getSortLetters()!=null){
			i= o1.getModel().getSortLetters().compareTo(o2.getModel().getSortLetters());
		}
		
		return i;
	}

}
