/*
 * Plain holder for one area row; areas form a tree through p_id, which points at a parent's my_id,
 * not at the local id.
 */
package com.weltaren.android.utt.bean;

/**
 * 地区(省/市),存在BaseApplication.mDb中
 * my_id:服务器上的地区id;value:地区名称;p_id:上级地区id("0"为省)
 */
public class AreaBean {

	private int id;// 本地数据库主键
	private String my_id;
	private String value;
	private String p_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMy_id() {
		return my_id;
	}

	public void setMy_id(String my_id) {
		this.my_id = my_id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
}
