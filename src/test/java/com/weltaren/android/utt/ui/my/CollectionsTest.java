/*
 * Runs the app's collection screens and the my-courses list under Robolectric against the shared
 * `server`, so each check can compare what a screen shows with what the server holds. `lesson` and
 * `say` seed lessons and teacher messages through server calls. `collect`, `focusScreen`, `kind`
 * and `shown` drive and read the UI. Screens load asynchronously, so every check on loaded data
 * goes through `waitFor`, and `drain` is called before a click whose started intent `next` must
 * return. Each test uses its own mobile numbers, so users, and the collections kept under their
 * ids, stay apart across tests.
 */
package com.weltaren.android.utt.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity02;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatDetailActivity02;
import com.weltaren.android.utt.ui.classroomchat.LearningFocusActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;
import com.weltaren.android.utt.ui.translationcircle.TranslationCircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Collections (collected in a class chat, a lesson's focus and the translation circle, then seen
 * from my page) and my courses. Lessons go to class c0, each beginning before it is made or a day
 * after (see ClassroomTest), so the test's newest lesson that has begun is its class's current one.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest extends MySteps {


	/**
	 * The returned JSON carries both the schedule "id" that chat calls and intents use and the
	 * "lessonplanId" that focus collections use.
	 */
	static JSONObject lesson(JSONObject teacher, String subject, String emphasis, long start, long end) {
		return server.addLesson("c0", teacher.getString("userId"), subject, emphasis, start, end);
	}

	/**
	 * msgType "1" with the teacher as sender puts the text in the chat's teacher list, the list
	 * `collect` works on.
	 */
	static void say(JSONObject teacher, JSONObject lesson, String text) {
		server.call("classesChat_sendClassesChatPrompt", "senderId", teacher.getString("userId"), "scheduleId", lesson.getString("id"),
				"msgType", "1", "msgText", text);
	}

	/** Long-presses the message's text and taps 收藏 in the menu that shows. */
	public static void collect(ListView list, int row) {
		// `getView` builds a fresh row view, and its long click shows the menu as a popup window;
		// the next line relies on that popup being the application's latest.
		rows(list).getView(row, null, list).findViewById(R.id.chatmsgcontent).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.collection).performClick();
	}

	/** The class tab's 学习要点 opens the current lesson's focus, shown as not collected yet. */
	static LearningFocusActivity02 focusScreen() {
		// `host` puts the fragment in a plain FragmentActivity, so its button's intent can be read
		// back by `open`.
		ClassroomChatActivity entry = host(new ClassroomChatActivity());
		LearningFocusActivity02 focus = open(entry.getActivity(), entry.getView().findViewById(R.id.btn_learning_focus), LearningFocusActivity02.class);
		// shouch1 is the star's not-collected drawable; the tests expect shouch2 once the focus is
		// collected.
		assertTrue(waitFor(() -> count((ListView) focus.findViewById(R.id.learning_listView)) == 1));
		assertEquals(R.drawable.shouch1, shadowOf(focus.findViewById(R.id.right_tv).getBackground()).getCreatedFromResId());
		return focus;
	}

	/** Lets the clock move on a little, so two steps get times in their order. */
	static void later() {
		// The wait polls the real clock, which the looper idle below does not move, and then runs
		// the main looper's tasks due in the next 10 simulated ms.
		long now = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > now + 2);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
	}

	/** The collected messages' texts as the list shows them (the newest first). */
	static java.util.List<String> shown(ListView list) {
		// Trimming lets the checks compare the message texts exactly, whatever whitespace the row
		// adds around them.
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String t : texts(list, R.id.my_collect_content))
			out.add(t.trim());
		return out;
	}

	/** The screen a row of the collection hub opens. */
	static <T extends android.app.Activity> T kind(MyInfoActivity02 page, int row, Class<T> screen) {
		// The hub is opened again on each call, then the view with the given id inside it;
		// `R.id.my_collect` serves as both the page's button and the hub's message row.
		MyAllCollectActivity all = open(page, page.findViewById(R.id.my_collect), MyAllCollectActivity.class);
		return open(all, all.findViewById(row), screen);
	}

	@Test
	public void messagesCollectedInAClassChatShowInMyCollectionsAndDeletingOneRemovesIt() {
		JSONObject teacher = user("13513000061", "Ms Bell", "c0", true);
		JSONObject me = user("13513000062", "小丁", "c0", false);
		long now = System.currentTimeMillis();
		// Starting 1000 ms ago and ending an hour on makes this the class's current lesson, the
		// one the chat screen opens.
		JSONObject seasons = lesson(teacher, "Seasons", "spring and autumn", now - 1000, now + HOUR);
		say(teacher, seasons, "Spring is warm");
		say(teacher, seasons, "Autumn is cool");
		MainActivity main = enter(me);
		ClassroomChatActivity entry = host(new ClassroomChatActivity());
		ClassroomChatDetailActivity02 chat = open(entry.getActivity(), entry.getView().findViewById(R.id.start_classroom_chat), ClassroomChatDetailActivity02.class);
		ListView teachers = (ListView) chat.findViewById(R.id.mlv_teacherchat);
		assertTrue(waitFor(() -> count(teachers) == 2));
		collect(teachers, 0); // the older message, at the top (the chat lists oldest first)
		assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// Without the pause, both collects could get the same time, and the newest-first order
		// checked below could not be relied on.
		later();
		collect(teachers, 1);
		assertTrue(waitFor(() -> collected("studentCollect_getStudentCollect", me).size() == 2));
		// Clearing the toasts means `showedToast` can only match a toast from the repeated
		// collect.
		ShadowToast.reset();
		collect(teachers, 1);
		assertTrue(waitFor(() -> ShadowToast.showedToast("您已收藏过了"))); // the last collect's toast may come after it

		MyCollectActivity mine = kind(myPage(main), R.id.my_collect, MyCollectActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.my_collect_listView);
		assertEquals(java.util.List.of("Autumn is cool", "Spring is warm"), shown(list));
		// Both rows show the teacher who sent the message, not the user who collected it.
		assertEquals(java.util.List.of("Ms Bell", "Ms Bell"), texts(list, R.id.my_collect_name));
		View delete = mine.findViewById(R.id.right_tv);
		delete.performClick();
		delete.performClick();
		// A delete with nothing chosen is refused with a toast rather than removing anything.
		assertEquals("没有删除选中项", ShadowToast.getTextOfLatestToast());
		delete.performClick();
		// The position counts the list's header, so with one header position 2 is row 1, "Spring
		// is warm", which the check after the delete bears out.
		list.performItemClick(null, 2, 2);
		delete.performClick();
		assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(java.util.List.of("Autumn is cool"), shown(list));
		JSONArray held = collected("studentCollect_getStudentCollect", me);
		assertEquals(1, held.size());
		assertEquals("Autumn is cool", held.getJSONObject(0).getString("msgText"));
		// The delete also reaches the app's local database, leaving one MyCollectEntity to match
		// the one collection left on the server.
		assertEquals(1, BaseApplication.getmDbInfor().findAll(MyCollectEntity.class).size());
	}

	@Test
	public void aLessonsFocusCollectedFromTheClassScreenShowsInMyFocusesAndIsTakenBackFromItsPage() {
		JSONObject teacher = user("13513000071", "Mr Gray", "c0", true);
		JSONObject me = user("13513000072", "小甘", "c0", false);
		long now = System.currentTimeMillis();
		JSONObject fruit = lesson(teacher, "Fruit", "apple, pear and grape", now - 1000, now + HOUR);
		MainActivity main = enter(me);
		LearningFocusActivity02 focus = focusScreen();
		View star = focus.findViewById(R.id.right_tv);
		star.performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// After the collect the star turns to shouch2, the collected drawable.
		assertEquals(R.drawable.shouch2, shadowOf(star.getBackground()).getCreatedFromResId());
		JSONArray held = collected("studentCollect_getEmphasisCollect", me);
		assertEquals(fruit.getString("lessonplanId"), held.getJSONObject(0).getString("lessonplanId"));
		// opened again, the focus is shown as collected
		LearningFocusActivity02 again = Robolectric.buildActivity(LearningFocusActivity02.class, focus.getIntent()).setup().get();
		assertTrue(waitFor(() -> again.findViewById(R.id.right_tv).getBackground() != null
				&& shadowOf(again.findViewById(R.id.right_tv).getBackground()).getCreatedFromResId() == R.drawable.shouch2));

		MyLearningFocusCollentActivity mine = kind(myPage(main), R.id.my_learningfocus_collect, MyLearningFocusCollentActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.mlv_list);
		assertTrue(waitFor(() -> count(list) == 1));
		assertEquals("Fruit", texts(list, R.id.tv_coursename).get(0));
		// Class c0 maps to index 0 of `CLASS_NAMES`, which is 入门班.
		assertEquals("入门班", text(mine.getWindow().getDecorView(), R.id.tv_classname));
		// Draining first makes `next` return the item click's intent, not an earlier one.
		drain(mine);
		// Position 1 is the first row after the header.
		list.performItemClick(null, 1, 1);
		Intent open = next(mine);
		MyLearningFocusCollectDetailActivity detail = Robolectric.buildActivity(MyLearningFocusCollectDetailActivity.class, open).setup().get();
		// The detail joins the subject and the emphasis with a full-width colon and loads the
		// emphasis into the web view wrapped in a paragraph tag.
		assertEquals("Fruit：apple, pear and grape", text(detail.getWindow().getDecorView(), R.id.tv_content));
		assertEquals("<p>apple, pear and grape</p>",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.wb_emphasis)).getLastLoadDataWithBaseURL().data);
		// On the detail page right_tv takes the collection back and closes the page; the focus
		// list behind it is then empty with no further wait.
		detail.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(detail::isFinishing));
		assertEquals(0, count(list));
		assertEquals(0, collected("studentCollect_getEmphasisCollect", me).size());
	}

	@Test
	public void postsCollectedInTheTranslationCircleShowInMyCollectedPostsAndDeletingOneRemovesIt() {
		// The writer is added straight to the server without a class, so only `me` belongs to c0.
		JSONObject writer = server.addUser("13513000081", "abc123", "小译");
		JSONObject me = user("13513000082", "小藏", "c0", false);
		server.call("fcircle_createQuestion", "createrId", writer.getString("userId"), "content", "A bird in the hand 一鸟在手");
		server.call("fcircle_createQuestion", "createrId", writer.getString("userId"), "content", "Time is money 时间就是金钱");
		enter(me);
		TranslationCircleActivity circle = host(new TranslationCircleActivity());
		ListView posts = (ListView) circle.getView().findViewById(R.id.lv_translation_circle);
		assertTrue(waitFor(() -> posts.getAdapter() != null && count(posts) >= 2));
		int h = posts.getHeaderViewsCount();
		// The post made last, "Time is money", is in the first row after the headers.
		assertEquals("Time is money 时间就是金钱", text(posts.getAdapter().getView(h, null, posts), R.id.tv_content));
		posts.getAdapter().getView(h, null, posts).findViewById(R.id.ll_collect).performClick();
		// The collected row's label changes to 已收藏 once the server accepts.
		assertTrue(waitFor(() -> "已收藏".equals(text(posts.getAdapter().getView(h, null, posts), R.id.tv_collect))));
		posts.getAdapter().getView(h + 1, null, posts).findViewById(R.id.ll_collect).performClick();
		assertTrue(waitFor(() -> collected("studentCollect_getQuestionCollect", me).size() == 2));
		ShadowToast.reset();
		posts.getAdapter().getView(h + 1, null, posts).findViewById(R.id.ll_collect).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("您已收藏过了"))); // the last collect's toast may come after it

		// the circle shows them collected when it loads again
		TranslationCircleActivity reloaded = host(new TranslationCircleActivity());
		ListView again = (ListView) reloaded.getView().findViewById(R.id.lv_translation_circle);
		assertTrue(waitFor(() -> again.getAdapter() != null && count(again) >= 2));
		assertEquals("已收藏", text(again.getAdapter().getView(h + 1, null, again), R.id.tv_collect));

		// MyActivity (a tab no screen hosts) opens the collected posts
		MyActivity tab = host(new MyActivity());
		MyQuestionCollectActivity mine = open(tab.getActivity(), tab.getView().findViewById(R.id.my_question_collect), MyQuestionCollectActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.mlv_list);
		assertTrue(waitFor(() -> count(list) == 2));
		// "A bird in the hand" was collected last, and it heads the list.
		assertEquals(java.util.List.of("A bird in the hand 一鸟在手", "Time is money 时间就是金钱"), texts(list, R.id.tv_content));
		assertEquals("小译", texts(list, R.id.tv_name).get(0));
		// Deleting asks for confirmation in a dialog, which the next line accepts.
		rows(list).getView(1, null, list).findViewById(R.id.tv_delete_question).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(waitFor(() -> count(list) == 1));
		JSONArray held = collected("studentCollect_getQuestionCollect", me);
		assertEquals(1, held.size());
		assertEquals("A bird in the hand 一鸟在手", held.getJSONObject(0).getString("content"));
	}

	@Test
	public void myCoursesListTheLessonsIEnteredFromTheScheduleLastEnteredFirst() {
		JSONObject teacher = user("13513000091", "Mrs Day", "c0", true);
		JSONObject me = user("13513000092", "小程", "c0", false);
		long now = System.currentTimeMillis();
		// Colours and Jobs have begun, 2000 ms and 1000 ms ago, while Zoo starts 25 hours on and
		// cannot be entered yet.
		lesson(teacher, "Colours", "red, green", now - 2000, now + HOUR);
		JSONObject jobs = lesson(teacher, "Jobs", "doctor, nurse", now - 1000, now + HOUR);
		lesson(teacher, "Zoo", "lion and tiger", now + 25 * HOUR, now + 26 * HOUR);
		MainActivity main = enter(me);
		ClassroomChatActivity02 schedule = host(new ClassroomChatActivity02());
		ListView list = (ListView) schedule.getView().findViewById(R.id.classroom_chat_listview);
		// other tests' lessons of the class may come first: the list loads on until it has the three
		for (int i = 0; i < 10 && !texts(list, R.id.tv_subject).containsAll(java.util.List.of("Zoo", "Jobs", "Colours")); i++) {
			int shown = count(list);
			if (shown > 0)
				schedule.onLoadMore();
			waitFor(() -> count(list) > shown);
		}
		java.util.List<String> subjects = texts(list, R.id.tv_subject);
		drain(schedule.getActivity());
		// Zoo has not begun, so it gives a toast and opens nothing.
		rows(list).getView(subjects.indexOf("Zoo"), null, list).performClick();
		assertEquals("亲，未到上课时间不能进入...", ShadowToast.getTextOfLatestToast());
		rows(list).getView(subjects.indexOf("Colours"), null, list).performClick();
		// The pause gives Jobs a later entry time than Colours, which sets the order the
		// my-courses check expects.
		later();
		rows(list).getView(subjects.indexOf("Jobs"), null, list).performClick();
		assertEquals(ClassroomChatDetailActivity02.class.getName(), next(schedule.getActivity()).getComponent().getClassName());

		MyInfoActivity02 page = myPage(main);
		MyCourseActivity courses = open(page, page.findViewById(R.id.my_course), MyCourseActivity.class);
		ListView mine = (ListView) courses.findViewById(R.id.mlv_list);
		// Zoo, never entered, is absent, and Jobs, entered last, comes first.
		assertEquals(java.util.List.of("Jobs", "Colours"), texts(mine, R.id.tv_subject));
		// Jobs is still under way, so its row shows the live status string.
		assertEquals(courses.getString(R.string.live), texts(mine, R.id.tv_schooltime_status).get(0));
		drain(courses);
		rows(mine).getView(0, null, mine).performClick();
		Intent chat = next(courses);
		assertEquals(ClassroomChatDetailActivity02.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the lesson as a serialized ClassroomChatBean03 whose id is the
		// Jobs schedule id.
		assertEquals(jobs.getString("id"), ((ClassroomChatBean03) chat.getSerializableExtra("ClassroomChatBean")).getId());
	}
}
