/*
 * Starts a Download for a caller-supplied type, URL, listener and extra arguments. performDownload
 * keeps the download in MsgDownloadPool from prepare until finish or fail, then forwards the
 * result. performDownload02 hands the caller's listener straight to Download, so that download
 * never enters the pool.
 */
package com.weltaren.android.utt.ui.chat;

import android.content.Context;

import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

public class MsgDownload {

	private Context mCtx;
	private int downloadtype;
	private String url;
	private Object[] objects;
	private DownloadListener callBack;
	private Download download;

	public MsgDownload(Context c, int _downloadtype, String _url, DownloadListener _callBack, Object... objs) {
		this.mCtx = c;
		this.downloadtype = _downloadtype;
		this.url = _url;
		this.objects = objs;
		this.callBack = _callBack;
	}

	public void performDownload() {

		// The listener reads the download field at callback time. This works because the field is
		// assigned before performDownload runs. The caller's onPrepare is not forwarded.
		download = new Download(mCtx, downloadtype, url, false, new DownloadListener() {

			@Override
			public void onPrepare() {
				MsgDownloadPool.insert(download);
			}

			@Override
			public void onFinish(Object... objects) {
				MsgDownloadPool.remove(download);
				callBack.onFinish(objects);
			}

			@Override
			public void onFail(Object... objects) {
				MsgDownloadPool.remove(download);
				callBack.onFail(objects);
			}
		}, objects);

		download.performDownload();

	}

	public void performDownload02() {

		download = new Download(mCtx, downloadtype, url, false, callBack, objects);

		download.performDownload();

	}
}
