package com.weltaren.android.utt.net;

import com.weltaren.android.utt.bean.BaseBean;

/**
 * 网络请求成功失败的回掉
 *
 */
public abstract  class OnCallBackListener {
	/**
	 * 成功返回的回掉
	 * @param data
	 */
	public abstract void OnCallBackData(BaseBean data);
	/**
	 * 失败的回掉
	 */
	public void onFail(){};

}
