/*
 * Checks connectivity and, when no usable network is found, builds a dialog that leads the user to
 * the system network settings. checkNetworkState returns -1 for no network, 0 for mobile and 1 for
 * Wi-Fi. On -1 the dialog is only built, so show() must be called afterwards to display it.
 */
package com.weltaren.android.utt.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.weltaren.android.utt.view.ShowDialog;

public class DisNetConnUtils {
	private static DisNetConnUtils instance = null;

	public static DisNetConnUtils getInstance() {
		if (instance == null) {
			instance = new DisNetConnUtils();
		}
		return instance;
	}

	private DisNetConnUtils() {

	}

	private ConnectivityManager mCm = null;
	private ShowDialog mShowDialog = null;

	public int checkNetworkState(final Context c) {
		int k = -1;
		mCm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, available network is still checked by type below, and a -1 from that check
		// also builds the dialog.
		if (mCm.getActiveNetworkInfo() != null && mCm.getActiveNetworkInfo().isAvailable()) {
			k = isNetworkAvailable();
			if (k == -1) {
				setNetwork(c);
			}
		} else {
			setNetwork(c);
		}
		return k;
	}

	private void setNetwork(final Context c) {

		mShowDialog = new ShowDialog(c, "网络提示信息", "网络不可用,请先设置网络!", new ShowDialog.OnExitListener() {

			@Override
			public void onSure() {
				// Above API 10 the Wi-Fi settings screen opens by action; older versions get an
				// explicit intent naming the settings app's wireless screen.
				if (Build.VERSION.SDK_INT > 10) {
					c.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
				} else {
					c.startActivity(new Intent().setComponent(new ComponentName("com.android.settings",
							"com.android.settings.WirelessSettings")).setAction("android.intent.action.VIEW"));
				}
			}

			@Override
			public void onCancel() {
				
			}
			
		});

	}

	public void show() {
		mShowDialog.show();
	}

	/**
	 * Types 0 (mobile) and 1 (Wi-Fi) are read, with Wi-Fi checked last, so the result is 1 when
	 * both are connected or connecting. If no mobile type is reported, the result is 1 without
	 * Wi-Fi being read.
	 */
	private int isNetworkAvailable() {
		int code = 1;
		if (mCm.getNetworkInfo(0) != null) {
			code = -1;
			NetworkInfo.State gprs = mCm.getNetworkInfo(0).getState();
			NetworkInfo.State wifi = mCm.getNetworkInfo(1).getState();
			if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
				code = 0;
				System.out.println("--------------gprs");
			}
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				code = 1;
				System.out.println("---------------wifi");
			}
		}
		return code;
	}
}
