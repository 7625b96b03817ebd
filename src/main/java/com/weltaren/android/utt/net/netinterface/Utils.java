/*
 * Shows a short toast only when the context is an Activity; other contexts show nothing.
 */
package com.weltaren.android.utt.net.netinterface;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Utils {
	
	public static void showToast(Context context,String str){
		if(context instanceof Activity)
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

}
