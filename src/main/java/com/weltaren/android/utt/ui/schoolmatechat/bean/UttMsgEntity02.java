/*
 * Holds one UTT helper message: a local integer key beside the server's message id, plus a title,
 * a body and a send time. All fields are plain getters and setters.
 */
package com.weltaren.android.utt.ui.schoolmatechat.bean;

/**
 * UTT 助手发来的一条消息，由 uttHelper 的接口读入，存入 FinalDb（按 sendTime 排序分页）。
 */
public class UttMsgEntity02 {

	private int id; // 本地主键
	private String msgId; // 服务器的消息 id（整数的文字），按它排序
	private String title; // 标题，也是会话列表里显示的内容
	private String content; // 正文
	/**
	 * Kept as text, so string order matches time order only while every value has the same number
	 * of digits, as 13-digit millisecond values do.
	 */
	private String sendTime; // 发送时间，毫秒数的字符串

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

}
