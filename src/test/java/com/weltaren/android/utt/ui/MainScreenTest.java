/*
 * Checks the main screen end to end. Each tab swaps its fragment into the contents container, each
 * tab's guide hides when tapped and stays hidden on a later start, and the about-class help link
 * opens a page the test server really serves. Before the screen is built, a lesson gets three
 * teacher messages and only the first is kept locally. Starting MainActivity must therefore call
 * lastRecords_queryLastRecords and store the other two. The tab helper chooses a tab directly on
 * the tab host, and the title helper reads the title view's text.
 */
package com.weltaren.android.utt.ui;

import static com.weltaren.android.utt.ui.chat.ChatTest.otherPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.aboutclass.AboutClassFragment;
import com.weltaren.android.utt.ui.aboutclass.AboutClassHelpWebActivity;
import com.weltaren.android.utt.ui.questionscircle.QuestionsCircleActivity2;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.staticclass.StaticClassFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	/** Chooses the tab, as its button does, and returns the fragment it shows. */
	private static Fragment tab(MainActivity main, int index) {
		// findFragmentByTag can return null until the chosen tab's fragment has been added, so the
		// tag is polled first. The parent check then shows the fragment's view sits in
		// R.id.contents and was not merely created.
		main.getmTabHost().setCurrentTab(index);
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(main.getmTabHost().getCurrentTabTag()) != null);
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getmTabHost().getCurrentTabTag());
		assertTrue(f.getView().getParent() == main.findViewById(R.id.contents));
		return f;
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.title_name)).getText().toString();
	}

	@Test
	public void tabsSwitchTheGuidesHideForGoodAndTheHelpLinkOpensItsPage() throws Exception {
		// me is put in class c2, the class the lesson is added to below, and the teacher is given
		// isAuth "Y".
		JSONObject me = server.addUser("13510000001", "abc123", "小林"), teacher = server.addUser("13510000002", "abc123", "Ms Lin");
		me.put("classesId", "c2");
		teacher.put("isAuth", "Y");
		// The lesson starts one second in the past and ends an hour ahead, so the current time
		// falls inside it.
		String tid = teacher.getString("userId"), lesson = server.addLesson("c2", tid, "Rooms", "bed and desk", System.currentTimeMillis() - 1000,
				System.currentTimeMillis() + 3600000).getString("id");
		String[] said = { "Good morning", "Open your books", "Page ten" };
		otherPhone("classesChat_sendClassesChatPrompt", "uid", tid, "senderId", tid, "scheduleId", lesson, "msgType", "1", "msgText", said[0]);
		logInAgain("13510000001", "abc123");
		// a class message is kept on the phone: the main screen asks for what came after it
		ClassroomChatMsgEntity03 kept = JSON.parseObject(otherPhone("classesChat_chatRecords", "scheduleId", lesson, "senderRole", "T", "loadSize", "1"))
				.getJSONArray("data").getObject(0, ClassroomChatMsgEntity03.class);
		// classId is set before saving, so the later count on classId = 'c2' includes this kept
		// message.
		kept.setClassId("c2");
		BaseApplication.getmDbInfor().save(kept);
		// With i = 1 and 2, the second and third lines are sent only after the first is kept, so
		// they are exactly what comes after it.
		for (int i = 1; i < 3; i++)
			otherPhone("classesChat_sendClassesChatPrompt", "uid", tid, "senderId", tid, "scheduleId", lesson, "msgType", "1", "msgText", said[i]);
		// The count is read before the activity is built, so the wait below sees a query made by
		// this screen and not one left over from logging in.
		int asked = server.calls("lastRecords_queryLastRecords");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> server.calls("lastRecords_queryLastRecords") > asked));
		// Three rows means the kept message plus the two sent after it.
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatMsgEntity03.class, "classId = 'c2'").size() == 3));

		int[] guides = { R.id.guide_staticclass_index, R.id.guide_my, R.id.guide_aboutclass };
		Class<?>[] contents = { StaticClassFragment.class, QuestionsCircleActivity2.class, AboutClassFragment.class };
		int[] titles = { R.string.classroom_chat2, R.string.my2, R.string.about_class };
		// Tabs are visited as 2, 1, 0. For each one, the fragment type and the title are checked,
		// and a single tap must hide the guide at once.
		for (int i = 2; i >= 0; i--) {
			assertTrue(contents[i].isInstance(tab(main, i)));
			assertEquals(main.getString(titles[i]), title(main));
			View guide = main.findViewById(guides[i]);
			assertEquals(View.VISIBLE, guide.getVisibility());
			guide.performClick();
			assertEquals(View.GONE, guide.getVisibility());
		}
		// With tab 0 shown last, the left_tv view is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.left_tv).getVisibility());

		tab(main, 2);
		// Tab 2 is chosen again first, because the help link is looked for by its text on the
		// screen that is showing.
		clickText(main, R.string.classhelp);
		Intent help = next(main);
		assertEquals(AboutClassHelpWebActivity.class.getName(), help.getComponent().getClassName());
		AboutClassHelpWebActivity page = Robolectric.buildActivity(AboutClassHelpWebActivity.class, help).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// The expected URL is the server base, the help path, and the stored user's id. The
		// "?&uid=" form is compared literally, so any change in how the query string is built
		// fails here.
		assertEquals(server.base() + "utt/wap/help_goLessonAppoint.do?&uid=" + BaseApplication.getRegBean().getUserId(), url);
		// Opening the URL over HTTP shows the server answers it with a 200 and a body naming the
		// page, beyond the string matching.
		HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, served.getResponseCode());
		try (InputStream in = served.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("help_goLessonAppoint"));
		}

		// the next start: every tab shows its content without its guide
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second screen is walked as 0 to 2 and no guide is tapped, so GONE here can only come
		// from what the first screen recorded.
		for (int i = 0; i < 3; i++) {
			assertTrue(contents[i].isInstance(tab(again, i)));
			assertEquals(View.GONE, again.findViewById(guides[i]).getVisibility());
		}
	}
}
