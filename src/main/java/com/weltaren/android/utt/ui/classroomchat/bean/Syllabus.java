/*
 * Holds one class member as string fields with a getter and setter each. role tells teachers from
 * students. The class is not Serializable, so unlike Teacher it cannot be put in an Intent or
 * Bundle as a Serializable extra.
 */
package com.weltaren.android.utt.ui.classroomchat.bean;

/**
 * 班级成员（老师或学生），由 classesChat_getClassesMembers.do 的列表读入。
 */
public class Syllabus {

	private String id; // 成员的 userId
	private String role; // "T" 老师，"S" 学生
	private String name;
	private String headImgUrl;
	/**
	 * This is a string code, so callers compare it with "1" or "2" rather than a number. It is
	 * null until set.
	 */
	private String sexId; // "1" 男，"2" 女
	private String intro; // 介绍

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getSexId() {
		return sexId;
	}

	public void setSexId(String sexId) {
		this.sexId = sexId;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
