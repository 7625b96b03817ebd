/*
 * Lazily created shared instance of the reflection-based observer registry, typed for
 * MyEnglishCornActivity screens whose annotated list holds EnglishCornerEntity items shown by
 * MyEnglishCornAdapter.
 */
package com.weltaren.android.utt.ui.contentobserver;

import com.weltaren.android.utt.ui.schoolmatebook.MyEnglishCornActivity;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.MyEnglishCornAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;

public class MyEnglishcorner extends AbstractBaseObject<MyEnglishCornActivity, EnglishCornerEntity, MyEnglishCornAdapter> {
	
	private MyEnglishcorner() {}

	private static MyEnglishcorner instance;
	
	public static MyEnglishcorner create(){
		if(instance == null)
			instance = new MyEnglishcorner();
		return instance;
	}
	

}
