package com.weltaren.android.utt.utils.strong.dl;

import android.app.Activity;
import android.app.ProgressDialog;

public class StrongDownloadProgressDialog {
	
	private static Activity activity;
	/**
	 * This is built during class loading, before any constructor can set activity, so it gets a
	 * null context.
	 */
	public static ProgressDialog FirstOpenSMC = new ProgressDialog(StrongDownloadProgressDialog.activity){};
	
	public StrongDownloadProgressDialog(Activity activity){
		StrongDownloadProgressDialog.activity = activity;
	}

}
