/*
 * Callback contract for prepare, finish and fail, each with a varargs overload.
 */
package com.weltaren.android.utt.utils.strong.dl;

/**
 * 下载回调
 * 
 *
 */
public interface StrongDownloadCallBack {
	public void onPrepare();
	public void onFinish();
	public void onFinish(Object... parm0);
	public void onFail();
	public void onFail(Object... parm0);
}
