package com.weltaren.android.utt.utils.strong.anotherdl;

/**
 * 系统下载器的一个下载任务：地址、存放目录（相对于 Constants.ROOT_SYS，不含文件名）、文件名
 */
public class DownloadInfro {
	private String url;//下载地址
	private String filepath;//存放目录，相对外部存储根目录，不含文件名
	private String filename;//文件名（含后缀名）

	public DownloadInfro(String url, String filepath, String filename) {
		this.url = url;
		this.filepath = filepath;
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getFilename() {
		return filename;
	}

	@Override
	public String toString() {
		return "DownloadInfro [url=" + url + ", filepath=" + filepath
				+ ", filename=" + filename + "]";
	}
}
