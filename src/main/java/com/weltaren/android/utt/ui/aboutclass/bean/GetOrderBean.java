/*
 * Serializable holder for an order or a teacher choice, filled by field name from server JSON and
 * passed between pages in Intents. Most ids and counts are ints, so missing values read as 0,
 * which several fields use to mean "none"; prices, times and nationality stay strings. isFinish
 * and voiceAniStatus start at 0 and describe the voice clip's state on screen rather than order
 * data.
 */
package com.weltaren.android.utt.ui.aboutclass.bean;

import java.io.Serializable;

/**
 * 约课订单：一条订单（学生、老师、状态、评价）或一位可选老师的信息，
 * 由服务器的 JSON 读入；放在 Intent 里传递，所以是 Serializable。
 */
public class GetOrderBean implements Serializable {

	/**
	 * An explicit id keeps serialization from depending on the default one, which changes with any
	 * edit to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private int id; // 列表中的编号，选老师列表用它告诉服务器已取到多少
	private int orderId; // 订单 id
	private String orderNo; // 订单号
	/**
	 * Parse with Long.parseLong before building a Date; it is not a formatted time.
	 */
	private String createTime; // 下单时间，毫秒数的字符串
	/**
	 * An int, so a missing status reads as 0, which matches none of the listed states.
	 */
	private int status; // 订单状态码：20/30 待选老师，40 待上课，50 待学生确认完课，60 待评价，70 已评价
	private String statusMsg; // 状态的文字
	private int unitId; // 课程单元 id，0 表示没有
	private String videoUrl; // 提问语音的下载地址
	private int playLength; // 提问语音时长（秒）
	/**
	 * Both prices are kept as the server's text, so convert them before comparing or adding.
	 */
	private String zjPrice; // 中教价格
	private String wjPrice; // 外教价格
	private int studentId;
	private String studentName;
	private String studentMobile;
	private String mobile; // 联系电话
	private String headImgUrl; // 头像（学生或老师，看列表）
	private int teacherId; // 0 表示尚未选定老师
	private String teacherName;
	private String teacherIntro;
	/**
	 * Counting starts at 1, so subtract 1 to index a list: "3" is the third entry, index 2.
	 */
	private String teacherNationality; // 国籍编号（从 1 开始）
	private String teacherVoiceUrl; // 老师试听语音地址
	private int teacherPlayLength; // 老师试听语音时长（秒）
	/**
	 * Halve for stars: 8 shows as 4 stars, and 7 as 3.5.
	 */
	private int ratingScore; // 评分（满分 10，界面显示为 5 星）
	private String ratingContent; // 评价内容
	/**
	 * Starts at 0, so a new object counts as downloading until its result is set.
	 */
	private int isFinish = 0; // 语音下载状态：0 下载中，1 成功，2 失败
	private int voiceAniStatus = 0; // 语音播放动画状态：1 播放中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getPlayLength() {
		return playLength;
	}

	public void setPlayLength(int playLength) {
		this.playLength = playLength;
	}

	public String getZjPrice() {
		return zjPrice;
	}

	public void setZjPrice(String zjPrice) {
		this.zjPrice = zjPrice;
	}

	public String getWjPrice() {
		return wjPrice;
	}

	public void setWjPrice(String wjPrice) {
		this.wjPrice = wjPrice;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentMobile() {
		return studentMobile;
	}

	public void setStudentMobile(String studentMobile) {
		this.studentMobile = studentMobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public int getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherIntro() {
		return teacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}

	public String getTeacherNationality() {
		return teacherNationality;
	}

	public void setTeacherNationality(String teacherNationality) {
		this.teacherNationality = teacherNationality;
	}

	public String getTeacherVoiceUrl() {
		return teacherVoiceUrl;
	}

	public void setTeacherVoiceUrl(String teacherVoiceUrl) {
		this.teacherVoiceUrl = teacherVoiceUrl;
	}

	public int getTeacherPlayLength() {
		return teacherPlayLength;
	}

	public void setTeacherPlayLength(int teacherPlayLength) {
		this.teacherPlayLength = teacherPlayLength;
	}

	public int getRatingScore() {
		return ratingScore;
	}

	public void setRatingScore(int ratingScore) {
		this.ratingScore = ratingScore;
	}

	public String getRatingContent() {
		return ratingContent;
	}

	public void setRatingContent(String ratingContent) {
		this.ratingContent = ratingContent;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}

	public int getVoiceAniStatus() {
		return voiceAniStatus;
	}

	public void setVoiceAniStatus(int voiceAniStatus) {
		this.voiceAniStatus = voiceAniStatus;
	}

}
