/*
 * Static collections shared by every StrongDownload: each task adds itself to the pool, tag map
 * and tag list in onPreExecute and leaves the pool in onPostExecute.
 */
package com.weltaren.android.utt.utils.strong.dl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrongDownloadManager {
	
	public static String TAG = "";
	
	public static final List<StrongDownload> downloadPool = new ArrayList<StrongDownload>();
	public static final HashMap<String, StrongDownload> downloadTag = new HashMap<String, StrongDownload>();
	public static final List<String> TagPool = new ArrayList<String>();
	
	public static StrongDownload creatStrongDownload() {
		return null;
	}
}
