/*
 * Smoke run with the app pointed at the test server by AppTestSupport. It builds SplashActivity
 * through its whole Robolectric lifecycle and runs the main looper until a viewpager id is found.
 * It then prints the visible view tree and the class of the activity the splash started, if any.
 */
package com.weltaren.android.utt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.android.utt.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server replacement, then the app from SplashActivity under Robolectric; prints
 * each screen it reaches. Run with: mvn -B test -Dtest=AppStartRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun extends AppTestSupport {

	@Test
	public void start() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The result of waitFor is not checked, so printing happens even if the viewpager never
		// appears within the ten seconds.
		waitFor(() -> splash.findViewById(R.id.viewpager) != null);
		print(splash);
		// getNextStartedActivity removes the intent from the queue. It is null when nothing has
		// been started yet.
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next != null)
			System.out.println("next screen: " + next.getComponent().getClassName());
	}

	static void print(Activity activity) {
		System.out.println("== screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Walks depth-first, with two more spaces of indent per level. A view that isn't VISIBLE is
	 * skipped together with its whole subtree.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// A view with non-empty text prints its text. Otherwise it prints its entry name only if
		// the id's top byte is 0x7f, the package id Android gives the app's own resources.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (v.getId() > 0 && v.getId() >>> 24 == 0x7f)
			System.out.println(indent + v.getClass().getSimpleName() + " #" + v.getResources().getResourceEntryName(v.getId()));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
