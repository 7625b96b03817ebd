/*
 * Checks the my page's question lists and the deleting of a question. Two users post in module 2
 * and answer each other, so every list has known content. Screens are built from the intents that
 * taps on the my page or the circle start, and list rows are read through CircleSteps' texts and
 * row helpers. Newest-first order shows as the second question listed before the first, and the
 * second test refreshes the all-questions tab after a new question is posted.
 */
package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionsTest extends CircleSteps {

	/**
	 * Taps an entry on the my page and builds the list screen it starts; the list fills
	 * asynchronously, so callers wait on its rows.
	 */
	private static ListView shown(MyInfoActivity02 page, int entry) {
		page.findViewById(entry).performClick();
		PublishOrAnswerQuestionActivity list = Robolectric.buildActivity(PublishOrAnswerQuestionActivity.class, next(page)).setup().get();
		return (ListView) list.findViewById(R.id.lv_my_questions);
	}

	@Test
	public void myQuestionsTheAnswersToThemAndDeletingOne() {
		logIn("13511000041", "abc123", "小米");
		String since = ask("Since", "Mine one: how do I use since?", 2);
		String sinceOrFor = ask("For", "Mine two: for or since with three years?", 2);
		logIn("13511000042", "abc123", "小麦");
		String agree = ask("Agree", "Is it right to say I am agree?", 2);
		// The second user answers the first user's first question, and the first user then answers
		// the second user's question, giving each side one answer.
		answer(since, "Since is for a point in time.");
		logInAgain("13511000041", "abc123");
		answer(agree, "Say I agree.");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInfoActivity02 page = myPage(main);
		// This user has posted two questions and answered one.
		assertEquals("2", ((TextView) page.findViewById(R.id.tv_publish_num)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_ask_answer_num)).getText().toString());
		clickText(page, R.string.my_messages);
		MyQuestionsActivity messages = Robolectric.buildActivity(MyQuestionsActivity.class, next(page)).setup().get();
		ListView toMe = (ListView) messages.findViewById(R.id.lv_my_questions);
		// Only the answer to this user's question shows under messages, with the name of the user
		// who gave it.
		assertTrue(waitFor(() -> texts(toMe, R.id.tv_content).equals(List.of("@小米:Since is for a point in time."))));
		assertEquals("小麦", texts(toMe, R.id.tv_name).get(0));
		outsideLists(messages.getWindow().getDecorView(), R.id.rb_all_questions).performClick();
		assertTrue(waitFor(() -> texts(toMe, R.id.tv_content).equals(List.of("Mine two: for or since with three years?", "Mine one: how do I use since?"))));

		Intent direct = new Intent(RuntimeEnvironment.getApplication(), MyQuestionsActivity02.class);
		MyQuestionsActivity02 mine = Robolectric.buildActivity(MyQuestionsActivity02.class, direct).setup().get();
		ListView mineList = (ListView) mine.findViewById(R.id.lv_my_questions);
		// it asks for all my questions and for the answers to me at once; either reply may come last
		assertTrue(waitFor(() -> ReflectionHelpers.getField(mine, "list") != null && ReflectionHelpers.getField(mine, "listCustomization") != null));
		outsideLists(mine.getWindow().getDecorView(), R.id.rb_customization_questions).performClick();
		// Tab switches show the stored lists at once, so no wait is needed here.
		assertEquals(List.of("@小米:Since is for a point in time."), texts(mineList, R.id.tv_content));
		outsideLists(mine.getWindow().getDecorView(), R.id.rb_all_questions).performClick();
		assertEquals(List.of("Mine two: for or since with three years?", "Mine one: how do I use since?"), texts(mineList, R.id.tv_content));

		ListView asked = shown(page, R.id.ll_publish);
		assertTrue(waitFor(() -> texts(asked, R.id.tv_content).equals(List.of("Mine two: for or since with three years?", "Mine one: how do I use since?"))));
		ListView answered = shown(page, R.id.ll_ask_answer);
		// The answered list shows the questions this user answered, here the other user's one
		// question.
		assertTrue(waitFor(() -> texts(answered, R.id.tv_content).equals(List.of("Is it right to say I am agree?"))));

		ListView circle = QuestionCircleTest.circleTab(main);
		// The circle list has two headers; the one at adapter position 1 holds the module buttons.
		assertTrue(waitFor(() -> circle.getHeaderViewsCount() == 2));
		circle.getAdapter().getView(1, null, circle).findViewById(R.id.rb_all_questions).performClick();
		QuestionNextPageActivity module = Robolectric.buildActivity(QuestionNextPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView speaking = (ListView) module.findViewById(R.id.lv_questions_circle);
		assertTrue(waitFor(() -> texts(speaking, R.id.tv_content).contains("Mine two: for or since with three years?")));
		// The delete control shows only on rows of the user's own questions.
		assertEquals("only mine can be deleted", View.GONE, row(speaking, R.id.tv_content, "Is it right to say I am agree?").findViewById(R.id.tv_del).getVisibility());
		View del = row(speaking, R.id.tv_content, "Mine two: for or since with three years?").findViewById(R.id.tv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// Deleting asks for confirmation, and the dialog's sure button sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(waitFor(() -> !texts(speaking, R.id.tv_content).contains("Mine two: for or since with three years?")));
		// The question is gone from the server, from the published list opened afresh, and from
		// the module list.
		assertNull(heldAsk(sinceOrFor));
		ListView askedNow = shown(page, R.id.ll_publish);
		assertTrue(waitFor(() -> texts(askedNow, R.id.tv_content).equals(List.of("Mine one: how do I use since?"))));
		assertFalse(texts(speaking, R.id.tv_content).contains("Mine two: for or since with three years?"));
	}

	@Test
	public void pullingTheAllQuestionsTabRefreshesMyQuestions() {
		logIn("13511000043", "abc123", "小麻");
		ask("First", "Mine first: on or in the bus?", 2);
		MyQuestionsActivity messages = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.lv_my_questions);
		// The all-questions tab fills only once listCustomization is set; after that, onRefresh
		// reloads it so the new question comes first.
		assertTrue(waitFor(() -> ReflectionHelpers.getField(messages, "listCustomization") != null));
		outsideLists(messages.getWindow().getDecorView(), R.id.rb_all_questions).performClick();
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).equals(List.of("Mine first: on or in the bus?"))));
		ask("Second", "Mine second: at night or in the night?", 2);
		messages.onRefresh();
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).equals(List.of("Mine second: at night or in the night?", "Mine first: on or in the bus?"))));
	}
}
