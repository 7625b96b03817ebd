/*
 * Exercises the class features through their screens: the schedule list with paging and entry
 * rules, the class chat for a teacher and students, the class details with teachers, students and
 * today's lessons, the teacher's page and scoring, changing class, the learning focus, and a user
 * without a class. Each test creates its users and lessons on the shared server, then walks the
 * screens with the openChat, details, teacherRow and rank helpers. openChat clicks straight into
 * the chat, so the class must already have a current lesson when it is called. Server call counts
 * are always compared with a count taken earlier in the same test.
 */
package com.weltaren.android.utt.ui.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.ui.my.MySteps;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.classroomchat.AddClassroomActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity02;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatDetailActivity02;
import com.weltaren.android.utt.ui.classroomchat.ClassroomDetailsActivity;
import com.weltaren.android.utt.ui.classroomchat.LearningFocusActivity02;
import com.weltaren.android.utt.ui.classroomchat.RankActivity;
import com.weltaren.android.utt.ui.classroomchat.TeacherInfoActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.classroomchat.fragment.MyCourseFragment;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The class jobs. The server has three classes (c0, c1, c2) shared by every test of the run, so a
 * class's newest or current lesson must be the test's own: c2 holds only the schedule list's
 * lessons; in c0 and c1 every lesson starts before it is made or a day after, so the lesson a test
 * made last that has begun is its class's current one.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest extends MySteps {

	/** A user of the class on the server (a teacher: isAuth "Y"), with the class's level. */
	protected static JSONObject user(String mobile, String name, String classesId, boolean teacher) {
		// The level is the class id without its first character, so "c1" gets level "1". The level
		// name that the details and class screens show for c1 depends on this.
		JSONObject u = MySteps.user(mobile, name, classesId, teacher);
		u.put("classesLevel", classesId.substring(1));
		return u;
	}

	static ClassroomChatBean03 lessonOf(Intent i) {
		// Lessons travel between the screens as a Serializable extra under this key.
		return (ClassroomChatBean03) i.getSerializableExtra("ClassroomChatBean");
	}

	/** Logs the user in and opens the class chat of the class's current lesson from the class screen. */
	static ActivityController<ClassroomChatDetailActivity02> openChat(JSONObject u) {
		enter(u);
		ClassroomChatActivity entry = host(new ClassroomChatActivity());
		// The chat screen is built from the intent the start button sent, so it receives the same
		// lesson extra that the class screen chose as current.
		entry.getView().findViewById(R.id.start_classroom_chat).performClick();
		Intent chat = next(entry.getActivity());
		assertEquals(ClassroomChatDetailActivity02.class.getName(), chat.getComponent().getClassName());
		// The controller is returned rather than the activity, so callers can destroy one user's
		// chat before the next user opens theirs.
		return Robolectric.buildActivity(ClassroomChatDetailActivity02.class, chat).setup();
	}

	/** From the class chat of the current lesson, the class's details (its button at the top right). */
	static ClassroomDetailsActivity details(JSONObject u) {
		ClassroomChatDetailActivity02 chat = openChat(u).get();
		chat.findViewById(R.id.right_tv).performClick();
		Intent details = next(chat);
		// The details screen is keyed by the current lesson's id sent as lessonScheduleId, and the
		// teacher's page later receives the same id.
		assertEquals(chat.getClassroomChatBean().getId(), details.getStringExtra("lessonScheduleId"));
		return Robolectric.buildActivity(ClassroomDetailsActivity.class, details).setup().get();
	}

	/** The teacher's row on the details screen, once the members arrived. */
	static View teacherRow(ClassroomDetailsActivity details, String name) {
		ViewGroup teachers = (ViewGroup) details.findViewById(R.id.teacher_ll);
		// A one-element array lets the lambda hand out the row it found. The result of waitFor is
		// ignored, so a caller gets null if the teacher never appears.
		View[] row = new View[1];
		waitFor(() -> {
			// The rows are scanned again on every pass because the members arrive later; if two
			// rows share the name, the last one wins.
			for (int i = 0; i < teachers.getChildCount(); i++)
				if (name.equals(text(teachers.getChildAt(i), R.id.name)))
					row[0] = teachers.getChildAt(i);
			return row[0] != null;
		});
		return row[0];
	}

	/**
	 * Each message becomes one line of sender, colon and text. msgType "3", the type the picture
	 * test posts, shows as the placeholder instead of any text, so a text followed by a picture
	 * reads as two lines, the second ending in "[图片]".
	 */
	static String texts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count(list); i++) {
			ClassroomChatMsgEntity03 m = (ClassroomChatMsgEntity03) rows(list).getItem(i);
			b.append(m.getSenderName()).append(':').append("3".equals(m.getMsgType()) ? "[图片]" : m.getMsgText()).append('\n');
		}
		return b.toString();
	}

	@Test
	public void theScheduleListsTheClassesLessonsNewestFirstAndOpensALesson() {
		JSONObject teacher = user("13516000001", "Ms Lee", "c2", true);
		JSONObject student = user("13516000002", "小明", "c2", false);
		String t = teacher.getString("userId");
		// The 3 stored bytes become the teacher's head image. The wait further down for a local
		// file of length 3 shows that the row's fetch has finished.
		teacher.put("headImgUrl", server.storeFile("lee.png", new byte[] { 1, 2, 3 }));
		long now = System.currentTimeMillis();
		// The four lessons are: two days ago, yesterday, live now (started a minute ago, ends in
		// an hour) and tomorrow. c2 holds only this test's lessons, so the counts below are exact.
		server.addLesson("c2", t, "Greetings", "Hello and Hi", now - 48 * HOUR, now - 47 * HOUR);
		JSONObject numbers = server.addLesson("c2", t, "Numbers", "one, two, three", now - 24 * HOUR, now - 23 * HOUR);
		JSONObject colours = server.addLesson("c2", t, "Colours", "red and blue", now - 60000, now + HOUR);
		server.addLesson("c2", t, "Animals", "cat and dog", now + 24 * HOUR, now + 25 * HOUR);
		enter(student);
		ClassroomChatActivity02 schedule = host(new ClassroomChatActivity02());
		ListView list = (ListView) schedule.getView().findViewById(R.id.classroom_chat_listview);
		// The first page has three rows, newest start first: Animals, Colours, Numbers. Greetings
		// comes only with the next page.
		assertTrue(waitFor(() -> count(list) == 3));
		Adapter rows = rows(list);
		String[] subjects = { "Animals", "Colours", "Numbers" };
		for (int i = 0; i < 3; i++)
			assertEquals(subjects[i], text(rows.getView(i, null, list), R.id.tv_subject));
		// The row for tomorrow is marked as a future class, and the live row is marked live and
		// names its one teacher.
		assertEquals(schedule.getString(R.string.future_class), text(rows.getView(0, null, list), R.id.tv_schooltime_status));
		assertEquals(schedule.getString(R.string.live), text(rows.getView(1, null, list), R.id.tv_schooltime_status));
		assertEquals("Ms Lee", text(rows.getView(1, null, list), R.id.iv_teachername));
		// the lesson's one teacher shows with the head image fetched for the row
		assertTrue(waitFor(() -> new File(HeadImage.getHeadLocalPath(HeadImage.ROLE_T, t)).length() == 3));

		schedule.onLoadMore();
		assertTrue(waitFor(() -> count(list) == 4));
		assertEquals("Greetings", text(rows.getView(3, null, list), R.id.tv_subject));
		// A second load with nothing left shows the no-more-data toast instead of adding rows.
		schedule.onLoadMore();
		assertTrue(waitFor(() -> "亲，没有更多数据了...".equals(ShadowToast.getTextOfLatestToast())));

		FragmentActivity host = schedule.getActivity();
		// Tapping the future lesson only toasts that class has not begun and starts nothing. The
		// live lesson opens its chat with isOnClass "Y".
		rows.getView(0, null, list).performClick();
		assertEquals("亲，未到上课时间不能进入...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
		rows.getView(1, null, list).performClick();
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals(ClassroomChatDetailActivity02.class.getName(), chat.getComponent().getClassName());
		assertEquals(colours.getString("id"), lessonOf(chat).getId());
		assertEquals("Y", lessonOf(chat).getIsOnClass());
		// The focus button of yesterday's row opens the focus screen with that lesson's plan id,
		// not the live lesson's.
		rows.getView(2, null, list).findViewById(R.id.bt_learning_focus).performClick();
		Intent focus = shadowOf(host).getNextStartedActivity();
		assertEquals(LearningFocusActivity02.class.getName(), focus.getComponent().getClassName());
		assertEquals(numbers.getString("lessonplanId"), lessonOf(focus).getLessonplanId());
		// Both loaded pages were stored locally, which gives all four c2 lessons.
		assertEquals(4, BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatBean03.class, "classesId = 'c2'").size());
	}

	@Test
	public void aLessonsClassChatShowsTheTeacherAndTheStudentsAndOpensPictures() throws Exception {
		JSONObject teacher = user("13516000011", "Mr King", "c0", true);
		JSONObject amy = user("13516000012", "艾米", "c0", false);
		JSONObject bob = user("13516000013", "小波", "c0", false);
		long now = System.currentTimeMillis();
		// The lesson started a second ago, so it is c0's current lesson for all three chats below.
		// The goClassroom count is taken before any of them.
		JSONObject lesson = server.addLesson("c0", teacher.getString("userId"), "Weather", "sunny, rainy", now - 1000, now + HOUR);
		int entered = server.calls("classesSchedule_goClassroom");

		ActivityController<ClassroomChatDetailActivity02> screen = openChat(teacher);
		ClassroomChatDetailActivity02 chat = screen.get();
		assertEquals(lesson.getString("id"), chat.getClassroomChatBean().getId());
		// The teacher's sent message is checked through getmStudentChatList, where IsSendSuccess
		// becomes 1 once the server has taken it.
		type(chat, R.id.et_sendmessage, "Good morning, class");
		chat.findViewById(R.id.btn_sendmsg).performClick();
		assertTrue(waitFor(() -> chat.getmStudentChatList().size() == 1 && chat.getmStudentChatList().get(0).getIsSendSuccess() == 1));
		// a picture, as the teacher's client sends it
		android.graphics.Bitmap board = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		board.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		String[] sent = new String[1];
		// An 8 by 8 PNG is posted straight to the class chat endpoint with msgType "3", the way a
		// teacher's client posts a picture. A callback code of "1" means it was taken.
		BaseApplication.mNetUtils.requestHttpsPostFile(chat, "classesChat_sendClassesChatPrompt.do?",
				new Object[] { "scheduleId", "senderId", "classesId", "msgType", "msgFile" },
				new Object[] { lesson.getString("id"), teacher.getString("userId"), "c0", "3", new java.io.ByteArrayInputStream(png.toByteArray()) },
				"board.png", new OnCallBackListener() {
					public void OnCallBackData(BaseBean result) {
						sent[0] = result.getCode();
					}
				}, false);
		assertTrue(waitFor(() -> "1".equals(sent[0])));
		// Each chat screen is destroyed before the next user logs in and opens theirs.
		screen.destroy();

		screen = openChat(amy);
		ClassroomChatDetailActivity02 amysChat = screen.get();
		ListView teachers = (ListView) amysChat.findViewById(R.id.mlv_teacherchat);
		ListView students = (ListView) amysChat.findViewById(R.id.mlv_studentchat);
		// The first student sees the teacher's two messages in the teacher list, while the student
		// list is empty.
		assertTrue(waitFor(() -> count(teachers) == 2));
		assertEquals("Mr King:Good morning, class\nMr King:[图片]\n", texts(teachers));
		assertEquals("Good morning, class", text(rows(teachers).getView(0, null, teachers), R.id.tv_content).trim());
		assertEquals(0, count(students));
		// A send with the input still empty adds no row, so after the typed message the student
		// list holds exactly one.
		amysChat.findViewById(R.id.btn_sendmsg).performClick();
		type(amysChat, R.id.et_sendmessage, "Good morning, Mr King");
		amysChat.findViewById(R.id.btn_sendmsg).performClick();
		assertTrue(waitFor(() -> count(students) == 1 && amysChat.getmStudentChatList().get(0).getIsSendSuccess() == 1));
		assertEquals("艾米:Good morning, Mr King\n", texts(students));
		// Exactly one message with sender role S is stored locally: the student's own.
		assertEquals(1, BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatMsgEntity03.class, "senderRole = 'S'").size());
		ClassroomChatMsgEntity03 picture = (ClassroomChatMsgEntity03) rows(teachers).getItem(1);
		// The picture row is rendered once before waiting for its isFinish to reach 1, so the
		// image is ready when its view is tapped and opened in PictureActivity with the message's
		// URL.
		rows(teachers).getView(1, null, teachers);
		assertTrue(waitFor(() -> picture.getIsFinish() == 1));
		rows(teachers).getView(1, null, teachers).findViewById(R.id.civ_content).performClick();
		Intent open = next(amysChat);
		assertEquals(PictureActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(picture.getMsgImageUrl(), open.getStringExtra("url"));
		Robolectric.buildActivity(PictureActivity.class, open).setup();
		screen.destroy();

		screen = openChat(bob);
		ListView bobsStudents = (ListView) screen.get().findViewById(R.id.mlv_studentchat);
		// The second student sees the first student's message in the student list.
		assertTrue(waitFor(() -> count(bobsStudents) == 1));
		assertEquals("艾米:Good morning, Mr King\n", texts(bobsStudents));
		assertEquals("艾米", text(rows(bobsStudents).getView(0, null, bobsStudents), R.id.tv_name));
		// Each of the three openChat calls (the teacher's and both students') enters the classroom
		// once: with entered at 10, the wait ends at 13.
		assertTrue(waitFor(() -> server.calls("classesSchedule_goClassroom") >= entered + 3));
		screen.destroy();
	}

	@Test
	public void theClassDetailsShowTeachersStudentsAndTodaysLessonsAndOpenATeachersPage() {
		JSONObject teacher = user("13516000021", "Miss Wang", "c1", true);
		user("13516000022", "小红", "c1", false);
		JSONObject gang = user("13516000023", "小刚", "c1", false);
		long now = System.currentTimeMillis();
		Calendar midnight = Calendar.getInstance();
		// This is today's midnight in the default time zone.
		midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// The start is halfway between midnight and now, less a second, so Shopping starts today
		// before Travel and ends half a second ago. At 10:00 it starts at 04:59:59, which leaves
		// Travel as the current lesson.
		long earlier = now - 1000 - (now - midnight.getTimeInMillis()) / 2;
		server.addLesson("c1", teacher.getString("userId"), "Shopping", "how much is it", earlier, now - 500);
		JSONObject travel = server.addLesson("c1", teacher.getString("userId"), "Travel", "a ticket to Beijing", now - 1000, now + HOUR);

		ClassroomDetailsActivity details = details(gang);
		View wang = teacherRow(details, "Miss Wang");
		// The student grid should list both students but not the teacher.
		GridView students = (GridView) details.findViewById(R.id.student_gridview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < students.getAdapter().getCount(); i++)
			names.add(text(students.getAdapter().getView(i, null, students), R.id.syllabus_name));
		assertTrue(names.toString(), names.contains("小红") && names.contains("小刚") && !names.contains("Miss Wang"));

		// The syllabus tab shows today's lessons in a pager. The wait re-reads the current page's
		// list on every pass because its fragment and adapter come later.
		details.findViewById(R.id.syllabus_radioButton).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.syllabus_rl).getVisibility());
		List<String> today = new ArrayList<String>();
		assertTrue(waitFor(() -> {
			today.clear();
			ListView courses = courseList(details.findViewById(R.id.mViewPager), ((ViewPager) details.findViewById(R.id.mViewPager)).getCurrentItem());
			for (int i = 0; courses != null && courses.getAdapter() != null && i < courses.getAdapter().getCount(); i++)
				today.add(text(courses.getAdapter().getView(i, null, courses), R.id.course_title));
			return today.contains("Travel");
		}));
		// Today's list keeps start order, so Shopping comes before Travel.
		assertTrue(today.toString(), today.indexOf("Shopping") >= 0 && today.indexOf("Shopping") < today.indexOf("Travel"));

		// The teacher's row opens the teacher's page for the current lesson, Travel.
		wang.performClick();
		Intent page = next(details);
		assertEquals(TeacherInfoActivity02.class.getName(), page.getComponent().getClassName());
		assertEquals(travel.getString("id"), page.getStringExtra("lessonScheduleId"));
		TeacherInfoActivity02 info = Robolectric.buildActivity(TeacherInfoActivity02.class, page).setup().get();
		assertEquals("Miss Wang", text(info.getWindow().getDecorView(), R.id.myinfo_name));
		// The page shows the level name that belongs to c1.
		assertEquals("进阶班", text(info.getWindow().getDecorView(), R.id.classesname));
	}

	@Test
	public void aStudentScoresTheTeacherOfTheLessonFromTheTeachersPage() {
		JSONObject teacher = user("13516000031", "Mr Zhao", "c1", true);
		JSONObject li = user("13516000032", "小李", "c1", false);
		long now = System.currentTimeMillis();
		JSONObject lesson = server.addLesson("c1", teacher.getString("userId"), "Food", "noodles and rice", now - 1000, now + HOUR);
		ClassroomDetailsActivity details = details(li);
		teacherRow(details, "Mr Zhao").performClick();
		TeacherInfoActivity02 info = Robolectric.buildActivity(TeacherInfoActivity02.class, next(details)).setup().get();
		info.findViewById(R.id.rank_bt).performClick();
		Intent rank = next(info);
		assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
		RankActivity score = Robolectric.buildActivity(RankActivity.class, rank).setup().get();

		// Sending with no stars keeps the screen open and toasts a request to rate first.
		score.findViewById(R.id.btn_rank).performClick();
		assertTrue(waitFor(() -> "请先打分".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!score.isFinishing());
		((RatingBar) score.findViewById(R.id.rb_rank)).setRating(4);
		type(score, R.id.et_rank, "讲得很清楚");
		score.findViewById(R.id.btn_rank).performClick();
		assertTrue(waitFor(score::isFinishing));
		assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
		// Four stars are stored as score 8, together with the comment and the lesson's teacher; in
		// the scoring test further down, five stars give 10.
		JSONObject held = scoreOf(li, lesson);
		assertEquals(8, held.getIntValue("score"));
		assertEquals("讲得很清楚", held.getString("content"));
		assertEquals(teacher.getString("userId"), held.getString("teacherId"));
	}

	/** The score the student gave for the lesson, as the server holds it, or null. */
	static JSONObject scoreOf(JSONObject student, JSONObject lesson) {
		// A match needs both the student and the lesson, so each pair of them picks out one stored
		// score.
		for (JSONObject s : server.teacherScores())
			if (s.getString("userId").equals(student.getString("userId")) && s.getString("lessonScheduleId").equals(lesson.getString("id")))
				return s;
		return null;
	}

	/** The course list of the pager's page (a MyCourseFragment), or null before it is made. */
	static ListView courseList(View pager, int page) {
		// getFragments may return null before any fragment has been added, hence the empty list in
		// its place.
		List<Fragment> fragments = ((FragmentActivity) pager.getContext()).getSupportFragmentManager().getFragments();
		// FragmentPagerAdapter tags its pages with a name ending in ":" and the position, so the
		// suffix picks the fragment for the given page. A fragment that has no view yet is
		// skipped.
		for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments)
			if (f instanceof MyCourseFragment && f.getView() != null && f.getTag() != null && f.getTag().endsWith(":" + page))
				return (ListView) f.getView().findViewById(R.id.course_listview);
		return null;
	}

	@Test
	public void changingTheClassStoresTheChoiceAndListsTheNewClassesLessons() {
		JSONObject teacher = user("13516000041", "Mrs Hu", "c1", true);
		JSONObject ming = user("13516000042", "小敏", "c0", false);
		long now = System.currentTimeMillis();
		// A lesson 400 days ahead is newer than any other c1 lesson, so it heads the list once the
		// class changes.
		server.addLesson("c1", teacher.getString("userId"), "Holidays", "summer and winter", now + 400 * 24 * HOUR, now + 400 * 24 * HOUR + HOUR);
		MainActivity main = enter(ming);
		ClassroomChatActivity02 schedule = host(new ClassroomChatActivity02());
		ListView list = (ListView) schedule.getView().findViewById(R.id.classroom_chat_listview);
		// The wait is for an adapter, not for rows, because the student's class c0 may have no
		// lessons.
		assertTrue(waitFor(() -> list.getAdapter() != null));
		FragmentActivity host = schedule.getActivity();
		main.topRight.performClick();
		// The top-right button starts the class choice for a result, and that result is delivered
		// by hand further down.
		Intent add = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(AddClassroomActivity.class.getName(), add.getComponent().getClassName());
		AddClassroomActivity choose = Robolectric.buildActivity(AddClassroomActivity.class, add).setup().get();
		ListView levels = (ListView) choose.findViewById(R.id.select_classroom_listview);
		// There are three levels, c0 to c2. Row 0 is the student's own class, so choosing it only
		// toasts that the student is already there.
		assertTrue(waitFor(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 3));
		assertEquals("入门班", text(levels.getAdapter().getView(0, null, levels), R.id.selectClassroom_title));
		levels.performItemClick(null, 0, 0);
		assertEquals("您就在当前课堂", ShadowToast.getTextOfLatestToast());
		// Row 1 asks for confirmation in a dialog. Its sure button saves c1 both on the server and
		// in the local RegBean, then finishes the screen.
		levels.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(waitFor(choose::isFinishing));
		assertEquals("选择班级成功", ShadowToast.getTextOfLatestToast());
		assertEquals("c1", server.user(ming.getString("mobile")).getString("classesId"));
		assertEquals("c1", BaseApplication.mDb.findAll(RegBean.class).get(0).getClassesId());

		// Handing the result back to the host makes the schedule reload for the new class.
		shadowOf(host).receiveResult(add, shadowOf(choose).getResultCode(), null);
		assertTrue(waitFor(() -> count(list) > 0 && "Holidays".equals(text(rows(list).getView(0, null, list), R.id.tv_subject))));
		assertEquals("Mrs Hu", text(rows(list).getView(0, null, list), R.id.iv_teachername));
		// A fresh class screen shows the new class's level name.
		ClassroomChatActivity entry = host(new ClassroomChatActivity());
		assertEquals("进阶班", text(entry.getView(), R.id.classroom_tv));
	}

	@Test
	public void theClassScreenShowsTheFocusOfTheLessonOfNow() {
		JSONObject teacher = user("13516000051", "Mr Sun", "c1", true);
		JSONObject fang = user("13516000052", "小芳", "c1", false);
		long now = System.currentTimeMillis();
		server.addLesson("c1", teacher.getString("userId"), "Family", "mother and father", now - 30 * HOUR, now - 29 * HOUR);
		// Family started 30 hours ago and has ended, so the class screen's focus button picks
		// Daily routines.
		JSONObject routines = server.addLesson("c1", teacher.getString("userId"), "Daily routines", "get up at six; go to school at seven", now - 1000, now + HOUR);
		enter(fang);
		ClassroomChatActivity entry = host(new ClassroomChatActivity());
		entry.getView().findViewById(R.id.btn_learning_focus).performClick();
		Intent open = next(entry.getActivity());
		assertEquals(LearningFocusActivity02.class.getName(), open.getComponent().getClassName());
		assertEquals(routines.getString("lessonplanId"), lessonOf(open).getLessonplanId());
		LearningFocusActivity02 focus = Robolectric.buildActivity(LearningFocusActivity02.class, open).setup().get();
		// The title is cut to eight characters plus "...", so "Daily routines" becomes "Daily
		// ro...".
		assertTrue(waitFor(() -> "Daily ro...".equals(text(focus.getWindow().getDecorView(), R.id.theme))));
		ListView list = (ListView) focus.findViewById(R.id.learning_listView);
		assertEquals(1, count(list));
		View row = rows(list).getView(0, null, list);
		assertEquals("Daily routines", text(row, R.id.section));
		// The content line joins section and text with a full-width colon, and the web view gets
		// the text wrapped in a paragraph.
		assertEquals("Daily routines：get up at six; go to school at seven", text(row, R.id.learningFocus_content));
		assertEquals("<p>get up at six; go to school at seven</p>", shadowOf((WebView) row.findViewById(R.id.emphasis)).getLastLoadDataWithBaseURL().data);
		assertEquals(View.VISIBLE, focus.findViewById(R.id.right_tv).getVisibility());
	}

	@Test
	public void theClassChatTakesMessagesOnlyWhileTheLessonIsOn() {
		JSONObject teacher = user("13516000061", "Ms Ma", "c0", true);
		JSONObject jun = user("13516000062", "小军", "c0", false);
		enter(jun);
		long now = System.currentTimeMillis();
		// The lesson lasts only until four seconds from now, so the test can wait for it to end in
		// real time.
		JSONObject lesson = server.addLesson("c0", teacher.getString("userId"), "Time", "what time is it", now - 1000, now + 4000);
		String[] said = new String[1];
		// The teacher's message is posted directly, before the student opens the chat, so it is
		// the single teacher row expected.
		BaseApplication.mNetUtils.requestHttpsPost(null, "classesChat_sendClassesChatPrompt.do?",
				new Object[] { "scheduleId", "senderId", "classesId", "msgType", "msgText" },
				new Object[] { lesson.getString("id"), teacher.getString("userId"), "c0", "1", "Listen and repeat" }, new OnCallBackListener() {
					public void OnCallBackData(BaseBean result) {
						said[0] = result.getCode();
					}
				}, false);
		assertTrue(waitFor(() -> "1".equals(said[0])));
		int entered = server.calls("classesSchedule_goClassroom");
		ActivityController<ClassroomChatDetailActivity02> screen = openChat(jun);
		ClassroomChatDetailActivity02 chat = screen.get();
		assertTrue(waitFor(() -> count((ListView) chat.findViewById(R.id.mlv_teacherchat)) == 1));
		assertTrue(waitFor(() -> server.calls("classesSchedule_goClassroom") == entered + 1));

		// Real time is waited out, not simulated, because the end is compared with
		// System.currentTimeMillis().
		assertTrue(waitFor(() -> System.currentTimeMillis() > lesson.getLongValue("endTime")));
		type(chat, R.id.et_sendmessage, "Sorry, I am late");
		chat.findViewById(R.id.btn_sendmsg).performClick();
		// After the end, the send fails with IsSendSuccess 2 and a toast saying it is not class
		// time.
		assertTrue(waitFor(() -> chat.getmStudentChatList().size() == 1 && chat.getmStudentChatList().get(0).getIsSendSuccess() == 2));
		assertEquals("现在不是上课时间", ShadowToast.getTextOfLatestToast());
		screen.destroy();

		// the lesson is over: its chat shows the teacher's messages only, without the input
		ClassroomChatDetailActivity02 after = openChat(jun).get();
		assertEquals("N", after.getClassroomChatBean().getIsOnClass());
		assertEquals(View.GONE, after.findViewById(R.id.include_bottom).getVisibility());
		assertEquals(View.GONE, after.findViewById(R.id.mlv_studentchat).getVisibility());
		assertEquals(View.VISIBLE, after.findViewById(R.id.rl_history_chat_bottom).getVisibility());
		assertEquals("Ms Ma:Listen and repeat\n", texts((ListView) after.findViewById(R.id.mlv_teacherchat)));
		// Reopening an ended lesson makes no further goClassroom call.
		assertEquals(entered + 1, server.calls("classesSchedule_goClassroom"));
	}

	@Test
	public void aScoreIsForTheLessonsOwnTeacherAndAStudentsNewScoreReplacesTheOld() {
		JSONObject teacher = user("13516000071", "Mr Lin", "c1", true);
		JSONObject other = user("13516000072", "Mr Gao", "c1", true);
		JSONObject yu = user("13516000073", "小雨", "c1", false);
		long now = System.currentTimeMillis();
		// The lesson ended two days ago, yet it can still be scored.
		JSONObject lesson = server.addLesson("c1", teacher.getString("userId"), "Sports", "run and swim", now - 48 * HOUR, now - 47 * HOUR);
		enter(yu);
		// A score naming another teacher is refused with a toast, and the screen stays open.
		RankActivity wrong = rank(other, lesson, 5);
		assertTrue(waitFor(() -> "这节课不是这位老师上的".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!wrong.isFinishing());
		// Scoring twice, first 2 stars and then 5, leaves one record for the lesson, with score
		// 10.
		assertTrue(waitFor(rank(teacher, lesson, 2)::isFinishing));
		assertTrue(waitFor(rank(teacher, lesson, 5)::isFinishing));
		assertEquals(10, scoreOf(yu, lesson).getIntValue("score"));
		int held = 0;
		for (JSONObject s : server.teacherScores())
			held += s.getString("lessonScheduleId").equals(lesson.getString("id")) ? 1 : 0;
		assertEquals(1, held);
	}

	/** The score screen as a teacher's page opens it, rated with the stars and sent. */
	static RankActivity rank(JSONObject teacher, JSONObject lesson, int stars) {
		// Builds the same two extras that the teacher's page sends, so a score can be sent for any
		// pair of teacher and lesson.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankActivity.class);
		intent.putExtra("teacherId", teacher.getString("userId"));
		intent.putExtra("lessonScheduleId", lesson.getString("id"));
		RankActivity score = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
		((RatingBar) score.findViewById(R.id.rb_rank)).setRating(stars);
		score.findViewById(R.id.btn_rank).performClick();
		return score;
	}

	@Test
	public void theClassScreensAskAUserWithoutAClassToChooseOne() {
		// A user added directly on the server has no class.
		JSONObject lei = server.addUser("13516000081", "abc123", "小雷");
		enter(lei);
		ClassroomChatActivity entry = host(new ClassroomChatActivity());
		entry.getView().findViewById(R.id.start_classroom_chat).performClick();
		assertTrue(waitFor(() -> "请先选择班级".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(entry.getActivity()).getNextStartedActivity());
		// Clearing the toasts makes the next wait see only the schedule's own toast, not the one
		// already shown.
		ShadowToast.reset();
		host(new ClassroomChatActivity02());
		assertTrue(waitFor(() -> "请先选择班级".equals(ShadowToast.getTextOfLatestToast())));
	}
}
