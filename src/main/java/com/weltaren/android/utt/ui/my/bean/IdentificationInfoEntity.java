/*
 * Holds a teacher's identification data as plain fields with getters and setters. There is no
 * validation and nothing is derived. Every field keeps its Java default (null, 0 or 0L) until a
 * setter runs, so readers must allow for a null state or a zero nationality.
 */
package com.weltaren.android.utt.ui.my.bean;

/**
 * 老师身份认证的资料，由 identification_list.do 读入（与 identification_save.do 提交的项相同）。
 */
public class IdentificationInfoEntity {

	private String realName; // 真实姓名
	private String idNumber; // 证件号
	private String mobile; // 电话
	/**
	 * An entity that was never given a nationality reads 0 here, which is the same value as
	 * "other".
	 */
	private int nationality; // 国籍编号，1 起；0 表示其他
	private String specialty; // 专业
	private String intro; // 简介
	private String videoUrl; // 试听录音的下载地址
	private long playLength; // 录音时长（秒）
	/**
	 * Kept as text and compared as text; a null value matches neither "0" nor "1".
	 */
	private String state; // 审核状态："0" 待确认，"1" 已通过，其余为未通过

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getNationality() {
		return nationality;
	}

	public void setNationality(int nationality) {
		this.nationality = nationality;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getPlayLength() {
		return playLength;
	}

	public void setPlayLength(long playLength) {
		this.playLength = playLength;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
