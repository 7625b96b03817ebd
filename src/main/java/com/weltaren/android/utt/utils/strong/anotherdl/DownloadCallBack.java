/*
 * Callback contract for download start, success, finish and failure, with varargs overloads
 * carrying extra data.
 */
package com.weltaren.android.utt.utils.strong.anotherdl;

/**
 * 下载回调
 * 
 *
 */
public interface DownloadCallBack {
	public void onFinish(Object... objects);
	public void onSuccess();
	public void onFail();
	public void onFail(Object... objects);
	public void onStart();

}
