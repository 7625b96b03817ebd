/*
 * Gives every StrongDownloadCallBack method and its local-path overloads an empty body, so
 * subclasses override only the calls they need. Download invokes all four onFinish or onFail
 * variants in turn, so any overridden one is reached.
 */
package com.weltaren.android.utt.utils.strong;

import com.weltaren.android.utt.utils.strong.dl.StrongDownloadCallBack;

/**
 * DownloadListener 下载方法监听回调
 */
public abstract class DownloadListener implements StrongDownloadCallBack {

	public void onPrepare(Object... objects){}

	@Override
	public void onFinish(Object... objects){}

	@Override
	public void onFail(Object... objects){}
	
	@Override
	public void onPrepare(){}
	
	public void onPrepare(String localpath,Object... objects){}
	
	@Override
	public void onFinish(){}
	
	public void onFinish(String localpath){}
	
	public void onFinish(String localpath,Object... objects){}
	
	
	
	@Override
	public void onFail() {}
	
	public void onFail(String localpath){}
	
	public void onFail(String localpath,Object... objects){}

}
