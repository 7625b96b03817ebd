package com.weltaren.android.utt.utils.strong.anotherdl;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 系统 DownloadManager 的查询帮助类：按下载id读取已下载字节数、总字节数和状态
 */
public class DownloadManagerPro {

	/**
	 * 系统下载表的地址，注册 ContentObserver 监听下载进度用
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 查询下载的字节数和状态
	 * @return {已下载字节数, 总字节数, 状态(DownloadManager.STATUS_*)}；
	 * 查不到该下载时为 {0, -1, 0}（总数未知为-1，与系统表一致，这样比例不会算成完成）
	 */
	public int[] getBytesAndStatus(long downloadId) {
		int[] bytesAndStatus = new int[] { 0, -1, 0 };
		if (downloadManager == null) {
			return bytesAndStatus;
		}
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = getInt(c, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
				bytesAndStatus[1] = getInt(c, DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
				bytesAndStatus[2] = getInt(c, DownloadManager.COLUMN_STATUS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	private static int getInt(Cursor c, String columnName) {
		int index = c.getColumnIndex(columnName);
		return index < 0 ? 0 : c.getInt(index);
	}
}
