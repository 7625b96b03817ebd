/*
 * Tests the question-circle list fragment while it runs in a bare FragmentActivity instead of
 * inside MainActivity. It covers the all and waiting-for-answer tabs, opening a question, and
 * searching by a typed word, which hands over to FindQuestionActivity. Questions are created
 * through CircleSteps helpers before the fragment is added, so its first load already holds them.
 */
package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnhostedListAndFindTest extends CircleSteps {

	/** QuestionsCircleActivity in a plain FragmentActivity, as a tab host would hold it (its code reads MainActivity's title bar). */
	private static QuestionsCircleActivity hosted() {
		// The built activity is not kept; creating it is all this line is for.
		Robolectric.buildActivity(MainActivity.class).setup();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		QuestionsCircleActivity list = new QuestionsCircleActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		// Running the pending transaction now gives the fragment its view before the caller reads
		// getView; a plain commit would leave that for later.
		host.getSupportFragmentManager().executePendingTransactions();
		return list;
	}

	@Test
	public void theUnhostedListShowsAllAndUnansweredQuestionsAndOpensOne() {
		logIn("13511000031", "abc123", "小周");
		String answered = ask("Prepositions", "Which preposition goes with interested?", 3);
		ask("Adjectives", "Is interesting an adjective or a verb?", 3);
		answer(answered, "Interested in.");
		QuestionsCircleActivity fragment = hosted();
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv_questions_circle);
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).size() > 0));
		// The newest question comes first; only the first two rows are compared, so any further
		// rows do not affect the test.
		assertEquals(List.of("Is interesting an adjective or a verb?", "Which preposition goes with interested?"), texts(list, R.id.tv_content).subList(0, 2));
		// The second row, the question asked first, shows its one answer.
		assertEquals("1", texts(list, R.id.tv_answersCount).get(1));

		outsideLists(fragment.getView(), R.id.rb_waiting_answer_questions).performClick();
		// The waiting tab drops the answered question once its reload arrives.
		assertTrue(waitFor(() -> !texts(list, R.id.tv_content).contains("Which preposition goes with interested?")));
		assertTrue(texts(list, R.id.tv_content).contains("Is interesting an adjective or a verb?"));

		row(list, R.id.tv_content, "Is interesting an adjective or a verb?").performClick();
		Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
		// heldAskId looks the id up in the server's records by the question's text.
		assertEquals(heldAskId("Is interesting an adjective or a verb?"), open.getStringExtra("askId"));
	}

	@Test
	public void findQuestionsByAWordTypedInTheCircle() {
		logIn("13511000032", "abc123", "小吴");
		ask("Gerunds", "Do I say enjoy to swim or enjoy swimming?", 2);
		ask("Swim", "What is the past tense of SWIM?", 2);
		ask("Colours", "Colour or color?", 2);
		QuestionsCircleActivity fragment = hosted();
		EditText word = (EditText) fragment.getView().findViewById(R.id.mobile_et);
		// The word is padded with spaces and in lower case, yet it matches both questions
		// containing swim, one of them in capitals, and not the third question.
		word.setText(" swim ");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent find = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(FindQuestionActivity.class.getName(), find.getComponent().getClassName());

		FindQuestionActivity search = Robolectric.buildActivity(FindQuestionActivity.class, find).setup().get();
		ListView found = (ListView) search.findViewById(R.id.lv_my_questions);
		assertTrue(waitFor(() -> texts(found, R.id.tv_content).size() >= 2));
		assertEquals(List.of("What is the past tense of SWIM?", "Do I say enjoy to swim or enjoy swimming?"), texts(found, R.id.tv_content).subList(0, 2));
		assertFalse(texts(found, R.id.tv_content).contains("Colour or color?"));

		type(search, R.id.mobile_et, "no such word zzz");
		((EditText) search.findViewById(R.id.mobile_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A word found nowhere empties the list, so each search replaces the rows rather than
		// adding to them.
		assertTrue(waitFor(() -> texts(found, R.id.tv_content).isEmpty()));
		type(search, R.id.mobile_et, "colour");
		((EditText) search.findViewById(R.id.mobile_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "colour" finds the question whose text starts with "Colour", so matching ignores case
		// here as well.
		assertTrue(waitFor(() -> texts(found, R.id.tv_content).equals(List.of("Colour or color?"))));
	}
}
