/*
 * Lazily created singleton whose getBaseData prints the raw reply to standard output and then
 * parses it with fastjson into a BaseBean.
 */
package com.weltaren.android.utt.data;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.bean.BaseBean;

public class BaseResultData {

	private static BaseResultData instance = null;

	public static BaseResultData getInstance() {
		if (instance == null) {
			instance = new BaseResultData();
		}
		return instance;
	}

	/**
	 * 处理返回结果
	 */
	public BaseBean getBaseData(String baseStr) {
		System.out.println("baseStr----------------->" + baseStr);
		BaseBean bb = JSON.parseObject(baseStr, BaseBean.class);
		return bb;
	}
	
}
