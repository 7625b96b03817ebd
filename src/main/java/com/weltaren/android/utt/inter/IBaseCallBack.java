package com.weltaren.android.utt.inter;

/**
 * 处理结果的基类
 */
public interface IBaseCallBack {
	/**
	 * 返回成功的回掉
	 */
	void onFinish();
}
