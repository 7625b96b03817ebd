/*
 * Drives the third tab's lesson booking from start to end against the shared server of
 * AppTestSupport: a student records a request, submits and pays it, teachers take the order, the
 * student picks one, the teacher confirms the lesson, and the student confirms, plays and rates
 * it. The private helpers build on each other: paidOrder chains logIn, bookingTab, recordAndSubmit
 * and pay, and givenLesson adds take, choose and teacherRecords. Each stage waits for the server's
 * order status to move on; the tests assert 10 unpaid, 20 paid, 30 taken, 40 chosen, 50 given, 60
 * confirmed and 70 rated. Since every test shares one server and the static tab field, each uses
 * its own phone numbers and the after-hook resets the tab.
 */
package com.weltaren.android.utt.ui.aboutclass;

import static com.weltaren.android.utt.ui.chat.ChatTest.otherPhoneFile;
import static com.weltaren.android.utt.ui.chat.PushTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.aboutclass.bean.OrderBean;
import com.weltaren.android.utt.ui.my.BindPhoneNumberActivity;
import com.weltaren.android.utt.ui.my.EditPhoneNumberActivity;
import com.weltaren.android.utt.utils.strong.Download;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTestSupport {

	/**
	 * tabId is a static field of MainActivity, so it outlives a single test; setting it back to 0
	 * keeps one test's tab from reaching the next one's main screen.
	 */
	@After
	public void backToTheFirstTab() {
		MainActivity.tabId = 0;
	}

	/** The main screen on its third tab, as the user taps it. */
	private static MainActivity bookingTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab indexes start at zero, so 2 is the third tab.
		main.getmTabHost().setCurrentTab(2);
		// Running the main looper lets the tab's content finish setting up before callers look up
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The push of an order as the server hands it to the push service. */
	private static String orderPush(String tagId, int order) {
		// Builds the JSON by concatenation, with orderId quoted as a string: tagId "21" and order
		// 5 give {"tagId":"21","orderId":"5"}. It must match the pushed text exactly, because the
		// tests compare strings with equals.
		return "{\"tagId\":\"" + tagId + "\",\"orderId\":\"" + order + "\"}";
	}

	/** Logs in a user the server already has. */
	private static void logInAs(String mobile) {
		// Every user in these tests is added with the password "abc123", so the mobile alone is
		// enough; the assertion checks that the login lands on MainActivity.
		assertEquals(MainActivity.class.getName(), logInAgain(mobile, "abc123").getComponent().getClassName());
	}

	/** Deletes the recording the booking page still keeps from before, if any. */
	private static void deleteRecording(MainActivity main) {
		// The delete button is visible only while a recording is kept, so the click happens only
		// when there is something to delete.
		if (main.findViewById(R.id.about_class_delvoice).getVisibility() == View.VISIBLE)
			main.findViewById(R.id.about_class_delvoice).performClick();
	}

	/** Holds the microphone down and lets go. */
	private static void record(MainActivity main) throws InterruptedException {
		// Deleting first makes the press below start a fresh recording.
		deleteRecording(main);
		View mic = main.findViewById(R.id.about_class_mic);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The 30 ms sleep gives the press a real length between the down and up events, whose
		// event times (0 and 30) match it.
		Thread.sleep(30);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Records, submits, and returns the order screen's Intent; the recording's bytes are voice. */
	private static Intent recordAndSubmit(MainActivity main, byte[] voice) throws Exception {
		record(main);
		// Submitting waits until the length label reads 3" so the page has its recording state
		// before the submit button is tried.
		assertTrue(waitFor(() -> ((TextView) main.findViewById(R.id.tv_status_ask)).getText().toString().equals("3\"")));
		main.findViewById(R.id.about_class_submit).performClick();
		Intent buy = next(main);
		assertEquals(AboutClassBuyActivity.class.getName(), buy.getComponent().getClassName());
		// The app passes in the "videoPath" extra the path where the recording is expected; the
		// test writes the given bytes there itself, creating missing folders. Later uploads and
		// downloads therefore carry known bytes, which the rating test checks by length.
		File file = new File(buy.getStringExtra("videoPath"));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), voice);
		return buy;
	}

	/**
	 * teacher is the view id of the teacher-kind button, such as R.id.about_class_whichteacher_1.
	 * The activity is returned so callers can read its toast, wait for it to finish or take the
	 * screen it starts.
	 */
	private static AboutClassBuyActivity pay(Intent buyIntent, String phone, int teacher) {
		AboutClassBuyActivity buy = Robolectric.buildActivity(AboutClassBuyActivity.class, buyIntent).setup().get();
		type(buy, R.id.about_class_mobile, phone);
		buy.findViewById(teacher).performClick();
		buy.findViewById(R.id.about_class_pay).performClick();
		return buy;
	}

	/** The list row whose order (or teacher) matches, as the list shows it. */
	private static View row(ListView list, Predicate<GetOrderBean> which) {
		// getView(i, null, list) binds a new row each time, so the view shows the item's state at
		// that moment. Items that are not GetOrderBean are skipped, and teacher lists are matched
		// through the same type.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof GetOrderBean && which.test((GetOrderBean) list.getAdapter().getItem(i)))
				return list.getAdapter().getView(i, null, list);
		// null when no item matches; take relies on this to see that a taken order has left the
		// list.
		return null;
	}

	/** The newest order of a student, as the server holds it. */
	private static JSONObject lastOrderOf(String userId) {
		JSONObject last = null;
		// Walks order ids from 1 upward and stops at the first id the server lacks. The last match
		// wins, so the result is the student's highest-numbered order before any gap.
		for (int i = 1; server.order(i) != null; i++)
			if (server.order(i).getString("studentId").equals(userId))
				last = server.order(i);
		return last;
	}

	/**
	 * A student books a lesson with a Chinese teacher and pays it (the billing stand-in told to answer
	 * paid); returns the order's id from the teacher-choice screen the app opens.
	 */
	private static int paidOrder(String mobile, String name, byte[] voice) throws Exception {
		logIn(mobile, "abc123", name);
		Intent buy = recordAndSubmit(bookingTab(), voice);
		Intent choose;
		// The static paid flag makes the payment call answer paid. The finally block clears it
		// even when the wait fails, so later payments in the run go unpaid again.
		PayTask.paid = true;
		try {
			choose = next(pay(buy, mobile, R.id.about_class_whichteacher_1));
		} finally {
			PayTask.paid = false;
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(AboutClassChooseActivity.class.getName(), choose.getComponent().getClassName());
		// The order id comes from the OrderBean the app puts in the "orderInfo" extra, not from
		// the server, so the status check below ties the two together.
		int order = ((OrderBean) choose.getSerializableExtra("orderInfo")).getOrderid();
		assertEquals(20, server.order(order).getIntValue("status"));
		return order;
	}

	/** A teacher (a new user with isAuth "Y") logs in and opens the third tab. */
	private static MainActivity teacherTab(String mobile, String name) {
		// addUser returns the server's own user record, so putting isAuth "Y" into it changes the
		// user the server answers with.
		server.addUser(mobile, "abc123", name).put("isAuth", "Y");
		logInAs(mobile);
		return bookingTab();
	}

	/** The teacher takes the order from the third tab's list. */
	private static void take(MainActivity teacherTab, int orderId) {
		ListView orders = (ListView) teacherTab.findViewById(R.id.about_class_getorder_list);
		// Waits for both the adapter and the order's row, because the list fills in only after its
		// request comes back.
		assertTrue(waitFor(() -> orders.getAdapter() != null && row(orders, o -> o.getOrderId() == orderId) != null));
		row(orders, o -> o.getOrderId() == orderId).findViewById(R.id.aboutclass_record_rbtn).performClick();
		// The row leaving the offered list is the sign that the take went through.
		assertTrue(waitFor(() -> row(orders, o -> o.getOrderId() == orderId) == null));
	}

	/** The student's records, opened from the third tab's top right. */
	private static AboutClassStudentRecordActivity studentRecords(String mobile) {
		logInAs(mobile);
		MainActivity main = bookingTab();
		// On the third tab, topRight opens the records screen that matches the signed-in user:
		// student records here, teacher records in teacherRecords.
		main.topRight.performClick();
		Intent records = next(main);
		assertEquals(AboutClassStudentRecordActivity.class.getName(), records.getComponent().getClassName());
		return Robolectric.buildActivity(AboutClassStudentRecordActivity.class, records).setup().get();
	}

	/** The order's row once the list shows it in the given status. */
	private static View orderRow(ListView list, int orderId, int status) {
		// Matches on status while waiting, then returns the row found by id alone, which is the
		// same row once the wait has passed.
		assertTrue(waitFor(() -> list.getAdapter() != null && row(list, o -> o.getOrderId() == orderId && o.getStatus() == status) != null));
		return row(list, o -> o.getOrderId() == orderId);
	}

	/** The student opens teacher choice from the records, where the order has the status. */
	private static AboutClassChooseActivity openChoice(String studentMobile, int orderId, int status) {
		AboutClassStudentRecordActivity records = studentRecords(studentMobile);
		View row = orderRow((ListView) records.findViewById(R.id.about_class_list), orderId, status);
		// Checks that the row's button shows the teacher-choice label before tapping it, so a
		// wrong status fails here rather than opening another screen.
		assertEquals("选择老师", text(row, R.id.aboutclass_record_rbtn));
		row.findViewById(R.id.aboutclass_record_rbtn).performClick();
		return Robolectric.buildActivity(AboutClassChooseActivity.class, next(records)).setup().get();
	}

	/** The student opens teacher choice from the records, picks the teacher and gets to the records. */
	private static AboutClassChooseActivity choose(String studentMobile, int orderId, String teacherName) {
		// Status 30 means at least one teacher has taken the order, which this path needs before
		// there is anyone to pick.
		AboutClassChooseActivity choose = openChoice(studentMobile, orderId, 30);
		ListView teachers = (ListView) choose.findViewById(R.id.about_class_list);
		assertTrue(waitFor(() -> teachers.getAdapter() != null && row(teachers, t -> teacherName.equals(t.getTeacherName())) != null));
		row(teachers, t -> teacherName.equals(t.getTeacherName())).findViewById(R.id.aboutclass_chooseteacher_rbtn).performClick();
		// Picking a teacher makes the app start the student records screen; the assertion checks
		// this target.
		assertEquals(AboutClassStudentRecordActivity.class.getName(), next(choose).getComponent().getClassName());
		return choose;
	}

	/** The teacher's records, opened from the third tab's top right. */
	private static AboutClassTeacherRecordActivity teacherRecords(String mobile) {
		logInAs(mobile);
		MainActivity main = bookingTab();
		main.topRight.performClick();
		Intent records = next(main);
		assertEquals(AboutClassTeacherRecordActivity.class.getName(), records.getComponent().getClassName());
		return Robolectric.buildActivity(AboutClassTeacherRecordActivity.class, records).setup().get();
	}

	/** A lesson the teacher was chosen for and has given; returns its order id. */
	private static int givenLesson(String student, String teacher, byte[] voice) throws Exception {
		// Names come from the tail of the mobile: "13512000031".substring(9) is "31", giving
		// "学生31" for the student and, for "13512000032", "Teacher32" for the teacher, so choose
		// finds the teacher by that name.
		int order = paidOrder(student, "学生" + student.substring(9), voice);
		take(teacherTab(teacher, "Teacher" + teacher.substring(9)), order);
		choose(student, order, "Teacher" + teacher.substring(9));
		AboutClassTeacherRecordActivity records = teacherRecords(teacher);
		// The teacher confirms the lesson from the row at status 40; the wait for 50 shows the
		// server recorded it.
		orderRow((ListView) records.findViewById(R.id.about_class_list), order, 40).findViewById(R.id.aboutclass_record_rbtn).performClick();
		assertTrue(waitFor(() -> server.order(order).getIntValue("status") == 50));
		return order;
	}

	@Test
	public void theBookingTabShowsTheServersLessonVoiceAndAsksForARecording() {
		logIn("13512000001", "abc123", "小林");
		MainActivity main = bookingTab();
		TextView length = (TextView) main.findViewById(R.id.tv_status_ask);
		// The length label reads 3" before anything is recorded here, from the server's lesson
		// voice.
		assertTrue(waitFor(() -> length.getText().toString().equals("3\"")));
		deleteRecording(main);
		// With any kept recording deleted, the submit is refused with a toast and, as the next
		// assertion checks, no screen is started.
		main.findViewById(R.id.about_class_submit).performClick();
		assertEquals("请先录下您的需求", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anOrderIsSignedAndHandedToBillingWhichLeavesItUnpaid() throws Exception {
		logIn("13512000002", "abc123", "小高");
		String me = server.user("13512000002").getString("userId");
		MainActivity main = bookingTab();
		Intent buyIntent = recordAndSubmit(main, new byte[] { 1, 2, 3, 4, 5 });
		// "1351200" has only seven digits, so the phone check rejects it before any order is made.
		AboutClassBuyActivity buy = pay(buyIntent, "1351200", R.id.about_class_whichteacher_2);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("20元15分钟", ((TextView) buy.findViewById(R.id.about_class_zjtxt)).getText().toString());
		assertEquals("50元15分钟", ((TextView) buy.findViewById(R.id.about_class_wjtxt)).getText().toString());

		// With a valid number the payment goes ahead, but the paid flag is off, so billing answers
		// unpaid and the screen finishes with the failure toast.
		type(buy, R.id.about_class_mobile, "13512000099");
		buy.findViewById(R.id.about_class_pay).performClick();
		assertTrue(waitFor(buy::isFinishing));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JSONObject order = lastOrderOf(me);
		assertEquals(10, order.getIntValue("status"));
		// The price 50 is that of the second teacher kind, whose label reads 50元15分钟.
		assertEquals(50, order.getIntValue("price"));
		assertEquals("13512000099", order.getString("mobile"));
		assertEquals(null, shadowOf(buy).getNextStartedActivity());
		ListView offered = (ListView) teacherTab("13512000046", "Emma").findViewById(R.id.about_class_getorder_list);
		assertTrue(waitFor(() -> offered.getAdapter() != null));
		// An unpaid order (status 10) is not offered to teachers.
		assertEquals(null, row(offered, o -> o.getOrderId() == order.getIntValue("orderId")));
	}

	@Test
	public void aStudentChoosesOneOfTheTwoTeachersWhoTookTheOrder() throws Exception {
		int order = paidOrder("13512000011", "小周", new byte[] { 7, 7, 7 });
		// Both teachers take the same order, so the choice list holds two rows, whose ids follow
		// the order of taking: Anna is 1 and Ben is 2.
		take(teacherTab("13512000012", "Anna"), order);
		take(teacherTab("13512000013", "Ben"), order);
		// Ben's voice, handed in with his real-name check, is the one students hear on the list
		otherPhoneFile("identification_save", "voiceFile", "ben.amr", new byte[] { 1, 2 }, "uid", server.user("13512000013").getString("userId"),
				"realName", "Ben", "idNumber", "G1234567", "mobile", "13512000013", "nationality", "1", "specialty", "口语", "intro", "Hi", "playLength", "2");
		AboutClassChooseActivity choose = choose("13512000011", order, "Ben");
		ListView teachers = (ListView) choose.findViewById(R.id.about_class_list);
		assertEquals("Anna", text(row(teachers, t -> t.getId() == 1), R.id.aboutclass_chooseteacher_name));
		assertEquals("Ben", text(row(teachers, t -> t.getId() == 2), R.id.aboutclass_chooseteacher_name));
		// The 2" length comes from the playLength "2" sent with Ben's real-name check.
		assertEquals("2\"", text(row(teachers, t -> t.getId() == 2), R.id.tv_status_ask));
		String heard = Download.getLocalPath(2, server.user("13512000013").getString("videoUrl"));
		// the list binds the row again while it waits, as a showing list does: a download that a
		// second one started at the same time threw away is then fetched again
		assertTrue(waitFor(() -> row(teachers, t -> t.getId() == 2) != null && new File(heard).length() == 2));
		// Picking a teacher finishes the choice screen.
		assertTrue(choose.isFinishing());
		// The server now holds Ben as the order's teacher.
		assertEquals(server.user("13512000013").getString("userId"), server.order(order).getString("teacherId"));

		AboutClassStudentRecordActivity list = studentRecords("13512000011");
		View row = orderRow((ListView) list.findViewById(R.id.about_class_list), order, 40);
		assertEquals("Ben", text(row, R.id.aboutclass_record_name));
		// After the choice (status 40) the student's row names the teacher, and its button shows
		// the waiting-for-call label.
		assertEquals("等待来电", text(row, R.id.aboutclass_record_rbtn));
	}

	@Test
	public void aTeacherTakesAStudentsOrderAndGivesTheLesson() throws Exception {
		int order = paidOrder("13512000021", "小吴", new byte[] { 9, 8, 7 });
		MainActivity tab = teacherTab("13512000022", "Carol");
		ListView orders = (ListView) tab.findViewById(R.id.about_class_getorder_list);
		// The offered row at status 20 shows the student's name, phone and order number, as the
		// server holds them.
		View offered = orderRow(orders, order, 20);
		assertEquals("小吴", text(offered, R.id.aboutclass_chooseteacher_name));
		assertEquals("13512000021", text(offered, R.id.aboutclass_chooseteacher_tel));
		assertEquals(server.order(order).getString("orderNo"), text(offered, R.id.aboutclass_getorder_orderNo));
		take(tab, order);
		assertEquals("消息已发送", ShadowToast.getTextOfLatestToast());
		assertEquals(30, server.order(order).getIntValue("status"));
		// Taking the order pushes to the student with tagId "21"; choosing, below, pushes to the
		// teacher with "20".
		assertEquals(orderPush("21", order), last("13512000021"));

		choose("13512000021", order, "Carol");
		assertEquals(orderPush("20", order), last("13512000022"));
		AboutClassTeacherRecordActivity records = teacherRecords("13512000022");
		ListView list = (ListView) records.findViewById(R.id.about_class_list);
		View lesson = orderRow(list, order, 40);
		assertEquals("小吴", text(lesson, R.id.aboutclass_record_name));
		assertEquals("13512000021", text(lesson, R.id.aboutclass_record_tel));
		// At status 40 the teacher's button shows the confirm label; tapping it moves the order to
		// 50.
		assertEquals("确认完课", text(lesson, R.id.aboutclass_record_rbtn));
		lesson.findViewById(R.id.aboutclass_record_rbtn).performClick();
		assertTrue(waitFor(() -> "已完成".equals(text(row(list, o -> o.getOrderId() == order), R.id.aboutclass_record_rbtn))));
		assertEquals(50, server.order(order).getIntValue("status"));
	}

	@Test
	public void theStudentConfirmsTheLessonRatesItAndPlaysItsVoice() throws Exception {
		byte[] voice = { 4, 3, 2, 1 };
		int order = givenLesson("13512000031", "13512000032", voice);
		AboutClassStudentRecordActivity records = studentRecords("13512000031");
		ListView list = (ListView) records.findViewById(R.id.about_class_list);
		// At status 50 the student's button opens a confirmation dialog, and its sure button sends
		// the confirmation.
		orderRow(list, order, 50).findViewById(R.id.aboutclass_record_rbtn).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.sure).performClick();
		assertTrue(waitFor(() -> "评价".equals(text(row(list, o -> o.getOrderId() == order), R.id.aboutclass_record_rbtn))));
		assertEquals(60, server.order(order).getIntValue("status"));

		String local = Download.getLocalPath(2, server.order(order).getString("videoUrl"));
		// The file downloaded to the local path reaching the recorded length shows that the bytes
		// written by recordAndSubmit came back through the server.
		assertTrue(waitFor(() -> new File(local).length() == voice.length));
		// Registers the file with the media player for 4000 ms, so that tapping the voice can
		// start playback in the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(4000, 0));
		row(list, o -> o.getOrderId() == order).findViewById(R.id.rl_content_ask).performClick();
		// Tapping the voice sets the row's item to voiceAniStatus 1.
		assertTrue(row(list, o -> o.getOrderId() == order && o.getVoiceAniStatus() == 1) != null);

		row(list, o -> o.getOrderId() == order).findViewById(R.id.aboutclass_record_rbtn).performClick();
		// The rating screen is started for a result, so the test builds it from that intent and
		// later hands the result back itself.
		Intent rate = shadowOf(records).getNextStartedActivityForResult().intent;
		AboutClassRankActivity rank = Robolectric.buildActivity(AboutClassRankActivity.class, rate).setup().get();
		type(rank, R.id.et_rank, "讲得很清楚");
		rank.findViewById(R.id.btn_rank).performClick();
		// Submitting text without stars is refused with a toast, and the status stays at 60.
		assertTrue(waitFor(() -> "请给老师打分".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(60, server.order(order).getIntValue("status"));
		((RatingBar) rank.findViewById(R.id.rb_rank)).setRating(4);
		rank.findViewById(R.id.btn_rank).performClick();
		assertTrue(waitFor(rank::isFinishing));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Four stars arrive at the server as a ratingScore of 8.
		assertEquals(8, server.order(order).getIntValue("ratingScore"));
		// The result is handed back by hand because the rating screen was built separately; only
		// then does the records list reload and show status 70.
		shadowOf(records).receiveResult(rate, shadowOf(rank).getResultCode(), null);
		assertTrue(waitFor(() -> row(list, o -> o.getOrderId() == order && o.getStatus() == 70) != null));
		assertEquals("已评价", text(row(list, o -> o.getOrderId() == order), R.id.aboutclass_record_rbtn));

		// the teacher's records show the rating
		drain(records);
		AboutClassTeacherRecordActivity given = teacherRecords("13512000032");
		orderRow((ListView) given.findViewById(R.id.about_class_list), order, 70).findViewById(R.id.aboutclass_record_rbtn).performClick();
		// Tapping a rated row (status 70) opens a dialog showing the student's comment.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_rank) != null));
		assertEquals("讲得很清楚", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_rank));
	}

	@Test
	public void withoutAPhoneNumberTheStudentIsSentToGiveOne() {
		logIn("13512000041", "abc123", "游客");
		RegBean me = BaseApplication.getRegBean();
		// Blanks the mobile and marks the user anonymous in the local RegBean; the update stores
		// it where the booking tab reads it.
		me.setMobile("");
		me.setIsAnonymous("Y");
		BaseApplication.mDb.update(me);
		MainActivity main = bookingTab();
		main.findViewById(R.id.about_class_submit).performClick();
		// An anonymous user without a number is sent to bind a phone; after isAnonymous is set to
		// "N", the same submit opens the phone edit screen instead.
		assertEquals(BindPhoneNumberActivity.class.getName(), next(main).getComponent().getClassName());
		me.setIsAnonymous("N");
		BaseApplication.mDb.update(me);
		main.findViewById(R.id.about_class_submit).performClick();
		assertEquals(EditPhoneNumberActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void aPaymentNoticeThatTheBillingStandInDidNotPayIsRefused() throws Exception {
		logIn("13512000042", "abc123", "小郭");
		// The paid flag is off, so this payment leaves the order unpaid.
		AboutClassBuyActivity buy = pay(recordAndSubmit(bookingTab(), new byte[] { 5, 5 }), "13512000042", R.id.about_class_whichteacher_1);
		assertTrue(waitFor(buy::isFinishing));
		JSONObject order = lastOrderOf(server.user("13512000042").getString("userId"));
		// A notice reporting TRADE_SUCCESS for the order's number and fee gets a reply carrying
		// "code":"0", yet the order stays at 10 with no appoints.
		assertTrue(notice(order.getString("orderNo"), "20", "TRADE_SUCCESS").contains("\"code\":\"0\""));
		assertEquals(10, order.getIntValue("status"));
		assertEquals(0, order.getIntValue("appoints"));
	}

	@Test
	public void whenTheWaitEndsWithoutATeacherTheStudentBooksAgain() throws Exception {
		// bookingWait sets the wait and returns the old value, so the finally block can restore it
		// for later tests. A wait of 0 makes the order's wait end at once.
		int wait = server.bookingWait(0);
		int order;
		try {
			order = paidOrder("13512000043", "小何", new byte[] { 6 });
		} finally {
			server.bookingWait(wait);
		}
		// No teacher took the order, so it is still at status 20 when the student opens the choice
		// screen.
		AboutClassChooseActivity choose = openChoice("13512000043", order, 20);
		// The teacher is added only now, so the re-sent order has someone to reach.
		server.addUser("13512000044", "abc123", "Dora").put("isAuth", "Y");
		// The book-again button shows once the wait has ended. Tapping it hides the button again
		// and raises appoints to 2.
		assertTrue(waitFor(() -> choose.findViewById(R.id.about_class_lasttime_btn).getVisibility() == View.VISIBLE));
		choose.findViewById(R.id.about_class_lasttime_btn).performClick();
		assertTrue(waitFor(() -> choose.findViewById(R.id.about_class_lasttime_btn).getVisibility() == View.GONE));
		assertEquals(2, server.order(order).getIntValue("appoints"));
		// the order going out again is pushed to the teachers
		assertEquals(orderPush("22", order), last("13512000044"));
		logInAs("13512000044");
		// The new teacher's list offers the order at status 20.
		orderRow((ListView) bookingTab().findViewById(R.id.about_class_getorder_list), order, 20);
	}

	/** Alipay's notice of a trade, as it comes to the order's notify_url; returns the reply. */
	private static String notice(String orderNo, String fee, String status) throws Exception {
		// The fields go into the form as they are, without URL encoding, which works for the plain
		// numbers and words used here.
		return post(server.base() + "utt/app/alipay_notifyPay.do", "out_trade_no=" + orderNo + "&total_fee=" + fee + "&trade_status=" + status);
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST with the written form as its body;
		// the reply is read whole as UTF-8.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
