/*
 * Checks what the splash screen does on start. With no user stored, it shows the guide pages; the
 * choice on the last page opens login and reports an app run to the test server. With a stored
 * user, it logs in on the server again and then opens main with loginDay "1".
 */
package com.weltaren.android.utt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void firstRunShowsTheGuideAndItsChoiceOpensLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue("guide shown", waitFor(() -> splash.findViewById(R.id.viewpager) != null));
		ViewPager pages = (ViewPager) splash.findViewById(R.id.viewpager);
		// The pager jumps to its last page, and idling lets the page change settle before the
		// testmode choice is clicked.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		splash.findViewById(R.id.testmode).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The app run may be reported after login has started, so the run count is polled.
		assertTrue("run logged", waitFor(() -> server.appRuns() > 0));
	}

	@Test
	public void aReturningUserIsLoggedInAgainAndTakenToMain() {
		logIn("13600000041", "abc123", "老张");
		int logins = server.calls("account_login");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(waitFor(() -> server.calls("account_login") > logins));
		// Waits 300 ms of real time after the login call is seen, so its answer has time to arrive
		// before the looper is advanced.
		long replied = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > replied);
		// Advances the main looper by three seconds of simulated time, so posted work due within
		// that window runs and the next screen starts.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		Intent next = next(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("loginDay"));
	}
}
