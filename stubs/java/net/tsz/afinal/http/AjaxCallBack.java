/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.http;

/**
 * Callback of a FinalHttp request; every method is called on the main thread. T is Object
 * (receiving the body as a String) for get/post, File for a download.
 */
public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** While the response is read: count is the total size in bytes, current the bytes read. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status code, or 0 when no response came; strMsg the reply or reason. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
