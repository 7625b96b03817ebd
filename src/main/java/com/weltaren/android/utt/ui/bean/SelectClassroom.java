/*
 * Plain holder for one level row; the three strings come from the server by field name, while
 * iv_flag stays 0 until the screen assigns an icon.
 */
package com.weltaren.android.utt.ui.bean;

/**
 * 一个课堂级别（入门班、进阶班、挑战班……），由 classes_getAllLevel.do 的列表读入。
 */
public class SelectClassroom {

	private String id; // 级别 id，选班时作为 levelId 发给服务器
	private String value; // 级别名称
	private String remark; // 级别说明
	private int iv_flag; // 列表里显示的图标（drawable 资源 id），不来自服务器

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIv_flag() {
		return iv_flag;
	}

	public void setIv_flag(int iv_flag) {
		this.iv_flag = iv_flag;
	}

}
