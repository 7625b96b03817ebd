/*
 * Callback base whose three methods all do nothing, so subclasses override only what they use.
 */
package com.weltaren.android.utt.net.netinterface;

import java.util.List;

public abstract class ManyCallBack<T> {
	public void onSuccess(List<T> _collect) {}
	public void onSuccess() {}
	public void onFail() {}
}
