package com.weltaren.android.utt.ui.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.LoginActivity;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity02;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatDetailActivity02;
import com.weltaren.android.utt.ui.classroomchat.LearningFocusActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The class jobs. The server has three classes (c0, c1, c2) shared by every test of the run, so a
 * class's newest or current lesson must be the test's own: c2 holds only the schedule list's
 * lessons; in c0 and c1 each lesson starts at its making or a day later.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest extends AppTestSupport {

	static final long HOUR = 3600000L;
	static final String[] CLASS_NAMES = { "入门班", "进阶班", "挑战班" };

	/** A user of the class on the server (a teacher: isAuth "Y"). */
	static JSONObject user(String mobile, String name, String classesId, boolean teacher) {
		JSONObject u = server.addUser(mobile, "abc123", name);
		u.put("classesId", classesId);
		u.put("classesName", CLASS_NAMES[classesId.charAt(1) - '0']);
		u.put("classesLevel", classesId.substring(1));
		u.put("isAuth", teacher ? "Y" : "N");
		return u;
	}

	/** Logs the user in through the login screen; MainActivity opens, as after a login. */
	static MainActivity enter(JSONObject u) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, u.getString("mobile"));
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		return Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
	}

	/** The fragment in a plain FragmentActivity, as a tab host would hold it. */
	static <F extends Fragment> F host(F f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return f;
	}

	/** The rows of a list, without the pull-to-refresh header and footer. */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static ClassroomChatBean03 lessonOf(Intent i) {
		return (ClassroomChatBean03) i.getSerializableExtra("ClassroomChatBean");
	}

	@Test
	public void theScheduleListsTheClassesLessonsNewestFirstAndOpensALesson() {
		JSONObject teacher = user("13516000001", "Ms Lee", "c2", true);
		JSONObject student = user("13516000002", "小明", "c2", false);
		String t = teacher.getString("userId");
		long now = System.currentTimeMillis();
		server.addLesson("c2", t, "Greetings", "Hello and Hi", now - 48 * HOUR, now - 47 * HOUR);
		JSONObject numbers = server.addLesson("c2", t, "Numbers", "one, two, three", now - 24 * HOUR, now - 23 * HOUR);
		JSONObject colours = server.addLesson("c2", t, "Colours", "red and blue", now - 60000, now + HOUR);
		server.addLesson("c2", t, "Animals", "cat and dog", now + 24 * HOUR, now + 25 * HOUR);
		enter(student);
		ClassroomChatActivity02 schedule = host(new ClassroomChatActivity02());
		ListView list = (ListView) schedule.getView().findViewById(R.id.classroom_chat_listview);
		assertTrue(waitFor(() -> count(list) == 3));
		Adapter rows = rows(list);
		String[] subjects = { "Animals", "Colours", "Numbers" };
		for (int i = 0; i < 3; i++)
			assertEquals(subjects[i], text(rows.getView(i, null, list), R.id.tv_subject));
		assertEquals(schedule.getString(R.string.future_class), text(rows.getView(0, null, list), R.id.tv_schooltime_status));
		assertEquals(schedule.getString(R.string.live), text(rows.getView(1, null, list), R.id.tv_schooltime_status));
		assertEquals("Ms Lee", text(rows.getView(1, null, list), R.id.iv_teachername));

		schedule.onLoadMore();
		assertTrue(waitFor(() -> count(list) == 4));
		assertEquals("Greetings", text(rows.getView(3, null, list), R.id.tv_subject));
		schedule.onLoadMore();
		assertTrue(waitFor(() -> "亲，没有更多数据了...".equals(ShadowToast.getTextOfLatestToast())));

		FragmentActivity host = schedule.getActivity();
		rows.getView(0, null, list).performClick();
		assertEquals("亲，未到上课时间不能进入...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
		rows.getView(1, null, list).performClick();
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals(ClassroomChatDetailActivity02.class.getName(), chat.getComponent().getClassName());
		assertEquals(colours.getString("id"), lessonOf(chat).getId());
		assertEquals("Y", lessonOf(chat).getIsOnClass());
		rows.getView(2, null, list).findViewById(R.id.bt_learning_focus).performClick();
		Intent focus = shadowOf(host).getNextStartedActivity();
		assertEquals(LearningFocusActivity02.class.getName(), focus.getComponent().getClassName());
		assertEquals(numbers.getString("lessonplanId"), lessonOf(focus).getLessonplanId());
		assertEquals(4, BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatBean03.class, "classesId = 'c2'").size());
	}
}
