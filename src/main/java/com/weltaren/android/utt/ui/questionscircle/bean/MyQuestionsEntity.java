/*
 * Holds one question from a question list as a mutable Serializable bean. It has only the implicit
 * no-arg constructor, so each field is filled through its setter after creation. Server data
 * (creator, content, media URLs, counts, state) sits beside view state such as the voice animation
 * statuses and the first-entry animation flag. None of these fields is transient, so all of them
 * are written out when the object is serialized.
 */
package com.weltaren.android.utt.ui.questionscircle.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure, and any
 * change to the fields breaks reading instances serialized earlier. equals and hashCode are not
 * overridden, so equality is identity-based.
 */
public class MyQuestionsEntity implements Serializable {

	/**
	 * This id is an int while askId is a String. An id that was never set reports 0, which cannot
	 * be distinguished from a real id of 0.
	 */
	private int id;//问题编号
	private int voiceAniStatus = 0;// 声音播放状态
	private int titleVoiceAniStatus = 0;// 题目声音播放状态
	private String askId;
	private String createrId;
	private String createrName;
	private String headImgUrl;
	private String msgType;// 0是文字1是图片 2是语音
	private String title;// 标题
	private String playLength;
	private String content;
	private String askVoiceUrl;// 问答录音
	private String askPlayLength;// 问答语音时长
	private String answersCount;// 解答总数
	private String askPraiseCount;// 点赞数量
	private String askIsPraise;// 问题是否点赞
	private String createTime;
	private String scheduleSubject;// 学科
	/**
	 * Like the other counts and times, this is held as a String. Callers that parse it must allow
	 * for null, since nothing in the class assigns a default.
	 */
	private String issueCount;// 标签的基数时间
	private String aboutMeType;
	private String homeType;
	private String integral;
	private String isClick;
	private String moduleId;
	private String askImgUrl;
	private String isAttention;
	private String isRecommend;//是否被采纳
	/**
	 * The class stores whatever string it is given and does not check it against the listed codes;
	 * for example, setState("7") is kept unchanged.
	 */
	private String state;//问题状态1 悬赏 2采纳 3 系统随机指定回复, 
	// 4 指定回复,只有创建者才能看到 5 问题回复时间 6专家列表
	
	private int grade;// 等级
	private int browseNum;//问题阅读数量
	/**
	 * Starts at 0 and changes only through setIsFinish, which accepts any int.
	 */
	private int isFinish = 0;//第一次进入页面完成动画效果，第二次进入没有效果
	
	
	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getId() {
		return id;
	}

	/**
	 * Takes a primitive, so null cannot be passed. To clear the id a caller must pick a value such
	 * as 0, which getId then returns as if it were real.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getTitleVoiceAniStatus() {
		return titleVoiceAniStatus;
	}

	public void setTitleVoiceAniStatus(int titleVoiceAniStatus) {
		this.titleVoiceAniStatus = titleVoiceAniStatus;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getHomeType() {
		return homeType;
	}

	public void setHomeType(String homeType) {
		this.homeType = homeType;
	}

	public String getAboutMeType() {
		return aboutMeType;
	}

	public void setAboutMeType(String aboutMeType) {
		this.aboutMeType = aboutMeType;
	}

	public String getAskImgUrl() {
		return askImgUrl;
	}

	public void setAskImgUrl(String askImgUrl) {
		this.askImgUrl = askImgUrl;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIssueCount() {
		return issueCount;
	}

	public void setIssueCount(String issueCount) {
		this.issueCount = issueCount;
	}

	public String getScheduleSubject() {
		return scheduleSubject;
	}

	public void setScheduleSubject(String scheduleSubject) {
		this.scheduleSubject = scheduleSubject;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public int getVoiceAniStatus() {
		return voiceAniStatus;
	}

	public void setVoiceAniStatus(int voiceAniStatus) {
		this.voiceAniStatus = voiceAniStatus;
	}

	public String getIsClick() {
		return isClick;
	}

	/**
	 * isClick starts null and is stored as given, so readers must handle null as well as the
	 * string codes they expect.
	 */
	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}

	public String getAskId() {
		return askId;
	}

	public void setAskId(String askId) {
		this.askId = askId;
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

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayLength() {
		return playLength;
	}

	public void setPlayLength(String playLength) {
		this.playLength = playLength;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAskVoiceUrl() {
		return askVoiceUrl;
	}

	public void setAskVoiceUrl(String askVoiceUrl) {
		this.askVoiceUrl = askVoiceUrl;
	}

	public String getAskPlayLength() {
		return askPlayLength;
	}

	public void setAskPlayLength(String askPlayLength) {
		this.askPlayLength = askPlayLength;
	}

	public String getAnswersCount() {
		return answersCount;
	}

	public void setAnswersCount(String answersCount) {
		this.answersCount = answersCount;
	}

	public String getAskPraiseCount() {
		return askPraiseCount;
	}

	public void setAskPraiseCount(String askPraiseCount) {
		this.askPraiseCount = askPraiseCount;
	}

	public String getAskIsPraise() {
		return askIsPraise;
	}

	public void setAskIsPraise(String askIsPraise) {
		this.askIsPraise = askIsPraise;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	

}
