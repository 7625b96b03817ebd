/*
 * Serializable record of one teacher offered for an order: order and teacher ids, name, avatar
 * URL, nationality, specialty, introduction, and the URL and length of a voice sample. It holds
 * data only, with a plain getter and setter per field and no checks.
 */
package com.weltaren.android.utt.ui.aboutclass.bean;

import java.io.Serializable;

public class TeacherInfoBean implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after compatible changes to the class; changing
	 * it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 4311133624861462284L;
	/**
	 * 订单号
	 */
	private String orderId;
	/**
	 * 老师的userId
	 */
	private String teacherId;
	/**
	 * 老师名字
	 */
	private String teacherName;
	/**
	 * 老师头像下载地址
	 */
	private String headImgUrl;
	/**
	 * 老师国籍
	 */
	private String teacherNationality;
	/**
	 * 老师专业
	 */
	private String teacherSpecialty;
	/**
	 * 老师介绍
	 */
	private String teacherIntro;
	/**
	 * 老师语音试听长度
	 */
	private int teacherPlayLength;
	/**
	 * 老师语音试听下载地址
	 */
	private String teacherVoiceUrl;

	public String getTeacherNationality() {
		return teacherNationality;
	}

	public void setTeacherNationality(String teacherNationality) {
		this.teacherNationality = teacherNationality;
	}

	public String getTeacherSpecialty() {
		return teacherSpecialty;
	}

	public void setTeacherSpecialty(String teacherSpecialty) {
		this.teacherSpecialty = teacherSpecialty;
	}

	public String getTeacherIntro() {
		return teacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}

	/**
	 * Returns 0 when never set, since it is a primitive int; the string fields return null
	 * instead.
	 */
	public int getTeacherPlayLength() {
		return teacherPlayLength;
	}

	public void setTeacherPlayLength(int teacherPlayLength) {
		this.teacherPlayLength = teacherPlayLength;
	}

	public String getTeacherVoiceUrl() {
		return teacherVoiceUrl;
	}

	public void setTeacherVoiceUrl(String teacherVoiceUrl) {
		this.teacherVoiceUrl = teacherVoiceUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Ids are held as strings, so comparing them needs equals rather than ==.
	 */
	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
}
