/*
 * Drives the lesson screens under Robolectric against the test server to check rules that cut
 * across units. A unit opens only after the ones before it are passed, and passing the last unit
 * of a subject opens the next subject. The catalogue built on a later start shows the server's
 * record of progress, and study actions are sent in batches in which a repeated action scores only
 * once. Each test logs in as its own user, so the score checks on the server are kept apart.
 */
package com.weltaren.android.utt.ui.staticclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.utils.calculate.CalculateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonRulesTest extends AppTestSupport {

	/**
	 * Starts the lesson screen for a unit id directly, skipping the catalogue and its lock icons,
	 * so the lesson screen's own check of the unit's turn is what gets tested.
	 */
	private static StaticClassThirdActivity unit(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticClassThirdActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(StaticClassThirdActivity.class, intent).setup().get();
	}

	/**
	 * Reads the stored record with this id from the local database; get(0) throws if the catalogue
	 * has not stored it yet, so callers run only after LessonTest.catalogue has waited for it.
	 */
	private static StaticClassCategoryChild child(int id) {
		return BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "id = " + id).get(0);
	}

	@Test
	public void unitsOpenInOrderAcrossSubjectsAndTheCatalogueFollowsTheServer() {
		logIn("13510000021", "abc123", "小郑");
		// Waits until the whole catalogue is in the local database; the unit and child lookups
		// below depend on it.
		LessonTest.catalogue(Robolectric.buildActivity(MainActivity.class).setup().get());

		// a unit whose turn has not come is refused
		StaticClassThirdActivity locked = unit(121);
		// Unit 121 is the first of a later subject, so the screen shows the refusal toast and no
		// sentence rows.
		assertTrue(waitFor(() -> "请先通过前面的单元".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(LessonTest.with(locked.findViewById(R.id.staticclass_third_listview), "Where is the milk?"));

		// Two of unit 111's three sentences, read at 4.0 for a badge of 80 each, are enough to
		// pass it; cancel closes the dialog, and unit 112 is then marked open.
		ListView first = LessonTest.sentences(unit(111), "I am fine, thank you.");
		LessonTest.read(first, "Hello, nice to meet you.", 4.0f);
		LessonTest.read(first, "I am fine, thank you.", 4.0f);
		LessonTest.passed().findViewById(R.id.cancel).performClick();
		assertEquals("Y", child(112).getIsPass());

		// the last unit of a subject opens the first of the next subject, and "next" goes there
		StaticClassThirdActivity second = unit(112);
		ListView list = LessonTest.sentences(second, "I come from Beijing.");
		LessonTest.read(list, "My name is Li Ming.", 3.0f);
		// Both sentences of unit 112, read at 3.0, give a badge of 60 each, so the progress reads
		// 60.
		assertEquals("60", LessonTest.read(list, "I come from Beijing.", 3.0f));
		// Sure is the dialog's next button: it marks unit 121 and the record with id 12 open, then
		// loads unit 121's sentences into the same screen.
		LessonTest.passed().findViewById(R.id.sure).performClick();
		assertEquals("Y", child(121).getIsPass());
		assertEquals("Y", child(12).getIsPass());
		LessonTest.sentences(second, "How much is this?");
		// Two passed units leave this user with a server score of 25, where LessonTest sees 15
		// after one.
		assertEquals(25, server.user("13510000021").getIntValue("score"));

		// the next start shows the server's catalogue of this user's progress
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getmTabHost().setCurrentTab(0);
		ListView catalogue = (ListView) main.findViewById(R.id.StaticClassListView);
		assertTrue(waitFor(() -> catalogue.getChildCount() == 2
				&& "2/2".equals(LessonTest.text(catalogue.getChildAt(0), R.id.listfirstitem_numtxt))));
		View shopping = LessonTest.with((GridView) catalogue.getChildAt(0).findViewById(R.id.gdview), "购物");
		assertEquals(View.GONE, shopping.findViewById(R.id.Grid_item_img_lock).getVisibility());
		assertEquals("0/2", LessonTest.text(shopping, R.id.Grid_item_numtxt));
		assertTrue(shopping.isClickable());
	}

	@Test
	public void studyActionsGoToTheServerInTensAndEachCountsOnce() {
		logIn("13510000022", "abc123", "小孙");
		// Counts earlier saves so only the calls made by this test are compared.
		int sent = server.calls("appOper_save");
		// actions on chat messages, whose ids are text, as the players and chat screens log them
		for (int i = 0; i < 9; i++)
			CalculateDao.addOne(3, 1700000000000L + i, "m-" + i, "c1");
		// Nine actions stay queued in the local table and nothing is sent yet.
		assertEquals(9, BaseApplication.getmDbInfor().findAll(CalculateModel.class).size());
		// The tenth action sends one appOper_save call, and the table is emptied after it; the
		// user's score becomes 15.
		CalculateDao.addOne(5, 1700000000009L, "11102", "111");
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(CalculateModel.class).isEmpty()));
		assertEquals(sent + 1, server.calls("appOper_save"));
		assertEquals(15, server.user("13510000022").getIntValue("score"));

		// the same actions sent again (an answer that was lost) earn nothing more
		for (int i = 0; i < 9; i++)
			CalculateDao.addOne(3, 1700000000000L + i, "m-" + i, "c1");
		CalculateDao.addOne(5, 1700000000009L, "11102", "111");
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(CalculateModel.class).isEmpty()));
		assertEquals(15, server.user("13510000022").getIntValue("score"));
	}
}
