/*
 * Holds one course from a class's weekly timetable as private fields, each with a getter and
 * setter and no logic. All values are strings, times in milliseconds, so callers parse them. week
 * places a course in its weekday list, and mondayTime with currentDate tie the week to the
 * server's clock.
 */
package com.weltaren.android.utt.ui.classroomchat.bean;

import java.io.Serializable;

/**
 * 班级课程表中的一节课，由 classesChat_getClassesSchedule.do 的列表读入。
 * 按 week 分到一周七天的 MyCourseList，放在 Fragment 的参数 Bundle 里，所以是 Serializable。
 */
public class MyCourse implements Serializable {

	/**
	 * Fixing the version at 1 keeps the serialized form's id stable across rebuilds, so a Bundle
	 * copy reads back into the same class.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 课程 id
	private String subject; // 课程主题
	private String content; // 课程介绍
	private String startTime; // 开始时间，毫秒数的字符串
	private String endTime; // 结束时间，毫秒数的字符串
	private String teacherId;
	private String teacherName;
	private String headImgUrl; // 老师头像
	/**
	 * Sunday is "0", not "7". A list that runs Monday to Sunday must map "0" to its last slot,
	 * e.g. "1" goes to index 0 and "0" to index 6.
	 */
	private String week; // 星期几："1" 到 "6" 为周一到周六，"0" 为周日
	private String mondayTime; // 本周星期一的时间，毫秒数的字符串
	private String currentDate; // 服务器当前时间，毫秒数的字符串

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMondayTime() {
		return mondayTime;
	}

	public void setMondayTime(String mondayTime) {
		this.mondayTime = mondayTime;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

}
