/*
 * Drives the question-asking screens end to end under Robolectric and checks both what the test
 * server stores and what the lists show afterward. The first test goes from the circle tab through
 * a module's question page to the create screen. There it attaches a recorded voice file and a
 * picked photo, and shows that a send which first fails stores nothing until a later tap. The
 * second test asks about two class chat messages and then finds both listed newest first. Login,
 * typing, waiting, toast and server queries come from the inherited CircleSteps base.
 */
package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest extends CircleSteps {

	/** The bytes the server gives for a stored path. */
	static byte[] download(String path) throws Exception {
		// Joins the server's download prefix and the stored path into one URL and reads the whole
		// body. try-with-resources closes the stream even when the read throws, and any failure
		// reaches the test as an exception.
		try (InputStream in = new URL(server.downloadPrefix() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void askWithTextVoiceAndPictureFromAModuleAndSeeItThere() throws Exception {
		logIn("13511000011", "abc123", "小白");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView circle = QuestionCircleTest.circleTab(main);
		// Position 1 below is the second header, so the view is read only once both headers are in
		// place.
		assertTrue(waitFor(() -> circle.getHeaderViewsCount() == 2));
		circle.getAdapter().getView(1, null, circle).findViewById(R.id.rb_customization_questions).performClick();
		QuestionNextPageActivity page = Robolectric.buildActivity(QuestionNextPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.right_tv).performClick();
		// Taken as a started-for-result intent so the same intent can carry the create screen's
		// result back to the page at the end.
		Intent create = shadowOf(page).getNextStartedActivityForResult().intent;
		CreateMyQuestionActivity ask = Robolectric.buildActivity(CreateMyQuestionActivity.class, create).setup().get();

		// A baseline count, so later comparisons count only the create calls made by this test.
		int asked = server.calls("askcircle_createAskQuestion");
		type(ask, R.id.et_ask_content, "What does 'look up to' mean in a sentence?");
		ask.findViewById(R.id.right_tv).performClick();
		// With content but no title, the send is refused by a toast and no create call reaches the
		// server, as the next line checks.
		assertEquals("请输入主题后再提交", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, server.calls("askcircle_createAskQuestion"));

		type(ask, R.id.et_ask_title, "Phrasal verbs");
		byte[] sound = "the voice of xiaobai".getBytes(StandardCharsets.UTF_8);
		ask.findViewById(R.id.btn_record).performClick();
		View button = ask.findViewById(R.id.btn_sendrecord);
		// The press starts recording into targetPath. The test writes known bytes to that same
		// file itself, so the stored voice can later be compared byte for byte.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Files.write(new File(Constants.CHAT_VOICE_PATH + ask.targetPath).toPath(), sound);
		long start = System.currentTimeMillis();
		// The result of waitFor is ignored because it is used here only as a pause of about 50 ms
		// between press and release.
		waitFor(() -> System.currentTimeMillis() > start + 50);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Although the press lasted about 50 ms, the screen reports a length of 1, which the
		// stored askPlayLength "1" matches below.
		assertEquals("1\"", ((TextView) ask.findViewById(R.id.tv_status_ask)).getText().toString());

		ask.findViewById(R.id.btn_send_img).performClick();
		ask.findViewById(R.id.iv_add_photo).performClick();
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blackboard.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40×30 PNG written to the cache directory; its file URI is then returned as the
			// result of the pick.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// the first send finds no server; the loading dialog's retry sends the question with both its files or not at all
		Constants.IP = "http://127.0.0.1:1/";
		ask.findViewById(R.id.right_tv).performClick();
		// shownRetry gives the loading dialog's retry view, or null while no such dialog shows.
		assertTrue(waitFor(() -> shownRetry() != null));
		View retry = shownRetry();
		Constants.IP = server.base();
		retry.performClick();
		// The wait ends either when the screen finishes or when a retry view different from the
		// first one appears, so it cannot stop at once on the old dialog.
		assertTrue(waitFor(() -> ask.isFinishing() || shownRetry() != null && shownRetry() != retry));
		assertEquals(asked, server.calls("askcircle_createAskQuestion"));

		// a moment later (a second tap within one is refused) the user sends again
		SystemClock.sleep(1100);
		ask.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(ask::isFinishing));
		// 202 is the result code the screen finishes with; it is handed back to the question page
		// further down.
		assertEquals(202, shadowOf(ask).getResultCode());
		List<JSONObject> held = held("questions", "asks");
		// The last held record is taken as the one this test just created.
		JSONObject stored = held.get(held.size() - 1);
		assertEquals("Phrasal verbs", stored.getString("title"));
		assertEquals("3", stored.getString("moduleId"));
		assertEquals("1", stored.getString("askPlayLength"));
		// The voice must come back byte for byte; the image is only checked for a .png path and a
		// non-empty body.
		assertArrayEquals(sound, download(stored.getString("askVoiceUrl")));
		assertTrue(stored.getString("askImgUrl").endsWith(".png") && download(stored.getString("askImgUrl")).length > 0);

		// Delivers the result to the page with the very intent that started the create screen,
		// which brings the new question into its list.
		shadowOf(page).receiveResult(create, 202, shadowOf(ask).getResultIntent());
		ListView list = (ListView) page.findViewById(R.id.lv_questions_circle);
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).contains("What does 'look up to' mean in a sentence?")));
		assertEquals("Phrasal verbs", texts(list, R.id.tv_title).get(0));
	}

	@Test
	public void askAboutClassChatMessagesThenFindThemAmongTheClassQuestions() {
		logIn("13511000012", "abc123", "小黑");
		String[][] messages = { { "77", "Repeat after me: thirty-three", "How do I say thirty-three clearly?" },
				{ "78", "Three trees", "Is the th in three the same as in the?" } };
		int asked = server.calls("askcircle_createAskQuestion");
		for (String[] m : messages) {
			// fastjson accepts the single-quoted values and bare keys here. None of the texts
			// contains a single quote, which would end a value early.
			ClassroomChatMsgEntity03 said = JSON.parseObject("{msgId:'" + m[0] + "',msgType:'1',msgText:'" + m[1] + "',senderId:'1',sendTime:'1700000000000'}",
					ClassroomChatMsgEntity03.class);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateChatAskActivity.class).putExtra("courseId", "course-511")
					.putExtra("msgEntity", said);
			CreateChatAskActivity ask = Robolectric.buildActivity(CreateChatAskActivity.class, intent).setup().get();
			ask.findViewById(R.id.right_tv).performClick();
			// The send is refused first with empty content, before the text is typed.
			assertEquals("请输入内容后再提交", ShadowToast.getTextOfLatestToast());
			type(ask, R.id.et_ask_content, m[2]);
			ask.findViewById(R.id.right_tv).performClick();
			assertTrue(waitFor(ask::isFinishing));
			assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		}
		// Exactly one create call per message.
		assertEquals(asked + 2, server.calls("askcircle_createAskQuestion"));
		List<JSONObject> held = held("questions", "asks");
		assertEquals("78", held.get(held.size() - 1).getString("classesChatId"));

		// scheduleId uses the same course id the asks were sent with, so the list holds the two
		// questions just made.
		Intent schedule = new Intent(RuntimeEnvironment.getApplication(), ScheduleQuestionsActivity.class).putExtra("scheduleId", "course-511");
		ScheduleQuestionsActivity questions = Robolectric.buildActivity(ScheduleQuestionsActivity.class, schedule).setup().get();
		ListView list = (ListView) questions.findViewById(R.id.lv_my_questions);
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).size() == 2));
		// Newest first: the question about the second message comes before the first.
		assertEquals(List.of(messages[1][2], messages[0][2]), texts(list, R.id.tv_content));
	}
}
