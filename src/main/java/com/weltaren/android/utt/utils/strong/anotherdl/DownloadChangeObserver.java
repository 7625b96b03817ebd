/*
 * Watches the download content provider and, on every change, reads byte counts and status for one
 * download id through DownloadManagerPro, then forwards them to the given handler as a what-0
 * message.
 */
package com.weltaren.android.utt.utils.strong.anotherdl;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * 主要获取下载进度，回调到handler
 * 
 */
public class DownloadChangeObserver extends ContentObserver{
	private Handler mHandler;
	private long downloadId;
	private DownloadManagerPro downloadManagerPro;
	public DownloadChangeObserver(Handler handler, long downloadId,DownloadManager manager) 
	{
		// Passing the handler makes onChange run on that handler's thread.
		super(handler);
		this.mHandler=handler;
		this.downloadId=downloadId;
		downloadManagerPro=new DownloadManagerPro(manager);
	}

	//数据库内容发生变化，则告知view更新
	@Override
	public void onChange(boolean selfChange) {
		updateView();
	}

	/**
	 * 更新View
	 */
	public void updateView() {
		
		// Elements 0, 1 and 2 become arg1, arg2 and obj, which Download_native reads as current
		// bytes, total bytes and status.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		
		//发送handler，主要更新UI进度条
		mHandler.sendMessage(mHandler.obtainMessage(0, bytesAndStatus[0],bytesAndStatus[1], bytesAndStatus[2]));
		
		System.out.println("----DownloadChangeObserver-----updateView"+bytesAndStatus[0]);

	}

}
