/*
 * Carries one entry of the server's answer about an uploaded number. It holds the name and number
 * as echoed back, the matching user id and a text flag for the relationship. The flag has three
 * cases. Any value other than "1" and "0", null included, falls into the already-a-friend case.
 */
package com.weltaren.android.utt.ui.schoolmatebook.bean;

/**
 * friend_getAddressBookFriend.do 返回的一项：通讯录中的一个号码和它在 UTT 里的情况。
 */
public class ContactResultBean {

	private String name;
	private String mobile;
	private String studentId; // 已注册时此人的 userId
	private String isFriend; // "1" 尚未注册（可发短信邀请），"0" 已注册但不是好友，其余为已是好友

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

}
