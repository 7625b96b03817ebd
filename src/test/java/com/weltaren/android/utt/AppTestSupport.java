package com.weltaren.android.utt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaren.android.utt.utils.Constants;

import java.util.function.BooleanSupplier;

import org.junit.Before;

import uttserver.UttServer;

/** Starts the server replacement once, points the app at it, and waits for replies. */
public abstract class AppTestSupport {

	protected static UttServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null)
			server = UttServer.start(0);
		Constants.IP = server.base();
		Constants.HIP = server.base();
		Constants.DOWNLOADPREURL = server.downloadPrefix();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}
}
