package com.weltaren.android.utt.ui.my.bean;

import java.io.Serializable;

/**
 * 一条收藏记录，存入 FinalDb（按 contentType、contentId 查，按 createTime 排序）；
 * 由 studentCollect_saveStudentCollect.do 的结果读入；放在 Intent 里传递，所以是 Serializable。
 */
public class CollectionEntity implements Serializable {

	/**
	 * Changing this value makes copies serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 收藏记录 id，服务器给的（删除收藏时发回）
	private String contentId; // 收藏内容的 id（课程、教案、问题……）
	/**
	 * Stored as an int, so queries by contentType compare numbers, not text.
	 */
	private int contentType; // 内容类型：3 学习重点，4 问题，5 课堂交流（课程）
	private String createTime; // 收藏时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
