/*
 * Plain holder for one person returned by random chat: a user id, a display name and a head image
 * URL, each stored and returned by a getter and setter with no checks.
 */
package com.weltaren.android.utt.ui.schoolmatechat.bean;

/**
 * 随机聊天匹配到的人，由 randomChat_randomFriend.do 读入。
 */
public class RandomChat {

	private String id; // 此人的 userId
	private String name;
	private String headImgUrl;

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

}
