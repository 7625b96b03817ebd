/*
 * Two-field holder for a phone contact's name and number. No normalising happens here, and both
 * values stay null until a setter runs.
 */
package com.weltaren.android.utt.ui.schoolmatebook.bean;

/**
 * 手机通讯录里的一个联系人（每个联系人只取第一个号码）。
 */
public class ContactBean {

	private String desplayName; // 显示名
	private String phoneNum; // 号码，原样

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

}
