// Stand-in for the Umeng feedback service (not the real SDK): there is no feedback screen or
// server, so starting the feedback screen does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
