// Stand-in for the Umeng app update service (not the real SDK). There is no update server: every
// check reports status 1 ("no update") to the listener on the main thread, so there is never an
// update to show or to download.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status reported when there is no newer version. */
	public static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/**
	 * This stub ignores the flag. In the Umeng SDK, true lets the update check run only on Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/**
	 * Checks for an update now. The listener set at the time the answer arrives gets it, so a
	 * listener cleared in between gets nothing.
	 */
	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}

	/** Shows the update dialog only for an answer that has an update, which never comes here. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
