package com.weltaren.android.utt.utils.photoalbum;

/**
 * 相册中的一张图片, as read from the media store: the bucket (folder) it is in, its own id, name
 * and file path, and the count read with it.
 */
public class PhotoFolder {

	/**
	 * final, so other threads see the path set once the object is published.
	 */
	private final String path;

	public PhotoFolder(String bucketId, String bucketName, long id, String displayName, String path, int count) {
		this.path = path;
	}

	/** 图片文件的路径 */
	public String getPath() {
		return path;
	}
}
