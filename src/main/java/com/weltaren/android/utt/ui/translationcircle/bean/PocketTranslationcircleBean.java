/*
 * Local record of one saved translation-circle question: who posted it, its text, its images and
 * its time, beside a local integer key. Fields are only stored and returned; nothing is parsed,
 * split or checked. Callers must read imgPathList and questionTime in the form they were saved.
 */
package com.weltaren.android.utt.ui.translationcircle.bean;

/**
 * 收藏到本地的一条翻译圈问题，存入 FinalDb（按 questionId 查）。
 */
public class PocketTranslationcircleBean {

	private int id; // 本地主键
	private String questionId; // 问题 id
	private String createrId; // 发布者 id
	private String createrName; // 发布者名字
	private String headImgUrl; // 发布者头像
	private String content; // 内容
	/**
	 * One string, not a list; splitting it into separate paths is left to the code that displays
	 * it.
	 */
	private String imgPathList; // 图片地址列表（与 TranslationCircleBean.imgPathList 相同的文字）
	/**
	 * Stored as received text; no date parsing or formatting happens here.
	 */
	private String questionTime; // 发布时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getImgPathList() {
		return imgPathList;
	}

	public void setImgPathList(String imgPathList) {
		this.imgPathList = imgPathList;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}

}
