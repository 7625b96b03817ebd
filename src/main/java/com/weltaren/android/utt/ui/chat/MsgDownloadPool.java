/*
 * Holds, in one static list, the downloads that MsgDownload and MsgDownload02 have prepared and
 * not yet finished or failed. isEmpty reports whether none are pending.
 */
package com.weltaren.android.utt.ui.chat;

import com.weltaren.android.utt.utils.strong.Download;

import java.util.ArrayList;
import java.util.List;

public class MsgDownloadPool {

	public static final List<Download> mDdownloads = new ArrayList<Download>();

	public static synchronized void insert(Download d) {

		mDdownloads.add(d);
	}

	public static synchronized void remove(Download d) {

		if (mDdownloads.contains(d)) {
			mDdownloads.remove(d);
		}
	}

	public static boolean isEmpty() {

		return mDdownloads.size() == 0;
	}
}
