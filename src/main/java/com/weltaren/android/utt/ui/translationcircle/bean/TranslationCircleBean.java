/*
 * Plain mutable holder for one post in which every field is a string, including the counts and
 * flags. The praise, reply and image lists stay as unparsed JSON array text. Because the class is
 * Serializable, the whole object, JSON text included, is passed on as one value.
 */
package com.weltaren.android.utt.ui.translationcircle.bean;

import java.io.Serializable;

/**
 * 翻译圈里的一个问题（帖子），由翻译圈列表接口读入；放在 Intent 里传递，所以是 Serializable。
 */
public class TranslationCircleBean implements Serializable {

	/**
	 * Fixed so that a serialized copy stays readable while the class changes compatibly; changing
	 * it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String questionId; // 问题 id
	private String createrId; // 发布者 id
	private String createrName; // 发布者名字
	private String headImgUrl; // 发布者头像
	private String content; // 内容
	/**
	 * The time is a string of digits, so it must be parsed to a long before comparing or sorting;
	 * string order differs when the digit counts differ.
	 */
	private String createTime; // 发布时间，毫秒数的字符串；分页时作为 loadTime 发回
	private String imgPathList; // 图片的 JSON 数组文本，每项有 imgPath
	/**
	 * Flags are text, so test them with "1".equals(...), which also treats null as not set.
	 */
	private String isCollect; // "1" 我已收藏
	private String isPraise; // "1" 我已点赞
	/**
	 * Changing the count means parsing it, adjusting it and writing the text back; a null or
	 * non-numeric value makes Integer.parseInt throw.
	 */
	private String praiseCount; // 点赞数（整数的文字）
	private String praiseList; // 点赞者的 JSON 数组文本，每项有 operaterName
	/**
	 * The list fields hold whole JSON arrays, so adding one reply means rewriting the entire text.
	 */
	private String replyList; // 评论的 JSON 数组文本，每项是一条 ReplyBean

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getCreaterName() {
		return createrName;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImgPathList() {
		return imgPathList;
	}

	public void setImgPathList(String imgPathList) {
		this.imgPathList = imgPathList;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(String praiseList) {
		this.praiseList = praiseList;
	}

	public String getReplyList() {
		return replyList;
	}

	public void setReplyList(String replyList) {
		this.replyList = replyList;
	}

}
