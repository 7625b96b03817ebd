/*
 * Holds one English corner's summary fields, with identity resting on the int id alone.
 */
package com.weltaren.android.utt.ui.schoolmatechat.bean;

import java.io.Serializable;

/**
 * 一个英语角（群聊），由 corner 的接口读入，存入 FinalDb（id 即服务器的英语角 id，按 id 查询）；
 * 放在 Intent / Bundle 里传递，所以是 Serializable。两个对象 id 相同即相等。
 */
public class EnglishCornerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // 英语角 id，服务器给的
	private String title; // 名称
	private String adminId; // 创建者（管理员）的 userId
	/**
	 * The member count is kept as text, so any arithmetic on it needs parsing first.
	 */
	private String memberNum; // 成员数（文字）
	private String chatMsgs; // 最近消息的 JSON 数组文本，每项是一条 EnglishCornerMsgEntity02

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}

	public String getChatMsgs() {
		return chatMsgs;
	}

	public void setChatMsgs(String chatMsgs) {
		this.chatMsgs = chatMsgs;
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, matching equals, which ignores title, admin, member count and
		// messages.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Instances whose id was never set both hold 0 and so compare equal to each other.
		return id == ((EnglishCornerEntity) obj).id;
	}

}
