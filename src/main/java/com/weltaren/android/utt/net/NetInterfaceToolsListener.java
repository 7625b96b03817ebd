/*
 * Request callback base; onSuccess and onFail do nothing unless overridden.
 */
package com.weltaren.android.utt.net;

public abstract class NetInterfaceToolsListener {

    /**
     * 请求成功
     */
    public  void onSuccess(Object o){}
    /**
     * 请求失败
     */
    public  void onFail(Object o){}

}
