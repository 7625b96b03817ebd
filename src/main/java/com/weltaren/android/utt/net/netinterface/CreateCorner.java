/*
 * Creates a topic on the server from a title and an array of student ids, then reports the new
 * topic id. request() joins the ids into a comma-separated string and posts it, with the current
 * user id and the title, to corner_createCorner.do. For response code "1", setData reads cornerId
 * from the data and passes it to onFinish. Any other code, or a transport failure, calls onFail.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCorner {

	private static final String tag = "CreateCorner";

	private Context c;
	private ICreateCornerCallback callback;
	private String title;
	private String[] studentIds;

	public CreateCorner(Context c, ICreateCornerCallback callback, String title, String[] studentIds) {
		this.c = c;
		this.callback = callback;
		this.title = title;
		this.studentIds = studentIds;
	}

	public void request() {
		String userId = BaseApplication.getRegBean().getUserId();
		String str_studentIds = "";
		for (String studentId : this.studentIds) {
			// Each id is followed by a comma, so {"7","9"} builds "7,9,", which the next step
			// trims to "7,9".
			str_studentIds += studentId + ",";
		}
		// An empty studentIds array leaves the string empty, so there is no trailing comma to
		// trim and the string is sent as it is.
		if (str_studentIds.lastIndexOf(",") >= 0) {
			str_studentIds = str_studentIds.substring(0, str_studentIds.lastIndexOf(","));
		}
		BaseApplication.mNetUtils.requestHttpsPost(c, "corner_createCorner.do?", new Object[] { "userId", "studentIds",
				"title" }, new Object[] { userId, str_studentIds, title }, new OnCallBackListener() {

			@Override
			public void OnCallBackData(BaseBean result) {
				if (result.getCode().equalsIgnoreCase("1")) {
					setData(result.getData());
				} else {
					callback.onFail();
				}
			}

			@Override
			public void onFail() {
				callback.onFail();
			}
		}, true);

	}

	private void setData(String data) {
		Log.i(tag, data + "");
		try {
			JSONObject jsonObject = new JSONObject(data);
			// The cast expects cornerId as a JSON number in int range, so {"cornerId":12} yields
			// 12.
			int cornerId = (Integer) jsonObject.get("cornerId");
			callback.onFinish(cornerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static interface ICreateCornerCallback {
		void onFinish(int cornerId);

		void onFail();
	}

}
