/*
 * Checks the circle tab of the main screen: the newest questions across modules, a banner slide
 * that opens a web page, and a module page that loads its questions in pages. Seven questions go
 * to module 2 and one, the newest, to module 3. A banner is added to the server's banner list and
 * removed in a finally block, so later tests that share the server do not see it.
 */
package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.aboutclass.AboutClassBannerWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionCircleTest extends CircleSteps {

	/** The circle tab of a new main screen; returns its question list once it shows. */
	static ListView circleTab(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The tab's content is built only after the switch, so the test looks for the list id
		// until it appears.
		assertTrue(waitFor(() -> main.findViewById(R.id.lv_questions_circle) != null));
		return (ListView) main.findViewById(R.id.lv_questions_circle);
	}

	@Test
	public void circleHomeShowsTheNewestQuestionsTheBannerAndTheModules() {
		logIn("13511000001", "abc123", "小安");
		ask("Past tense", "How do I use the past tense of go?", 2);
		for (int i = 1; i <= 6; i++)
			ask("Speaking " + i, "Speaking question number " + i, 2);
		ask("Articles", "When is it a and when is it an?", 3);
		// This is the server's own list, so the added banner shows in the app until it is removed
		// below.
		JSONArray banners = held("accounts", "banners");
		JSONObject banner = new JSONObject();
		banner.put("pic", "upload/banner.png");
		banner.put("url", server.base() + "utt/wap/banner.html");
		banners.add(banner);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView list = circleTab(main);
			assertTrue(waitFor(() -> texts(list, R.id.tv_content).contains("When is it a and when is it an?")));
			assertEquals("newest first", "When is it a and when is it an?", texts(list, R.id.tv_content).get(0));
			assertTrue(texts(list, R.id.tv_content).contains("How do I use the past tense of go?"));

			// The header at adapter position 1 holds the banner slides and the module buttons.
			View header = list.getAdapter().getView(1, null, list);
			ViewGroup slides = (ViewGroup) header.findViewById(R.id.slidingLayout);
			// There is one slide for the one banner; tapping it starts the web screen with the
			// banner's url as "path".
			assertTrue(waitFor(() -> slides.getChildCount() == 1));
			slides.getChildAt(0).performClick();
			Intent web = shadowOf(main).getNextStartedActivity();
			assertEquals(AboutClassBannerWebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(banner.getString("url"), web.getStringExtra("path"));

			header.findViewById(R.id.rb_all_questions).performClick();
			Intent module = shadowOf(main).getNextStartedActivity();
			assertEquals(QuestionNextPageActivity.class.getName(), module.getComponent().getClassName());
			QuestionNextPageActivity page = Robolectric.buildActivity(QuestionNextPageActivity.class, module).setup().get();
			ListView speaking = (ListView) page.findViewById(R.id.lv_questions_circle);
			assertTrue(waitFor(() -> texts(speaking, R.id.tv_content).contains("Speaking question number 6")));
			// Module 2 holds seven questions and a page holds six, so this page shows the six
			// speaking questions, the newest. The oldest, past-tense question waits for the next
			// page, and module 3's question never shows.
			assertEquals(6, texts(speaking, R.id.tv_content).size());
			assertFalse(texts(speaking, R.id.tv_content).contains("When is it a and when is it an?"));
			assertFalse(texts(speaking, R.id.tv_content).contains("How do I use the past tense of go?"));
			// Tapping the footer loads the next page, which holds the seventh question.
			loadMore(speaking);
			assertTrue(waitFor(() -> texts(speaking, R.id.tv_content).contains("How do I use the past tense of go?")));
		} finally {
			banners.remove(banner);
		}
	}
}
