/*
 * Data holder for one second- or third-level static class node, linked to its parent through
 * fatherId. Every field has a plain getter and setter with no checks. isPass and passScale stay as
 * the strings received and are never parsed here.
 */
package com.weltaren.android.utt.ui.staticclass.bean;

import java.io.Serializable;

/**
 * 静态课堂的二级分类或三级单元，由 staticLesson_index.do 的 child 读入，存入 FinalDb
 * （id 即服务器的 id，按 id、FatherId 查询）。子类 StaticClassCategoryThird 放在 Intent 里传递，
 * 所以这里也是 Serializable，否则这些字段在传递时会丢失。
 */
public class StaticClassCategoryChild implements Serializable {

	/**
	 * Kept fixed so a serialized instance still reads back after unrelated class changes, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id; // 服务器给的 id
	private int fatherId; // 上一级的 id
	private String cnTitle; // 中文标题
	private String enTitle; // 英文标题
	private String iconUrl; // 图标地址
	private String isPass; // "Y" 已开通（解锁）
	private String passScale; // 进度 "已通过数/总数"，如 "2/10"
	/**
	 * Boxed, so it stays null when the server sends no sort value, whereas the int fields default
	 * to 0.
	 */
	private Integer sort; // 排序
	/**
	 * Any value outside 1 to 10, including the default 0, is stored unchanged.
	 */
	private int bgColor; // 背景图编号 1 到 10

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	public String getCnTitle() {
		return cnTitle;
	}

	public void setCnTitle(String cnTitle) {
		this.cnTitle = cnTitle;
	}

	public String getEnTitle() {
		return enTitle;
	}

	public void setEnTitle(String enTitle) {
		this.enTitle = enTitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIsPass() {
		return isPass;
	}

	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}

	public String getPassScale() {
		return passScale;
	}

	public void setPassScale(String passScale) {
		this.passScale = passScale;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

}
