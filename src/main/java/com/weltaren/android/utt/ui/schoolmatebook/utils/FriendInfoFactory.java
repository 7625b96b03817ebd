/*
 * Looks up a schoolmate by student id in the local store held by BaseApplication, and falls back
 * to a "S" student-details network request when the store cannot give exactly one usable row.
 * updateFriendWithStatus writes a relationship status onto the friend. It updates the stored row
 * in place, or saves the fetched model carrying the new status, and then reports to a
 * BaseListener. getFriendById hands the network result to a GetFriendInfoOnCallBack without saving
 * it. Both public entry points are static synchronized, so they share one class lock, but the
 * network replies arrive later in listeners that run outside that lock.
 */
package com.weltaren.android.utt.ui.schoolmatebook.utils;

import android.content.Context;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.net.NetInterfaceToolsListener;
import com.weltaren.android.utt.net.netinterface.NetInterfaceTools;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoFactory {
	
	/**
	 * 转义where条件中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside the quoted where literal; for
		// example O'Neil becomes O''Neil. Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Result is signalled only through listener, which may be null. onFinished follows a local
	 * update or a network save, and onFail follows a failed request.
	 */
	public synchronized static void updateFriendWithStatus(final Context context, final String studentId,
			final int status, BaseListener listener) {
		try {
			List<SortModel02> models = BaseApplication
					.getmDbInfor()
					.findAllByWhere(
							SortModel02.class,
							"studentId = '" + escapeSql(studentId) + "'");
			// Exactly one match is the only case updated in place; the where clause reuses the id
			// so only that row changes.
			if (models != null && models.size() == 1) {
				SortModel02 model = models.get(0);
				if (model != null){
					model.setRelationship_status(status);
					BaseApplication
					.getmDbInfor()
					.update(model,
							"studentId = '" + escapeSql(studentId) + "'");
					if (listener != null) {
						listener.onFinished();
					}
				}else{
					requestDetailsOnNet1(context, studentId, status, listener);
				}
			} else if (models.size() > 1) {
				// Several rows for one id are all deleted first, so the save after the network
				// fetch leaves a single row.
				BaseApplication
				.getmDbInfor()
				.deleteByWhere(
						SortModel02.class,
						"studentId = '" + escapeSql(studentId) + "'");
				requestDetailsOnNet1(context, studentId, status, listener);
			} else {
				requestDetailsOnNet1(context, studentId, status, listener);
			}
		} catch (Exception e) {
			// Any exception from the store lookup or update is treated like a miss and retried
			// over the network.
			requestDetailsOnNet1(context, studentId, status, listener);
		}
	}
	
	/**
	 * Sets the status on the fetched model before saving it, so the stored row and the listener's
	 * view agree.
	 */
	private static void requestDetailsOnNet1(final Context context, final String studentId,
			final int status, final BaseListener listener) {
		NetInterfaceTools.studentDetails(context, studentId,
				"S", new NetInterfaceToolsListener() {
					@Override
					public void onSuccess(Object obj) {
						// The request result is cast straight to SortModel02; a different object
						// type would throw ClassCastException here.
						SortModel02 model = (SortModel02) obj;
						model.setRelationship_status(status);
						BaseApplication.getmDbInfor().save(model);
						if (listener != null) {
							listener.onFinished();
						}
					}

					@Override
					public void onFail(Object obj) {
						if (listener != null) {
							listener.onFail();
						}
					}
				});
	}

	/**
	 * Replies only through onCallBack, which must not be null because it is called without a
	 * check.
	 */
	public synchronized static void getFriendById(final Context context, final String studentId,
			final GetFriendInfoOnCallBack onCallBack) {
		try {
			// Starts from a fresh empty list, so control reaches the else branch and the details
			// come from requestDetailsOnNet2.
			List<SortModel02> models = new ArrayList<SortModel02>();
			if (models != null && models.size() == 1) {
				SortModel02 model = models.get(0);
				if (model != null){
					onCallBack.onSuccess(model);
				}else{
					requestDetailsOnNet2(context, studentId, onCallBack);
				}
			} else if (models.size() > 1) {
				BaseApplication
				.getmDbInfor()
				.deleteByWhere(
						SortModel02.class,
						"studentId = '" + escapeSql(studentId) + "'");
				requestDetailsOnNet2(context, studentId, onCallBack);
			} else {
				requestDetailsOnNet2(context, studentId, onCallBack);
			}
		} catch (Exception e) {
			requestDetailsOnNet2(context, studentId, onCallBack);
		}
	}

	/**
	 * Passes the fetched model straight to the callback; unlike requestDetailsOnNet1, it does not
	 * save anything.
	 */
	private static void requestDetailsOnNet2(final Context context, final String studentId,
			final GetFriendInfoOnCallBack onCallBack) {
		NetInterfaceTools.studentDetails(context, studentId,
				"S", new NetInterfaceToolsListener() {
					@Override
					public void onSuccess(Object obj) {
						onCallBack.onSuccess((SortModel02) obj);
					}

					@Override
					public void onFail(Object obj) {
						onCallBack.onFail();
					}
				});
	}
	
	/**
	 * onSuccess receives the friend's details, and onFail carries no reason.
	 */
	public static interface GetFriendInfoOnCallBack {
		public void onSuccess(SortModel02 friend);

		public void onFail();
	}

}
