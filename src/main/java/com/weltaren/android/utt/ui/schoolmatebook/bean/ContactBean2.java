package com.weltaren.android.utt.ui.schoolmatebook.bean;

/**
 * 发给 friend_getAddressBookFriend.do 的通讯录项（books 参数是这些项的 JSON 数组）。
 */
public class ContactBean2 {

	private String name;
	/**
	 * For example, "+86138-0000-0000" is sent as "13800000000".
	 */
	private String mobile; // 去掉 "-" 和 "+86" 的号码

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

}
