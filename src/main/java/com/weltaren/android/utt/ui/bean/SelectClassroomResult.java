/*
 * Two-string holder for the class assigned after choosing a level, carrying the same pair as
 * RegBean's classesId and classesName.
 */
package com.weltaren.android.utt.ui.bean;

/**
 * classes_chooseClasses.do 的结果：给用户分到的班级。
 */
public class SelectClassroomResult {

	private String classesId;
	private String classesName;

	public String getClassesId() {
		return classesId;
	}

	public void setClassesId(String classesId) {
		this.classesId = classesId;
	}

	public String getClassesName() {
		return classesName;
	}

	public void setClassesName(String classesName) {
		this.classesName = classesName;
	}

}
