/*
 * Holds one answer shown under a question: the answerer and friend identities, the text, image and
 * voice content, the praise data, and the points, grade and state carried with it. It is a plain
 * mutable bean with only the implicit no-arg constructor; fields are filled by setters and read
 * back unchanged. voiceAniStatus and isFinish keep per-row view state on the same object. Unlike
 * the two question beans, it does not implement Serializable, so writing an instance with
 * ObjectOutputStream throws NotSerializableException.
 */
package com.weltaren.android.utt.ui.questionscircle.bean;

/**
 * 答案问题列表bean
 */
public class QuestionDetailEntity {

		private String answerId;
	    private String answererId;
	    private String answererName;
	    private String answererHeaderUrl;
	    /**
	     * Kept as a String, so a check such as "1".equals(getIsPraise()) is null-safe, while
	     * getIsPraise().equals("1") throws NullPointerException when the value was never set.
	     */
	    private String isPraise;// 1 表示已点赞，0表示未点赞
	    private String friendId;
	    private String friendName;
	    private String friendHeaderUrl;
	    /**
	     * Stored separately on each answer object; nothing here ties it to the number of answer
	     * instances a caller holds, so changing one copy leaves the others as they were.
	     */
	    private String answersCount;// 解答总数
	    private String answersContent;// 文字解答内容
	    private String answersImgUrl;// 回答图片地址
	    private String answersVoiceUrl;// 回答语音地址
	    private String answersPlayLength;// 播放语音时长
	    private String praiseCount;// 点赞数量
	    private String answersTime;// 回复时间
	    private String integral;// 悬赏积分
		private String askId;
		/**
		 * Reads 0 when never set, the same as a real grade of 0.
		 */
		private int grade;//问题等级
		/**
		 * Both animation fields start at 0 and change only through their setters, which accept any
		 * int.
		 */
		private int voiceAniStatus = 0;// 声音播放状态
		private int isFinish = 0;//第一次进入页面完成动画效果，第二次进入没有效果
		private String state;
		

	    public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getAnswersCount() {
			return answersCount;
		}

		public void setAnswersCount(String answersCount) {
			this.answersCount = answersCount;
		}

		public String getAskId() {
			return askId;
		}

		public void setAskId(String askId) {
			this.askId = askId;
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

		public int getVoiceAniStatus() {
			return voiceAniStatus;
		}

		public void setVoiceAniStatus(int voiceAniStatus) {
			this.voiceAniStatus = voiceAniStatus;
		}

		public int getIsFinish() {
			return isFinish;
		}

		public void setIsFinish(int isFinish) {
			this.isFinish = isFinish;
		}

		public String getAnswerId() {
			return answerId;
		}

		public void setAnswerId(String answerId) {
			this.answerId = answerId;
		}

		public String getAnswererId() {
			return answererId;
		}

		public void setAnswererId(String answererId) {
			this.answererId = answererId;
		}

		public String getAnswererName() {
			return answererName;
		}

		public void setAnswererName(String answererName) {
			this.answererName = answererName;
		}

		public String getAnswererHeaderUrl() {
			return answererHeaderUrl;
		}

		public void setAnswererHeaderUrl(String answererHeaderUrl) {
			this.answererHeaderUrl = answererHeaderUrl;
		}

		public String getIsPraise() {
			return isPraise;
		}

		public void setIsPraise(String isPraise) {
			this.isPraise = isPraise;
		}

		public String getFriendId() {
			return friendId;
		}

		public void setFriendId(String friendId) {
			this.friendId = friendId;
		}

		public String getFriendName() {
			return friendName;
		}

		public void setFriendName(String friendName) {
			this.friendName = friendName;
		}

		public String getFriendHeaderUrl() {
			return friendHeaderUrl;
		}

		public void setFriendHeaderUrl(String friendHeaderUrl) {
			this.friendHeaderUrl = friendHeaderUrl;
		}

		public String getAnswersContent() {
			return answersContent;
		}

		public void setAnswersContent(String answersContent) {
			this.answersContent = answersContent;
		}

		public String getAnswersImgUrl() {
			return answersImgUrl;
		}

		public void setAnswersImgUrl(String answersImgUrl) {
			this.answersImgUrl = answersImgUrl;
		}

		public String getAnswersVoiceUrl() {
			return answersVoiceUrl;
		}

		public void setAnswersVoiceUrl(String answersVoiceUrl) {
			this.answersVoiceUrl = answersVoiceUrl;
		}

		public String getAnswersPlayLength() {
			return answersPlayLength;
		}

		public void setAnswersPlayLength(String answersPlayLength) {
			this.answersPlayLength = answersPlayLength;
		}

		public String getPraiseCount() {
			return praiseCount;
		}

		public void setPraiseCount(String praiseCount) {
			this.praiseCount = praiseCount;
		}

		/**
		 * Returns the raw string unchanged; any parsing, ordering or formatting by time is left to
		 * callers, who must also handle null.
		 */
		public String getAnswersTime() {
			return answersTime;
		}

		public void setAnswersTime(String answersTime) {
			this.answersTime = answersTime;
		}
    
	
}
