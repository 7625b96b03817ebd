package com.weltaren.android.utt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.android.utt.ui.LoginActivity;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;

import com.weltaren.android.utt.utils.Constants;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The next screen the activity starts, waiting for it. */
	protected static Intent next(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Signs up a user on the server and logs in through the login screen. */
	protected static void logIn(String mobile, String password, String name) {
		server.addUser(mobile, password, name);
		logInAgain(mobile, password);
	}

	/** Logs in a user the server already has, through the login screen; returns the screen it opens. */
	protected static Intent logInAgain(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, mobile);
		type(login, R.id.password, password);
		login.findViewById(R.id.btn_login).performClick();
		return next(login);
	}

	/** My page, as the head image at the top of the main screen opens it. */
	protected static MyInfoActivity02 myPage(MainActivity main) {
		drain(main);
		main.findViewById(R.id.theme).performClick();
		Intent page = next(main);
		assertEquals(MyInfoActivity02.class.getName(), page.getComponent().getClassName());
		return Robolectric.buildActivity(MyInfoActivity02.class, page).setup().get();
	}

	/** Forgets the screens started before (the started screens are one queue for the whole app). */
	protected static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null)
			;
	}

	/** The retry image of the loading dialog when a failed request shows it, else null. */
	protected static View shownRetry() {
		View v = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.falseimg);
		return v != null && v.getVisibility() == View.VISIBLE ? v : null;
	}

	/** The text of the view with the id under v. */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks the row or button that shows the string, as a user taps its label. */
	protected static void clickText(Activity a, int stringId) {
		View v = find(a.getWindow().getDecorView(), a.getString(stringId));
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
