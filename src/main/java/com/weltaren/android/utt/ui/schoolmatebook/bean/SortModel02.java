/*
 * Holds one person's profile and their relationship to the current user, in mutable fields filled
 * by setters. Identity rests on the server user id alone. equals and hashCode ignore the local row
 * id and every profile field. Two snapshots of the same person taken at different times therefore
 * compare equal, and a list lookup finds the older copy. Because hashCode depends on studentId,
 * that id must not change while the object sits in a hash-based set or map.
 */
package com.weltaren.android.utt.ui.schoolmatebook.bean;

import java.io.Serializable;

/**
 * 同学录中的一个人（好友、同班同学、英语角成员或陌生人）：资料、与我的关系，
 * 以及按拼音首字母分组用的 sortLetters。由 account_studentDetails.do、好友列表等读入，
 * 存入 FinalDb（按 studentId、relationship_status 查）；放在 Intent / Bundle 里传递，所以是 Serializable。
 * 两个对象只要 studentId 相同就相等，观察者据此替换列表中的那一项。
 */
public class SortModel02 implements Serializable {

	/**
	 * Pinned so that adding or removing fields does not change the class identity Java
	 * serialization checks when an instance is read back from an Intent or Bundle.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 on objects built from server data and plays no part in equality.
	 */
	private int id; // 本地主键，与服务器无关
	private String studentId; // 此人的 userId
	private String name;
	private String headImgUrl;
	private String sortLetters; // 名字拼音的首字母（大写），"#" 表示非字母
	/**
	 * A freshly built object reads 0 here, which falls into the stranger case.
	 */
	private int relationship_status; // 与我的关系：1 好友，2 我已发出请求待对方同意，3 对方请求待我同意，其余为陌生人
	/**
	 * A text flag compared with "Y", separate from the integer relationship_status above; the two
	 * are not kept in step by this class.
	 */
	private String isFriend; // 服务器给的："Y" 已是好友
	private String isAttention; // "1" 我已关注此人，"0" 未关注
	private String signature; // 个性签名
	private String intro; // 简介
	private String classesName; // 所在班级
	private String areaId; // 地区 id
	private String areaName; // 地区名
	/**
	 * An object whose nationality was never set reads 0, the same value as "other".
	 */
	private int nationality; // 国籍编号，1 起；0 表示其他
	private String videoUrl; // 语音介绍地址
	private long playLength; // 语音介绍时长（秒）
	private String state; // "1" 会员
	/**
	 * For example, "175" is three full medals, since 175 / 50 = 3 with 25 left over.
	 */
	private String integral; // 积分（整数的文字），每 50 分一枚奖章
	private String fansCount; // 粉丝数（整数的文字）
	private String attentionCount; // 关注数（整数的文字）
	private String answersCount; // 解答数（整数的文字）
	private String issueCount; // 提问数（整数的文字）

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getRelationship_status() {
		return relationship_status;
	}

	public void setRelationship_status(int relationship_status) {
		this.relationship_status = relationship_status;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getClassesName() {
		return classesName;
	}

	public void setClassesName(String classesName) {
		this.classesName = classesName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getNationality() {
		return nationality;
	}

	public void setNationality(int nationality) {
		this.nationality = nationality;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getPlayLength() {
		return playLength;
	}

	public void setPlayLength(long playLength) {
		this.playLength = playLength;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getAnswersCount() {
		return answersCount;
	}

	public void setAnswersCount(String answersCount) {
		this.answersCount = answersCount;
	}

	public String getIssueCount() {
		return issueCount;
	}

	public void setIssueCount(String issueCount) {
		this.issueCount = issueCount;
	}

	/**
	 * 只比较 studentId（null 的 studentId 只等于 null 的）。
	 */
	@Override
	public int hashCode() {
		// Uses 0 for a null studentId, matching equals, which treats two null ids as equal.
		return studentId == null ? 0 : studentId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a SortModel02,
		// even when the ids match.
		if (obj == null || getClass() != obj.getClass())
			return false;
		SortModel02 other = (SortModel02) obj;
		// For example, two objects with studentId "42" but different names are equal; one with
		// null and one with "42" are not.
		return studentId == null ? other.studentId == null : studentId.equals(other.studentId);
	}

}
