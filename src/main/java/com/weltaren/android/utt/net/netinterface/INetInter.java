/*
 * Common contract for request objects that start their network call through request().
 */
package com.weltaren.android.utt.net.netinterface;

public interface INetInter {
	/**
	 * 发送请求
	 * 
	 */
	void request();
}
