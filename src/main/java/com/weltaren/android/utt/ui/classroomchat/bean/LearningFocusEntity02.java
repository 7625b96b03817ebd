/*
 * Carries one lesson plan's learning focus as private fields with a getter and setter each and no
 * logic. Only id and isCollect are ints, and everything else, including startTime, is a string. A
 * new instance has id 0 and isCollect 0, meaning not collected, until set.
 */
package com.weltaren.android.utt.ui.classroomchat.bean;

import java.io.Serializable;

/**
 * 一节课的学习重点（教案），由 studentCollect_getLessonplan.do 读入并存入 FinalDb
 * （按 lessonplanId 查，按 classId、startTime 分页）；放在 Intent 里传递，所以是 Serializable。
 */
public class LearningFocusEntity02 implements Serializable {

	/**
	 * Fixing the version at 1 keeps the serialized form's id stable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 1L;

	private int id; // 本地主键
	private String lessonplanId; // 教案 id
	private String classId; // 所属班级
	private String startTime; // 课程开始时间，分页排序用
	private String subject; // 科目 / 标题
	private String section; // 年级 / 章节
	private String content; // 内容
	private String emphasis; // 重点内容（HTML）
	private String img; // 图片
	/**
	 * Readers should compare with 1. Any other value, including the default 0, is not collected.
	 */
	private int isCollect; // 1 已收藏，0 未收藏
	private String collectId; // 收藏记录的 id（服务器的 studentCollectId），取消收藏时用

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLessonplanId() {
		return lessonplanId;
	}

	public void setLessonplanId(String lessonplanId) {
		this.lessonplanId = lessonplanId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * This is a string, so paging by it sorts as text unless the caller converts it to a number.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEmphasis() {
		return emphasis;
	}

	public void setEmphasis(String emphasis) {
		this.emphasis = emphasis;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

}
