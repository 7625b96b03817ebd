/*
 * Result callback without payload; both hooks default to no-ops.
 */
package com.weltaren.android.utt.net.netinterface;

public abstract class NoCallBack{
	public void onSuccess(){};
	public void onFail(){};
}
