/*
 * Plain holder for the three strings that describe an uploaded image; size stays text, so a caller
 * that needs a number must parse it.
 */
package com.weltaren.android.utt.ui.translationcircle.bean;

/**
 * 上传一张图片（upload.do，fileType "image"）后服务器返回的文件信息。
 */
public class SendPicResultBean {

	private String path; // 服务器上的路径
	private String size; // 文件大小
	private String suffix; // 文件扩展名

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
