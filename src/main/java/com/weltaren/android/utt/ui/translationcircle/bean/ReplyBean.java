/*
 * Plain mutable holder for one reply: id, author id, author name and text, stored exactly as set,
 * with no checks or conversion.
 */
package com.weltaren.android.utt.ui.translationcircle.bean;

/**
 * 翻译圈问题下的一条评论；TranslationCircleBean.replyList 是这些项的 JSON 数组。
 */
public class ReplyBean {

	private String replyId; // 评论 id
	private String replyerId; // 评论者 id，"0" 表示系统
	private String replyerName; // 评论者名字
	private String replyContent; // 评论内容

	/**
	 * A field that was never set reads back as null; nothing is defaulted to an empty string.
	 */
	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyerId() {
		return replyerId;
	}

	public void setReplyerId(String replyerId) {
		this.replyerId = replyerId;
	}

	public String getReplyerName() {
		return replyerName;
	}

	public void setReplyerName(String replyerName) {
		this.replyerName = replyerName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

}
