package com.weltaren.android.utt.ui.staticclass.bean;

/**
 * 静态课堂的一级分类，由 staticLesson_index.do 的 categoryList 读入，存入 FinalDb（id 即服务器的分类 id）。
 */
public class StaticClassCategory {

	private int id; // 分类 id，服务器给的；二级分类的 fatherId 指向它
	private String cnTitle; // 中文标题
	private String enTitle; // 英文标题

	public int getId() {
		return id;
	}

	/**
	 * Keep the server's id here, since second-level categories link to a category through
	 * fatherId.
	 */
	public void setId(int id) {
		this.id = id;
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

}
