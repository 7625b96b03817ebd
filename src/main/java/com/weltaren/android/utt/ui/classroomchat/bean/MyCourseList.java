/*
 * Serializable wrapper around a MyCourse list, letting MyCourseFragment receive the whole list as
 * one Bundle argument under the key "arg".
 */
package com.weltaren.android.utt.ui.classroomchat.bean;

import java.io.Serializable;
import java.util.List;

public class MyCourseList implements Serializable {

	private List<MyCourse> courseLists;

	public List<MyCourse> getCourseLists() {
		return courseLists;
	}

	public void setCourseLists(List<MyCourse> courseLists) {
		this.courseLists = courseLists;
	}

}
