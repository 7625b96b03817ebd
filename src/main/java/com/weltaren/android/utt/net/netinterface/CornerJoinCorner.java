/*
 * Invites a set of students to an English corner on behalf of the current user, and closes the
 * inviting Activity when the server returns code "1". Any other code, or a network failure, shows
 * a long failure toast and leaves the Activity open.
 */
package com.weltaren.android.utt.net.netinterface;

import android.app.Activity;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;

public class CornerJoinCorner implements INetInter {
	private Activity activity;
	private String userId;
	private String cornerId;
	private String[] studentIds;
	
	public CornerJoinCorner(Activity activity, String corner_id, String[] ids2) {
		this.activity = activity;
		this.cornerId = corner_id;
		this.studentIds = ids2;
		// The user id is read once, here, so the request uses whoever was registered when this
		// object was built.
		userId = BaseApplication.getRegBean().getUserId();
	}
	
	@Override
	public void request() {
		// Builds the comma-joined id list by appending "id," for each entry and then cutting at
		// the last comma; for example, {"7","9"} gives "7,9," and then "7,9". studentIds must be
		// non-empty, because for an empty array lastIndexOf returns -1 and substring throws.
		String str_studentIds = "";
		for (String i : studentIds) {
			str_studentIds = "" + str_studentIds + i + ",";
		}
		str_studentIds = str_studentIds.substring(0,
				str_studentIds.lastIndexOf(","));
		BaseApplication.mNetUtils.requestHttpsPost(activity,
				"corner_joinCorner.do?",
				new Object[] { "userId", "cornerId", "studentIds" },
				new Object[] { userId, cornerId, str_studentIds },
				new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if (result.getCode().equalsIgnoreCase("1")) {
							activity.finish();
						} else {
							Toast.makeText(activity,
									"邀请失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFail() {
						Toast.makeText(activity, "邀请失败",
								Toast.LENGTH_LONG).show();
					}
				}, true);
	}

}
