/*
 * Holds one collected question as a mutable bean. The no-arg constructor sets no fields, the full
 * constructor assigns the 25 values passed to it, and the plain getters and setters read and
 * replace single fields without checking them. Besides data such as ids, names, media URLs and
 * counts, the object also carries per-item view state: voice animation statuses, a first-entry
 * animation flag, a checked flag and a clicked flag. The class implements Serializable and marks
 * no field transient, so that view state is written and restored together with the data.
 */
package com.weltaren.android.utt.ui.questionscircle.bean;

import java.io.Serializable;

/**
 * 我收藏的问题
 *
 */
public class CollectQuestionsEntity implements Serializable {

    /**
     * Neither constructor touches these two animation fields, so every new instance starts at 0
     * until a setter changes them.
     */
    private int voiceAniStatus = 0;// 声音播放状态
    private int titleVoiceAniStatus = 0;// 题目声音播放状态
    private String id;
    private String createTime;
    private String questionId;
    private String createrId;
    private String createrName;
    /**
     * Counts, points and times here are Strings, not numbers. Code that does arithmetic or
     * comparisons on them must parse them first and handle null, which is what the no-arg
     * constructor leaves.
     */
    private String issueCount;// 问题悬赏积分
    private String headImgUrl;
    private String msgType;// 0是文字1是图片 2是语音
    private String scheduleSubject;// 学科
    private String title;// 标题
    private String playLength;
    private String content;
    private String askImgUrl;// 问答图片
    private String askVoiceUrl;// 问答语音
    private String askPlayLength;// 问答语音时长
    private String answersCount;// 解答总数
    private String askPraiseCount;// 问题点赞数量
    private String askIsPraise;// 问题是否点赞
    private String isAttention;// 是否关注
    private String state;
    private String questionTime;// 类型为4表示问题回复时间
    private String aboutMeType;// 0是自己创建的问题，1是我收藏的问题，2是回复中未指定回复我的问题，3是我指定回复的问题
    private String homeType;
    private String integral;
    /**
     * These are ints, so an unset value reads as 0 and cannot be told apart from a real zero.
     */
    private int grade;// 等级
    private int browseNum;//问题阅读数量
    private int isFinish = 0;//第一次进入页面完成动画效果，第二次进入没有效果
    /**
     * Starts false and changes only through setChecked. Because the getter is named isChecked,
     * bean-style tools see a boolean property called checked.
     */
    private boolean isChecked;

    /**
     * Leaves every reference field null and every int at its initializer value, so callers must
     * set whatever they later read.
     */
    public CollectQuestionsEntity() {
        super();
    }

    /**
     * Assigns the arguments to the same-named fields in parameter order. Most are consecutive
     * Strings, so swapping two still compiles and silently stores values in the wrong fields.
     * Fields outside this list (both voice animation statuses, browseNum, isFinish, isChecked and
     * isClick) keep their initial values; for example, isFinish stays 0.
     */
    public CollectQuestionsEntity(String id, String createTime, String questionId, String createrId,
                                  String createrName, String issueCount, String headImgUrl, String msgType, String scheduleSubject,
                                  String title, String playLength, String content, String askImgUrl, String askVoiceUrl,
                                  String askPlayLength, String answersCount, String askPraiseCount, String askIsPraise,
                                  String isAttention, String state, String questionTime, String aboutMeType, String homeType,
                                  String integral, int grade) {
        super();
        this.id = id;
        this.createTime = createTime;
        this.questionId = questionId;
        this.createrId = createrId;
        this.createrName = createrName;
        this.issueCount = issueCount;
        this.headImgUrl = headImgUrl;
        this.msgType = msgType;
        this.scheduleSubject = scheduleSubject;
        this.title = title;
        this.playLength = playLength;
        this.content = content;
        this.askImgUrl = askImgUrl;
        this.askVoiceUrl = askVoiceUrl;
        this.askPlayLength = askPlayLength;
        this.answersCount = answersCount;
        this.askPraiseCount = askPraiseCount;
        this.askIsPraise = askIsPraise;
        this.isAttention = isAttention;
        this.state = state;
        this.questionTime = questionTime;
        this.aboutMeType = aboutMeType;
        this.homeType = homeType;
        this.integral = integral;
        this.grade = grade;
    }
    
    
    public boolean isChecked() {
		return isChecked;
	}


	/**
	 * Stores the flag as given; nothing else in the class reads it.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}


	public String getId() {
        return id;
    }

    public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	/**
	 * Like every setter here, stores the value as given, including null, with no format check.
	 */
	public void setId(String id) {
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

    /**
     * Accepts any int; nothing here limits it to the values its field comment describes.
     */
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

    /**
     * Returns null until setIsClick is called, because neither constructor assigns this field.
     */
    public String getIsClick() {
        return isClick;
    }

    public void setIsClick(String isClick) {
        this.isClick = isClick;
    }

    /**
     * This field is declared below its accessors, which Java allows. Its position has no effect,
     * and it starts null like the other reference fields.
     */
    private String isClick;// 问题列表时用来判断item是否被点击过，type == 0不显示是新问题，type == 1是旧问题

    public String getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(String questionTime) {
        this.questionTime = questionTime;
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
