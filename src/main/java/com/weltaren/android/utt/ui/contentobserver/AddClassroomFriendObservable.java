/*
 * Lazily created shared instance of the reflection-based observer registry, typed for
 * AddClassroomFriendActivity screens, SortModel02 items and AddClassroomFriendAdapter; create
 * returns the same object on every call after the first.
 */
package com.weltaren.android.utt.ui.contentobserver;

import com.weltaren.android.utt.ui.schoolmatebook.AddClassroomFriendActivity;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.AddClassroomFriendAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;

public class AddClassroomFriendObservable extends AbstractBaseObject<AddClassroomFriendActivity, SortModel02, AddClassroomFriendAdapter> {
	
	private AddClassroomFriendObservable() {}

	private static AddClassroomFriendObservable instance;
	
	public static AddClassroomFriendObservable create(){
		if(instance == null)
			instance = new AddClassroomFriendObservable();
		return instance;
	}
}
