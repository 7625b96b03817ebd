/*
 * Drives the lesson feature end to end under Robolectric against the test server. It covers the
 * catalogue on the main screen, a subject's unit list, the lesson screen with its sentence audio,
 * reading scores and progress, and asking a question about a read sentence. The static helpers
 * walk the user's path through these screens and are shared with LessonRulesTest in the same
 * package. Each step waits on the UI or the local database with waitFor, and server state is
 * checked through its call counts and user records.
 */
package com.weltaren.android.utt.ui.staticclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechEvaluator;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.CreateChatAskForStaticClassActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategory;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.utils.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonTest extends AppTestSupport {

	/** The shown view under root that holds a text view with the text, or null. */
	static View with(View root, String text) {
		// Hidden views and their children are skipped, so collapsed rows never match. The search
		// is depth first, and a match is exact. On a match below root it returns root's direct
		// child that holds it, so on a ListView it gives the whole row: with(list, "Hello")
		// returns the row whose text view reads exactly Hello, not the row of "Hello, nice to meet
		// you.".
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (with(((ViewGroup) root).getChildAt(i), text) != null)
					return ((ViewGroup) root).getChildAt(i);
		return null;
	}

	/** The catalogue on the lesson tab, once every scene's subjects and units are stored. */
	static ListView catalogue(MainActivity main) {
		// After switching to the lesson tab, waits for twelve stored records, the two scene rows
		// and the second scene's two grid tiles, so later lookups see the whole catalogue.
		main.getmTabHost().setCurrentTab(0);
		ListView list = (ListView) main.findViewById(R.id.StaticClassListView);
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(StaticClassCategoryChild.class).size() == 12
				&& list.getChildCount() == 2 && ((GridView) list.getChildAt(1).findViewById(R.id.gdview)).getChildCount() == 2));
		return list;
	}

	@Test
	public void theCatalogueShowsScenesAndSubjectsAndLeadsToAnOpenUnit() {
		logIn("13510000002", "abc123", "小林");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = catalogue(main);
		// Two scenes are stored, matching the two catalogue rows.
		assertEquals(2, BaseApplication.getmDbInfor().findAll(StaticClassCategory.class).size());

		// three subjects: the first as a tile of its own, the others in the grid
		View daily = list.getChildAt(0);
		assertEquals("日常生活", text(daily, R.id.staticclass_index_titletxt));
		assertEquals("问候", text(daily, R.id.listfirstitem_cntxt));
		assertEquals("0/2", text(daily, R.id.listfirstitem_numtxt));
		assertEquals(View.GONE, daily.findViewById(R.id.listfirstitem_img_lock).getVisibility());
		GridView grid = (GridView) daily.findViewById(R.id.gdview);
		View shopping = with(grid, "购物");
		assertEquals("0/2", text(shopping, R.id.Grid_item_numtxt));
		assertEquals(View.VISIBLE, shopping.findViewById(R.id.Grid_item_img_lock).getVisibility());
		assertFalse(shopping.isClickable());
		assertNotNull(with(grid, "餐厅"));
		// two subjects: both in the grid, both locked until the units before them are passed
		View travel = list.getChildAt(1);
		assertEquals("旅行出行", text(travel, R.id.staticclass_index_titletxt));
		// The second scene hides its first tile, so both of its subjects sit in the grid, locked.
		assertEquals(View.GONE, travel.findViewById(R.id.listfirstitem).getVisibility());
		assertFalse(with(travel.findViewById(R.id.gdview), "机场").isClickable());

		daily.findViewById(R.id.listfirstitem).performClick();
		// next gives the intent that the click started, and the unit list is then built from it by
		// hand.
		Intent units = next(main);
		assertEquals(StaticClassSecondActivity.class.getName(), units.getComponent().getClassName());
		StaticClassSecondActivity second = Robolectric.buildActivity(StaticClassSecondActivity.class, units).setup().get();
		assertEquals("问候", text(second.getWindow().getDecorView(), R.id.theme));
		ListView unitList = (ListView) second.findViewById(R.id.staticclass_second_listview);
		assertTrue(waitFor(() -> with(unitList, "自我介绍") != null));
		// The first unit shows 1/2 and its English title; the second is locked, and its start
		// button ignores clicks.
		View hello = with(unitList, "见面问好");
		assertEquals("1/2", text(hello, R.id.staticclass_second_numtxt));
		assertEquals("Saying hello", text(hello, R.id.staticclass_second_entxt));
		View intro = with(unitList, "自我介绍");
		assertEquals(View.VISIBLE, intro.findViewById(R.id.staticclass_second_lock).getVisibility());
		assertFalse(intro.findViewById(R.id.staticclass_second_rbtn).isClickable());

		hello.findViewById(R.id.staticclass_second_rbtn).performClick();
		Intent lesson = next(second);
		assertEquals(StaticClassThirdActivity.class.getName(), lesson.getComponent().getClassName());
		// The lesson screen learns its unit from the id extra, 111 here, the same extra
		// LessonRulesTest.unit sets.
		assertEquals(111, lesson.getIntExtra("id", 0));
	}

	/** From the lesson tab to the first unit's screen, as a user goes. */
	private static ActivityController<StaticClassSecondActivity> greetings() {
		// Returns the controller rather than the activity, so a test can pause and resume the unit
		// list.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		catalogue(main).getChildAt(0).findViewById(R.id.listfirstitem).performClick();
		return Robolectric.buildActivity(StaticClassSecondActivity.class, next(main)).setup();
	}

	static StaticClassThirdActivity openUnit(StaticClassSecondActivity units, String title) {
		// Waits for the unit's row and fails if its start button is not clickable, which means the
		// unit is locked; then builds the lesson screen from the intent the click starts.
		ListView list = (ListView) units.findViewById(R.id.staticclass_second_listview);
		assertTrue(waitFor(() -> with(list, title) != null));
		View start = with(list, title).findViewById(R.id.staticclass_second_rbtn);
		assertTrue(start.isClickable());
		start.performClick();
		return Robolectric.buildActivity(StaticClassThirdActivity.class, next(units)).setup().get();
	}

	static ListView sentences(StaticClassThirdActivity lesson, String last) {
		// Waits until the row of the sentence given as last exists, as the sign that the unit's
		// sentences have loaded.
		ListView list = (ListView) lesson.findViewById(R.id.staticclass_third_listview);
		assertTrue(waitFor(() -> with(list, last) != null));
		return list;
	}

	/** Opens the sentence's row, reads it aloud (the scoring service gives score) and waits for its badge. */
	static String read(ListView list, String sentence, float score) {
		// The first click opens the row so its check button can be used. The check button is then
		// clicked twice, with the main looper idled in between: the two clicks bracket one
		// reading, and idling lets the work posted by the first click run before the second.
		with(list, sentence).performClick();
		// Sets the score the evaluator reports for this reading.
		SpeechEvaluator.score = score;
		with(list, sentence).findViewById(R.id.staticclass_third_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		with(list, sentence).findViewById(R.id.staticclass_third_check).performClick();
		// The badge is the score times 20, truncated: 4.0 gives 80, 1.5 gives 30 and 4.5 gives 90.
		String badge = String.valueOf((int) (score * 20));
		assertTrue(waitFor(() -> badge.equals(text(with(list, sentence), R.id.staticclass_third_passimg))));
		// Returns the unit's progress text, read from the whole window because the progress bar is
		// outside the list.
		return text(list.getRootView(), R.id.staticclass_third_ProgressBar_txt);
	}

	/** The dialog that tells a unit is passed, once it shows. */
	static Dialog passed() {
		// Waits for the latest dialog to be showing and to hold the sure button, which tells the
		// pass dialog apart from any other dialog.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aLessonPlaysItsSentencesScoresTheReadingAndKeepsTheProgress() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every media source reports a length of 2000 ms, and each created player's shadow is kept
		// so the test can check the latest one's state and source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		logIn("13510000003", "abc123", "小周");
		ActivityController<StaticClassSecondActivity> units = greetings();
		StaticClassThirdActivity lesson = openUnit(units.get(), "见面问好");
		ListView list = sentences(lesson, "I am fine, thank you.");
		assertEquals(View.VISIBLE, with(list, "Hello").findViewById(R.id.staticclass_third_splitlinear).getVisibility());
		lesson.findViewById(R.id.guide_staticclassthird).performClick();

		// each sentence's audio comes from the server and plays when its row is opened
		for (int id = 11102; id <= 11104; id++) {
			// Sentences 11102 to 11104 each download to the lesson folder under the voice path;
			// the local file must reach the served length, which must exceed 44 bytes, and match
			// it byte for byte.
			File local = new File(Constants.CHAT_VOICE_PATH + "lesson/" + id + ".wav");
			try (InputStream in = new URL(server.downloadPrefix() + "lesson/" + id + ".wav").openStream()) {
				byte[] served = in.readAllBytes();
				assertTrue(served.length > 44 && waitFor(() -> local.length() == served.length));
				assertTrue(Arrays.equals(served, Files.readAllBytes(local.toPath())));
			}
		}
		// The play button turns clickable once the audio is ready; opening the row then starts a
		// player on 11103's local file and swaps the button's image for an animation.
		assertTrue(waitFor(() -> with(list, "How are you today?").findViewById(R.id.staticclass_third_playbtn).isClickable()));
		with(list, "How are you today?").performClick();
		assertTrue(waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED));
		assertEquals(DataSource.toDataSource(Constants.CHAT_VOICE_PATH + "lesson/11103.wav"), players.get(players.size() - 1).getDataSource());
		assertTrue(((ImageView) with(list, "How are you today?").findViewById(R.id.staticclass_third_playbtn)).getDrawable() instanceof AnimationDrawable);

		// two good readings pass the unit (average 56 of 100); a poor one does not count
		assertEquals("26", read(list, "Hello, nice to meet you.", 4.0f));
		assertEquals("26", read(list, "How are you today?", 1.5f));
		assertEquals("56", read(list, "I am fine, thank you.", 4.5f));
		Dialog passed = passed();
		assertEquals(lesson.getString(R.string.congratulations), text(passed.getWindow().getDecorView(), R.id.appTitle));
		// Passing shows a +10 toast, and this user's server score becomes 15.
		assertEquals("+10  U", text(ShadowToast.getLatestToast().getView(), R.id.tv_score));
		assertEquals(15, server.user("13510000003").getIntValue("score"));
		passed.findViewById(R.id.cancel).performClick();

		// opened again: the scores and the progress are there, and the next unit is open
		lesson.findViewById(R.id.staticclass_third_close).performClick();
		assertTrue(lesson.isFinishing());
		units.pause().resume();
		// Submit calls are counted before the unit is reopened, so the wait below shows that
		// reopening sends the progress again.
		int submits = server.calls("staticLesson_submitProgress");
		StaticClassThirdActivity again = openUnit(units.get(), "见面问好");
		ListView list2 = sentences(again, "I am fine, thank you.");
		assertEquals("56", text(again.getWindow().getDecorView(), R.id.staticclass_third_ProgressBar_txt));
		assertTrue(waitFor(() -> server.calls("staticLesson_submitProgress") > submits));
		// The stored badges come back when the unit is reopened, including the 30 that did not
		// count.
		assertEquals("80", text(with(list2, "Hello, nice to meet you."), R.id.staticclass_third_passimg));
		assertEquals("30", text(with(list2, "How are you today?"), R.id.staticclass_third_passimg));
		// openUnit asserts that the start button is clickable, so this shows the next unit is now
		// open.
		sentences(openUnit(units.get(), "自我介绍"), "I come from Beijing.");
		// the progress was sent again; the unit earned its points once
		assertEquals(15, server.user("13510000003").getIntValue("score"));
	}

	@Test
	public void aReadSentenceCanBeAskedAboutAndTheQuestionShowsInTheCircle() throws Exception {
		logIn("13510500001", "abc123", "小郑");
		StaticClassThirdActivity lesson = openUnit(greetings().get(), "见面问好");
		ListView list = sentences(lesson, "How are you today?");
		String sentence = "How are you today?";
		with(list, sentence).performClick();
		// Before any reading, the ask button is hidden.
		assertEquals(View.GONE, with(list, sentence).findViewById(R.id.staticclass_third_askbtn).getVisibility());

		// a follow-reading: the microphone writes where the app told the scoring service to keep it
		byte[] spoken = "how are you today, as xiaozheng said it".getBytes(StandardCharsets.UTF_8);
		SpeechEvaluator.score = 3.0f;
		with(list, sentence).findViewById(R.id.staticclass_third_check).performClick();
		// The evaluator's params map holds the path the app gave for the recording; the test
		// writes the spoken bytes there as the microphone would.
		Map<String, String> params = ReflectionHelpers.getField(SpeechEvaluator.createEvaluator(lesson, null), "params");
		File recording = new File(params.get("ise_audio_path"));
		recording.getParentFile().mkdirs();
		Files.write(recording.toPath(), spoken);
		shadowOf(Looper.getMainLooper()).idle();
		with(list, sentence).findViewById(R.id.staticclass_third_check).performClick();
		// A score of 3.0 gives a badge of 60, after which the ask button shows.
		assertTrue(waitFor(() -> "60".equals(text(with(list, sentence), R.id.staticclass_third_passimg))));
		View askButton = with(list, sentence).findViewById(R.id.staticclass_third_askbtn);
		assertEquals(View.VISIBLE, askButton.getVisibility());
		askButton.performClick();
		Intent intent = next(lesson);
		assertEquals(CreateChatAskForStaticClassActivity.class.getName(), intent.getComponent().getClassName());
		// The ask screen gets the sentence id as msgid and the sentence record as msgEntity; the
		// recording path is the follow-read folder, then the user id and msgid, then .pcm.
		int msgid = intent.getIntExtra("msgid", 0);
		StaticClassCategoryThird row = (StaticClassCategoryThird) intent.getSerializableExtra("msgEntity");
		assertEquals(sentence, row.getEnText());
		assertEquals(Constants.CHAT_FOLLOWREAD_PATH + server.user("13510500001").getString("userId") + msgid + ".pcm", recording.getPath());

		// the sentence's voice shows with its length; an empty question is refused
		CreateChatAskForStaticClassActivity ask = Robolectric.buildActivity(CreateChatAskForStaticClassActivity.class, intent).setup().get();
		// The ask screen shows the sentence's play length followed by a double quote mark.
		assertEquals(row.getPlayLength() + "\"", text(ask.getWindow().getDecorView(), R.id.tv_status_ask));
		int asked = server.calls("askcircle_createAskQuestion");
		// Submitting with no text gives a toast and keeps the screen open.
		ask.findViewById(R.id.right_tv).performClick();
		assertEquals("请输入内容后再提交", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());

		// a question in words and in the user's own voice
		String question = "Can I answer How are you today with just fine?";
		type(ask, R.id.et_ask_content, question);
		// btn_record switches to voice input. Holding btn_sendrecord records into the file named
		// by targetPath, which the test fills with the same bytes, and the wait keeps the hold
		// longer than 50 ms before release.
		ask.findViewById(R.id.btn_record).performClick();
		View hold = ask.findViewById(R.id.btn_sendrecord);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Files.write(new File(Constants.CHAT_VOICE_PATH + ReflectionHelpers.getField(ask, "targetPath")).toPath(), spoken);
		long start = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > start + 50);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// A successful submit finishes the screen after exactly one createAskQuestion call.
		ask.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(ask::isFinishing));
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		assertEquals(asked + 1, server.calls("askcircle_createAskQuestion"));
		List<JSONObject> asks = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "questions"), "asks");
		// The last question the server holds is the one just sent, with its text, moduleId, the
		// sentence id as staticCourseId, a play length of 1 and an uploaded voice that downloads
		// with the same bytes.
		JSONObject held = asks.get(asks.size() - 1);
		assertEquals(question, held.getString("content"));
		assertEquals("6", held.getString("moduleId"));
		assertEquals(String.valueOf(msgid), held.getString("staticCourseId"));
		assertEquals("1", held.getString("askPlayLength"));
		try (InputStream in = new URL(server.downloadPrefix() + held.getString("askVoiceUrl")).openStream()) {
			assertTrue(Arrays.equals(spoken, in.readAllBytes()));
		}

		// read back: the question circle shows it first, with its voice
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 1 is the question circle, whose list view may appear only after the tab has loaded.
		main.getmTabHost().setCurrentTab(1);
		assertTrue(waitFor(() -> main.findViewById(R.id.lv_questions_circle) != null));
		ListView circle = (ListView) main.findViewById(R.id.lv_questions_circle);
		// The first row after the headers, built through the adapter, must be the new question,
		// and it shows a voice length of 1.
		assertTrue(waitFor(() -> circle.getAdapter() != null && circle.getAdapter().getCount() > circle.getHeaderViewsCount() + circle.getFooterViewsCount()
				&& question.equals(text(circle.getAdapter().getView(circle.getHeaderViewsCount(), null, circle), R.id.tv_content))));
		View first = circle.getAdapter().getView(circle.getHeaderViewsCount(), null, circle);
		assertEquals("1\"", text(first, R.id.tv_status_ask));
	}
}
