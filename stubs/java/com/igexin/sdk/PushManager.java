// Stand-in for the Getui push service (not the real SDK). It keeps whether it runs and checks the
// tags and silent hours it is given, but connects to no push server and delivers no message.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	/** Result codes of setTag. */
	public static final int TAG_OK = 0;
	public static final int TAG_TOO_MANY = 20001;
	public static final int TAG_FAILED = 20004;

	/** Most tags one client may hold. */
	public static final int MAX_TAGS = 200;

	private static final PushManager instance = new PushManager();

	private boolean turnedOn;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		turnedOn = true;
	}

	public synchronized void stopService(Context context) {
		turnedOn = false;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return turnedOn;
	}

	public int setTag(Context context, Tag[] newTags) {
		if (newTags == null) {
			return TAG_FAILED;
		}
		if (newTags.length > MAX_TAGS) {
			return TAG_TOO_MANY;
		}
		return TAG_OK;
	}

	public String getVersion(Context context) {
		return "stand-in";
	}

	/**
	 * The hours in which no push is shown: beginHour 0-23, durationHour 0-23 (0 turns the silent
	 * time off). No push is shown here anyway, so only the range is checked: false for values out
	 * of range.
	 */
	public boolean setSilentTime(Context context, int beginHour, int durationHour) {
		if (beginHour < 0 || beginHour > 23 || durationHour < 0 || durationHour > 23) {
			return false;
		}
		return true;
	}
}
