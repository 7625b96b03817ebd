package com.weltaren.android.utt.utils.strong.dl;

import android.app.Activity;
import android.app.ProgressDialog;

public class StrongDownloadProgressDialog {
	
	private static Activity activity;
	/**
	 * This is built by the constructor, once activity has been set, so it gets that activity as
	 * its context.
	 */
	public static ProgressDialog FirstOpenSMC = null;
	
	public StrongDownloadProgressDialog(Activity activity){
		StrongDownloadProgressDialog.activity = activity;
		FirstOpenSMC = new ProgressDialog(StrongDownloadProgressDialog.activity){};
	}

}
