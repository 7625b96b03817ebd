/*
 * Holds one scheduled lesson as private fields, each with a getter and setter and no logic. Times
 * are stored as strings of milliseconds, so callers must parse them before comparing. teacherList
 * and voiceFile stay as raw JSON text for callers to decode. All fields are null, 0 or 0.0 until
 * set.
 */
package com.weltaren.android.utt.ui.classroomchat.bean;

import java.io.Serializable;

/**
 * 微课堂的一节课（课表中的一项），由 classesSchedule_getScheduleList.do 的列表读入，
 * 存入 FinalDb（以服务器的 id 为主键，按 classesId 和 startTime 查询），
 * 放在 Intent 里进入教室，所以是 Serializable。
 */
public class ClassroomChatBean03 implements Serializable {

	/**
	 * A fixed version number keeps the serialized form's id stable across rebuilds. Removing or
	 * retyping a field can still break reading copies serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 课程（课表）id，服务器给的
	private String classesId; // 所属班级，存库前由客户端填入
	private String lessonplanId; // 教案 id，查看学习重点用
	private String subject; // 课程主题
	private String content; // 课程介绍
	private String imgUrl; // 课程图片
	private String startTime; // 开始时间，毫秒数的字符串
	private String endTime; // 结束时间，毫秒数的字符串
	private String nowTime; // 服务器返回列表时的当前时间，毫秒数的字符串
	private String isOnClass; // "Y" 正在上课（直播），"N" 没有
	private float avgScore; // 平均评分（满分 10，界面显示为 5 星）
	private int bgColor; // 背景图编号 1 到 10，其余用默认图
	private String teacherId;
	private String teacherName;
	private String teacherHeadImgUrl;
	private String teacherList; // 本课老师的 JSON 数组文本，每项有 id、headImgUrl
	private String voiceFile; // 老师语音的 JSON 数组文本，每项有 path、name

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassesId() {
		return classesId;
	}

	public void setClassesId(String classesId) {
		this.classesId = classesId;
	}

	public String getLessonplanId() {
		return lessonplanId;
	}

	public void setLessonplanId(String lessonplanId) {
		this.lessonplanId = lessonplanId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	/**
	 * The field is null until set, so "Y".equals(getIsOnClass()) tests it without risk of a null
	 * dereference.
	 */
	public String getIsOnClass() {
		return isOnClass;
	}

	public void setIsOnClass(String isOnClass) {
		this.isOnClass = isOnClass;
	}

	/**
	 * The value is out of 10 and shown as 5 stars, so it is halved for display: 8.0 becomes 4
	 * stars.
	 */
	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	/**
	 * An unset bgColor is 0, which is outside 1 to 10, so it falls back to the default image.
	 */
	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherHeadImgUrl() {
		return teacherHeadImgUrl;
	}

	public void setTeacherHeadImgUrl(String teacherHeadImgUrl) {
		this.teacherHeadImgUrl = teacherHeadImgUrl;
	}

	public String getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(String teacherList) {
		this.teacherList = teacherList;
	}

	public String getVoiceFile() {
		return voiceFile;
	}

	public void setVoiceFile(String voiceFile) {
		this.voiceFile = voiceFile;
	}

}
