/*
 * Callback base whose onFinished and onFail hooks do nothing unless overridden.
 */
package com.weltaren.android.utt.inter;

public abstract class BaseListener {
    /**
     * 完成时的回调
     */
    public void onFinished(){}
    /**
     * 失败时的回调
     */
    public void onFail() {}

}
