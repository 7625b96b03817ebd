/*
 * Drives the question-circle and profile screens under Robolectric against the test server that
 * CircleSteps holds, through three flows: the points ranking's today and all-time tabs, following
 * two askers and seeing the follow and fan lists from both sides, and collecting two questions and
 * then deleting one. Each test creates users and questions through helpers and builds every screen
 * from the intent the screen before it started. It uses waitFor wherever a screen loads from the
 * server. Results are checked on screen, then again in the server's own records read through held,
 * and for collections also in the local database.
 */
package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.my.MyAllCollectActivity;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.StrangerInfoActivity02;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RankFollowCollectTest extends CircleSteps {

	/** The row of the list that shows the name, with the text of its view with the id. */
	private static String inRow(ListView list, String name, int id) {
		// The row is matched on its R.id.tv_name text, so name must be exactly what the list
		// shows, and id must name a TextView in that row or the cast fails.
		return ((TextView) row(list, R.id.tv_name, name).findViewById(id)).getText().toString();
	}

	@Test
	public void theRankingOrdersByAllPointsAndByTodaysPoints() {
		// The asker ends with 5 points today and 35 in all, because the 30 added below are moved
		// to yesterday. The answerer has a new user's 5 plus 2 for each of two answers, so 9, all
		// earned today. The today tab therefore ranks the answerer first and the all tab ranks the
		// asker first.
		String early = logInWith("13511000051", "排行甲");
		String askId = ask("Plural", "Is it two fish or two fishes?", 4);
		// The server's accounts object is a field of the server, so it is reached by reflection to
		// credit 30 points under a reason label; the entry this appends is the last one in the
		// points ledger read next.
		Object accounts = ReflectionHelpers.getField(server, "accounts");
		ReflectionHelpers.callInstanceMethod(accounts, "addPoints", ClassParameter.from(String.class, early), ClassParameter.from(int.class, 30),
				ClassParameter.from(String.class, "昨天的学习"));
		List<JSONObject> ledger = held("accounts", "points");
		// Backdating that entry by one day, in milliseconds, keeps the 30 points in the all-time
		// total but out of today's.
		ledger.get(ledger.size() - 1).put("createTime", String.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000L));
		logInWith("13511000052", "排行乙");
		answer(askId, "Two fish.");
		answer(askId, "Fishes is for kinds of fish.");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInfoActivity02 page = myPage(main);
		clickText(page, R.string.score_rank);
		ScoreRankActivity rank = Robolectric.buildActivity(ScoreRankActivity.class, next(page)).setup().get();
		ListView list = (ListView) rank.findViewById(R.id.lv_score_rank);
		// Waiting for the answerer's name covers the asynchronous first load before the order is
		// read.
		assertTrue(waitFor(() -> texts(list, R.id.tv_name).contains("排行乙")));
		List<String> today = texts(list, R.id.tv_name);
		assertTrue("today: 9 before 5", today.indexOf("排行乙") < today.indexOf("排行甲"));
		// The today tab shows a score as today's points, a slash, then all points, so the asker's
		// 5/35 carries the backdated 30 only on the right.
		assertEquals("9/9", inRow(list, "排行乙", R.id.tv_score));
		assertEquals("5/35", inRow(list, "排行甲", R.id.tv_score));

		// The tab button sits outside the list views, so it is found with outsideLists rather than
		// row.
		outsideLists(rank.getWindow().getDecorView(), R.id.rb_all_score_rank).performClick();
		// Only the all tab shows "35U币" for the asker, so this wait also proves the reload has
		// finished, not just started.
		assertTrue(waitFor(() -> "35U币".equals(texts(list, R.id.tv_score).get(texts(list, R.id.tv_name).indexOf("排行甲")))));
		List<String> all = texts(list, R.id.tv_name);
		assertTrue("all: 35 before 9", all.indexOf("排行甲") < all.indexOf("排行乙"));
		assertEquals("9U币", inRow(list, "排行乙", R.id.tv_score));
		// The rank label is the 1-based position in the name list.
		assertEquals(String.valueOf(all.indexOf("排行甲") + 1), inRow(list, "排行甲", R.id.tv_rank));
	}

	/** Signs up and logs in a user of the name; returns the user's id. */
	private static String logInWith(String mobile, String name) {
		// The password is fixed, so logInAgain can use "abc123" later; the id is read from the
		// server's record for the mobile.
		logIn(mobile, "abc123", name);
		return server.user(mobile).getString("userId");
	}

	@Test
	public void followTwoAskersFromTheirQuestionsSeeThemListedAndUnfollowOne() {
		logInWith("13511000061", "关注甲");
		ask("Spelling", "Is it receive or recieve?", 1);
		logInWith("13511000063", "关注丙");
		ask("Grammar", "Who or whom after a preposition?", 1);
		String follower = logInWith("13511000062", "关注乙");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView circle = QuestionCircleTest.circleTab(main);
		for (String asked : new String[] { "Is it receive or recieve?", "Who or whom after a preposition?" }) {
			assertTrue(waitFor(() -> texts(circle, R.id.tv_content).contains(asked)));
			// Clicking the head image in a question's row, not the row itself, is what opens the
			// asker's page.
			row(circle, R.id.tv_content, asked).findViewById(R.id.iv_head).performClick();
			Intent stranger = next(main);
			assertEquals(StrangerInfoActivity02.class.getName(), stranger.getComponent().getClassName());
			StrangerInfoActivity02 info = Robolectric.buildActivity(StrangerInfoActivity02.class, stranger).setup().get();
			TextView button = (TextView) info.findViewById(R.id.bt_attention);
			assertEquals(info.getString(R.string.add_attention), button.getText().toString());
			button.performClick();
			// The button label flips only after the server answers, hence the wait; the follow
			// toast is then the latest one.
			assertTrue(waitFor(() -> info.getString(R.string.cancel_attention).equals(button.getText().toString())));
			assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		}

		MyInfoActivity02 page = myPage(main);
		assertEquals("2", ((TextView) page.findViewById(R.id.tv_attention_num)).getText().toString());
		clickText(page, R.string.attention);
		AttentionOrFansActivity followed = Robolectric.buildActivity(AttentionOrFansActivity.class, next(page)).setup().get();
		ListView list = (ListView) followed.findViewById(R.id.lv_attention_or_fans);
		// The two followed users are listed in reverse of the order they were followed.
		assertTrue(waitFor(() -> texts(list, R.id.tv_name).equals(List.of("关注丙", "关注甲"))));
		assertEquals(followed.getString(R.string.cancel_attention), inRow(list, "关注丙", R.id.tv_attention_status));
		row(list, R.id.tv_name, "关注丙").findViewById(R.id.tv_attention_status).performClick();
		// The label flips at once, without a wait, while the server's removal is awaited next by
		// counting the follower's remaining follow records.
		assertEquals(followed.getString(R.string.attention), inRow(list, "关注丙", R.id.tv_attention_status));
		List<JSONObject> follows = held("questions", "follows");
		assertTrue(waitFor(() -> follows.stream().filter(f -> f.getString("userId").equals(follower)).count() == 1));

		// Logging back in as the first asker shows the other side: one fan, whose status shows the
		// plain follow label because the asker never followed back.
		logInAgain("13511000061", "abc123");
		MainActivity hers = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInfoActivity02 herPage = myPage(hers);
		assertEquals("1", ((TextView) herPage.findViewById(R.id.tv_fans_num)).getText().toString());
		clickText(herPage, R.string.fans);
		AttentionOrFansActivity fans = Robolectric.buildActivity(AttentionOrFansActivity.class, next(herPage)).setup().get();
		ListView fansList = (ListView) fans.findViewById(R.id.lv_attention_or_fans);
		assertTrue(waitFor(() -> texts(fansList, R.id.tv_name).equals(List.of("关注乙"))));
		assertEquals("she does not follow him back", fans.getString(R.string.attention), inRow(fansList, "关注乙", R.id.tv_attention_status));
	}

	@Test
	public void collectTwoQuestionsListThemAndDeleteOne() {
		logInWith("13511000071", "收藏甲");
		ask("Tenses", "Collect me: present perfect or past simple?", 1);
		String second = ask("Modals", "Collect me too: must or have to?", 1);
		String collector = logInWith("13511000072", "收藏乙");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView circle = QuestionCircleTest.circleTab(main);
		for (String asked : new String[] { "Collect me: present perfect or past simple?", "Collect me too: must or have to?" }) {
			assertTrue(waitFor(() -> texts(circle, R.id.tv_content).contains(asked)));
			// Tapping the row itself opens the question's detail screen.
			row(circle, R.id.tv_content, asked).performClick();
			QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			ListView answers = (ListView) detail.findViewById(R.id.lv_question_detail);
			// Two header views mean the question has loaded; the header at adapter position 1 is
			// the question, with its collect button.
			assertTrue(waitFor(() -> answers.getHeaderViewsCount() == 2));
			answers.getAdapter().getView(1, null, answers).findViewById(R.id.ll_collect).performClick();
			assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
			// Resetting the toasts stops the next round's wait from passing on this round's toast.
			ShadowToast.reset();
		}

		MyInfoActivity02 page = myPage(main);
		clickText(page, R.string.my_collections);
		MyAllCollectActivity all = Robolectric.buildActivity(MyAllCollectActivity.class, next(page)).setup().get();
		clickText(all, R.string.my_hudong_circle);
		Intent open = next(all);
		MyAskQuestionCollectActivity collected = Robolectric.buildActivity(MyAskQuestionCollectActivity.class, open).setup().get();
		ListView list = (ListView) collected.findViewById(R.id.lv_my_questions);
		// The collections list shows the later collection first.
		assertEquals(List.of("Collect me too: must or have to?", "Collect me: present perfect or past simple?"), texts(list, R.id.tv_content));
		row(list, R.id.tv_content, "Collect me: present perfect or past simple?").findViewById(R.id.tv_del).performClick();
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).equals(List.of("Collect me too: must or have to?"))));
		List<JSONObject> items = held("collections", "items");
		// Only the collector's records are compared, so items held for other users do not count.
		assertEquals(List.of(second), items.stream().filter(i -> i.getString("userId").equals(collector)).map(i -> i.getString("contentId")).toList());
		// The local database must drop the deleted entry too, leaving one row.
		assertEquals(1, BaseApplication.getmDbInfor().findAll(CollectQuestionsEntity.class).size());

		// A fresh screen from the same intent loads the list again, so the deletion must have
		// reached the stored data and not only the adapter.
		MyAskQuestionCollectActivity again = Robolectric.buildActivity(MyAskQuestionCollectActivity.class, open).setup().get();
		assertEquals(List.of("Collect me too: must or have to?"), texts((ListView) again.findViewById(R.id.lv_my_questions), R.id.tv_content));
	}
}
