/*
 * Callback carrying one result value; every hook defaults to a no-op.
 */
package com.weltaren.android.utt.net.netinterface;

public abstract class OneCallBack<T> {
	public void onSuccess(){};
	public void onSuccess(T arg){};
	public void onFail(){};
}
