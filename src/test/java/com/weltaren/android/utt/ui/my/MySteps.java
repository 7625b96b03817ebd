package com.weltaren.android.utt.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.LoginActivity;
import com.weltaren.android.utt.ui.MainActivity;

import org.robolectric.Robolectric;

/** Steps the tests of my page and the class share: a user of a class logged in, my page from the main screen, list rows. */
public abstract class MySteps extends AppTestSupport {

	/**
	 * 60 * 60 * 1000 milliseconds.
	 */
	protected static final long HOUR = 3600000L;
	protected static final String[] CLASS_NAMES = { "入门班", "进阶班", "挑战班" };

	/** A user of the class on the server (a teacher: isAuth "Y"). */
	protected static JSONObject user(String mobile, String name, String classesId, boolean teacher) {
		// Every test user gets password abc123, which both enter methods type or pass.
		JSONObject u = server.addUser(mobile, "abc123", name);
		u.put("classesId", classesId);
		// The second character of classesId indexes CLASS_NAMES, e.g. "c1" gives 进阶班; only '0' to
		// '2' are valid, anything else throws.
		u.put("classesName", CLASS_NAMES[classesId.charAt(1) - '0']);
		u.put("isAuth", teacher ? "Y" : "N");
		return u;
	}

	/** Logs the user in through the login screen (or the one given); the main screen opens. */
	protected static MainActivity enter(JSONObject u, LoginActivity login) {
		type(login, R.id.username, u.getString("mobile"));
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		// The main screen is built from the intent the login started, as the app would open it.
		return Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
	}

	protected static MainActivity enter(JSONObject u) {
		return Robolectric.buildActivity(MainActivity.class, logInAgain(u.getString("mobile"), "abc123")).setup().get();
	}

	/** The screen the view's click opens, built from the intent the app started. */
	protected static <T extends android.app.Activity> T open(android.app.Activity from, View button, Class<T> screen) {
		// Started intents are drained first, so the one checked below comes from this click.
		drain(from);
		button.performClick();
		android.content.Intent i = next(from);
		// This fails at once if the click opened a different screen.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The fragment in a plain FragmentActivity, as a tab host would hold it. */
	protected static <F extends Fragment> F host(F f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the add now, so getView() is set when host returns.
		a.getSupportFragmentManager().executePendingTransactions();
		// Idles the main looper so work the fragment posted has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return f;
	}

	/** The rows of a list, without its pull-to-refresh header and footer. */
	protected static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		// The pull-to-refresh list wraps its adapter in header and footer rows; only the wrapped
		// rows are counted.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int count(ListView list) {
		// No adapter yet counts as 0 rows, so waitFor can poll before the data arrives.
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}

	/** The text of view id in each row of the list. */
	protected static java.util.List<String> texts(ListView list, int id) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < count(list); i++)
			out.add(text(rows(list).getView(i, null, list), id));
		return out;
	}

	/** The list a studentCollect_get* call gives the user, as the server holds it now. */
	protected static JSONArray collected(String call, JSONObject u) {
		// 50 is more than any of these tests collects, so the whole list comes back.
		return (JSONArray) server.call(call, "userId", u.getString("userId"), "loadSize", "50").data;
	}
}
