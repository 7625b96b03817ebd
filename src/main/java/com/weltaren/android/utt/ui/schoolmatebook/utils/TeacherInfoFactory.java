/*
 * Resolves a teacher by id, returning a single cached Teacher from the local store at once.
 * Otherwise it requests "T" details over the network, saves the result and passes it to the
 * callback.
 */
package com.weltaren.android.utt.ui.schoolmatebook.utils;

import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.net.NetInterfaceToolsListener;
import com.weltaren.android.utt.net.netinterface.NetInterfaceTools;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;

import java.util.List;

public class TeacherInfoFactory {
	
	public final static String tag = "TeacherInfoFactory";
	
	/**
	 * 转义where条件中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so an id such as a'b becomes a''b and stays inside the quoted
		// literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	public static void getTeacherById(final Context context, final String id,
			final GetTeacherInfoOnCallBack onCallBack) {
		boolean boo = false;
		try {
			List<Teacher> models = BaseApplication
					.getmDbInfor()
					.findAllByWhere(
							Teacher.class,
							"id = '" + escapeSql(id) + "'");
			Log.i(tag, "id = '" + id + "'");
			Log.i(tag,"models.size = '" + models.size() + "'");
			// Only a single non-null match returns early; every other path falls through to the
			// network request below.
			if (models != null && models.size() == 1) {
				Teacher model = models.get(0);
				if (model != null) {
					onCallBack.onSuccess(model);
					Log.i(tag, "studentDetails  onSuccess");
					return;
				} 
			} else if (models.size() > 1) {
				// Duplicate rows for the id are removed so the save after the fetch leaves one
				// row.
				BaseApplication.getmDbInfor().deleteByWhere(Teacher.class,
						"id = '" + escapeSql(id) + "'");
			}
			boo = false;
		} catch (Exception e) {
			boo = false;
		}

		// boo is false on every path that reaches here, so any lookup that did not return above
		// goes to the network.
		if (!boo) {
			Log.i(tag, "boo = false");
			NetInterfaceTools.studentDetails(context, id,
					"T",
					new NetInterfaceToolsListener() {
						@Override
						public void onSuccess(Object obj) {
							Log.i(tag, "studentDetails  onSuccess");
							// Saves before calling back, so a later lookup for the same id finds
							// the row locally.
							BaseApplication.getmDbInfor().save((Teacher) obj);
							onCallBack.onSuccess((Teacher) obj);
						}

						@Override
						public void onFail(Object obj) {
							Log.i(tag, "studentDetails  onFail");
							onCallBack.onFail();
						}
					});
		}
	}
	
	public static interface GetTeacherInfoOnCallBack {
		public void onSuccess(Teacher teacher);

		public void onFail();
	}
}
