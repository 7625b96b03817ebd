/*
 * Holds a teacher's profile as string fields, each with a getter and setter and no logic. All
 * fields are null until set, and id doubles as the database key.
 */
package com.weltaren.android.utt.ui.classroomchat.bean;

import java.io.Serializable;

/**
 * 老师资料，由 account_studentDetails.do（senderRole "T"）读入，存入 FinalDb（主键 id 即老师的 userId）；
 * 放在 Intent / Bundle 里打开老师资料页，所以是 Serializable。
 */
public class Teacher implements Serializable {

	/**
	 * Fixing the version at 1 keeps the serialized form's id stable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 老师的 userId
	private String name;
	private String headImgUrl;
	private String sexId; // "1" 男，"2" 女
	private String intro; // 介绍

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
