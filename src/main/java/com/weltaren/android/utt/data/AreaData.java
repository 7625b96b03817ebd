/*
 * Turns a JSON array of objects holding id, value and p_id strings into a list of AreaBean,
 * passing each string through ValidateUtils.isNullStr.
 */
package com.weltaren.android.utt.data;

import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.utils.ValidateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaData {

	public static ArrayList<AreaBean> getAreaBean(String data) {
		AreaBean bb = null;
		ArrayList<AreaBean> bannerArr = new ArrayList<AreaBean>();
		try {
			JSONArray arrData = new JSONArray(data);
			for (int i = 0; i < arrData.length(); i++) {
				JSONObject objData = arrData.getJSONObject(i);
				bb = new AreaBean();
				
				bb.setMy_id(ValidateUtils.isNullStr(objData.getString("id"))); 
				bb.setValue(ValidateUtils.isNullStr(objData.getString("value"))); 
				bb.setP_id(ValidateUtils.isNullStr(objData.getString("p_id"))); 
				
				bannerArr.add(bb);
				
			}
			return bannerArr;
		} catch (Exception e) {
			// Bad JSON or a missing key stops parsing, but the beans built before the failure are
			// still returned, so input that is not a JSON array yields an empty list.
			e.printStackTrace();
		}
		return bannerArr;
	}
}
