/*
 * Checks how the app reacts to each push tag by making the server produce a push, taking its
 * payload and starting MyService with it. Pushes are usually produced through `otherPhone` acting
 * as another user, with `last` picking the newest payload; a few payloads are written by hand.
 * Each test then checks where the push surfaced: the open chat, the chat list, the classmate book
 * badge, the class tab, a notification, a toast, a dialog or a window over other screens.
 * `appInFront` changes what ActivityManager reports, and it is called midway so the same tag can
 * be checked with the app away and then in front. Stored rows are checked in BaseApplication's
 * database.
 */
package com.weltaren.android.utt.ui.chat;

import static com.weltaren.android.utt.ui.chat.ChatTest.column;
import static com.weltaren.android.utt.ui.chat.ChatTest.otherPhone;
import static com.weltaren.android.utt.ui.chat.ChatTest.rows;
import static com.weltaren.android.utt.ui.chat.ChatTest.student;
import static com.weltaren.android.utt.ui.chat.RandomChatTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.service.MyService;
import com.weltaren.android.utt.ui.LoginActivity;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.aboutclass.AboutClassTeacherRecordActivity;
import com.weltaren.android.utt.ui.chatroom.ChatRoomActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.schoolmatebook.SchoolmateBookActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.ui.translationcircle.TranslationCircleActivity;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.utils.sp.SpComments02;
import com.weltaren.android.utt.xgpush.XgPushConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Pushed messages. The push stand-in delivers nothing, so each test starts MyService with the Bundle
 * the push service hands it: the "payload" the server pushed (server.pushesTo), or, where no server
 * part causes the push, the payload the operation reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

	/** MyService started by the push service with the payload. */
	static void deliver(String payload) {
		// The payload goes in as UTF-8 bytes under the "payload" extra.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MyService.class)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		// A new service is created on each call, and `startCommand(0, 1)` runs `onStartCommand`
		// once with flags 0 and start id 1.
		Robolectric.buildService(MyService.class, push).create().startCommand(0, 1);
	}

	/** The newest payload the server pushed to the user. */
	public static String last(String user) {
		// Throws IndexOutOfBoundsException when the server has pushed nothing to the user, so
		// callers must first cause a push.
		List<String> all = server.pushesTo(user);
		return all.get(all.size() - 1);
	}

	/** ActivityManager tells that the app's task is in front, as while a screen of it shows. */
	static void appInFront() {
		// Setting both the top and the base activity to MainActivity makes either check see the
		// app in front. The task list is replaced, not reset, so every later delivery in the same
		// test also sees the app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	static Notification notification(int id) {
		// Returns null when nothing was posted under that id. The tests use 1 for chats and the
		// assistant, 2 for friend requests, 3 for back-office notices, 4 for the circle, and -1
		// for orders.
		return shadowOf(BaseApplication.getInstance().getNotificationManager()).getNotification(id);
	}

	/** The friend messages the server still holds for the user. */
	static String friendMessages(String userId) {
		// The checked exception is rethrown as an AssertionError so this can be called inside a
		// `waitFor` lambda. The returned "data" text is "[]" once the server holds no friend
		// messages.
		try {
			return JSON.parseObject(otherPhone("friend_processingFriendMsgList", "uid", userId, "userId", userId)).getString("data");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Covers tags 3, 8 and 7: chat messages with the chat open, a random chat's message with
	 * another chat open, and corner creation and messages. It also checks that two pushes in quick
	 * succession are both stored.
	 */
	@Test
	public void chatPushesShowInTheOpenChatTheChatListAndANotification() throws Exception {
		logIn("13515500001", "abc123", "小安");
		String me = BaseApplication.getRegBean().getUserId();
		JSONObject bei = server.addUser("13515500002", "abc123", "小贝");
		String bid = bei.getString("userId"), cid = server.addUser("13515500003", "abc123", "小晨").getString("userId");
		// The first message is sent before the chat opens, so the chat loads it from the server
		// and starts with one row.
		otherPhone("studentChat_sendStudentChatPrompt", "uid", bid, "senderId", bid, "receiverId", me, "msgType", "1", "msgText", "Are you there?");
		FragmentActivity room = host(new ChatRoomActivity());
		ListView chats = (ListView) room.findViewById(R.id.schoolmate_chat_listview);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("SortModel", student(bei))).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(list).size() == 1));

		// tag 3: 小贝 writes while their chat is open
		otherPhone("studentChat_sendStudentChatPrompt", "uid", bid, "senderId", bid, "receiverId", me, "msgType", "1", "msgText", "Hello again");
		String pushed = last(me);
		// The tag is checked before delivery so a wrong push kind fails here rather than as a
		// missing row later.
		assertTrue(pushed.contains("\"tagId\":\"3\""));
		deliver(pushed);
		assertTrue(waitFor(() -> rows(list).equals(List.of("Are you there?", "Hello again"))));
		String msgId = JSON.parseObject(pushed).getString("msgId");
		// The message is stored under the msgId taken from the payload, which is how the later
		// corner check tells two messages apart.
		assertEquals("Hello again", BaseApplication.getmDbInfor().findAllByWhere(ChatMsgEntity02.class, "msgId = '" + msgId + "'").get(0).getMsgText());
		// While the sender's chat is open, the message shows only in that chat and no notification
		// is posted.
		assertNull(notification(1));

		// tag 8: someone a random chat found writes; the open chat is another: a notification
		otherPhone("randomChat_sendChatMsg", "uid", cid, "senderId", cid, "receiverId", me, "msgType", "1", "msgText", "Hi, I'm Chen");
		deliver(last(me));
		assertTrue(waitFor(() -> notification(1) != null));
		assertEquals("小晨：Hi, I'm Chen", notification(1).tickerText.toString());
		// The open chat with 小贝 is unchanged at two rows, so the random chat's message went only
		// to the notification and the chat list.
		assertEquals(2, rows(list).size());
		assertTrue(column(chats, R.id.schoolmate_chat_content).contains("Hi, I'm Chen"));

		// tag 7: 小贝 makes a corner with me (its line fetches the corner), then writes in it
		int corner = JSON.parseObject(JSON.parseObject(otherPhone("corner_createCorner", "uid", bid, "userId", bid, "studentIds", me,
				"title", "Movie Night")).getString("data")).getIntValue("cornerId");
		// Delivering the creation push makes the app fetch the corner and save it locally.
		deliver(last(me));
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(EnglishCornerEntity.class).size() == 1));
		otherPhone("cornerChat_sendChatMsg", "uid", bid, "senderId", bid, "cornerId", String.valueOf(corner), "msgType", "1", "msgText", "Popcorn?");
		deliver(last(me));
		// Two stored corner messages after the creation and one message.
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(EnglishCornerMsgEntity02.class).size() == 2));
		// The chat list puts the newest conversation first. The corner's row prefixes the sender's
		// name to the text, and its unread count of 2 covers both of its stored messages.
		assertEquals(List.of("Movie Night", "小晨", "小贝"), column(chats, R.id.schoolmate_chat_name).subList(0, 3));
		assertEquals(List.of("小贝:Popcorn?", "Hi, I'm Chen", "Hello again"), column(chats, R.id.schoolmate_chat_content).subList(0, 3));
		assertEquals(List.of("2", "1", "1"), column(chats, R.id.schoolmate_chat_num).subList(0, 3));
		assertEquals("Movie Night", BaseApplication.getmDbInfor().findAll(EnglishCornerEntity.class).get(0).getTitle());

		// two messages pushed close together are both kept, each under its own id
		otherPhone("cornerChat_sendChatMsg", "uid", bid, "senderId", bid, "cornerId", String.valueOf(corner), "msgType", "1", "msgText", "Butter?");
		// The first payload is taken before the second send, because `last` would return the
		// second one afterwards.
		String first = last(me);
		otherPhone("cornerChat_sendChatMsg", "uid", bid, "senderId", bid, "cornerId", String.valueOf(corner), "msgType", "1", "msgText", "Salt!");
		deliver(first);
		deliver(last(me));
		// Four corner rows are the earlier two plus the two delivered here.
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(EnglishCornerMsgEntity02.class).size() == 4));
		String firstId = JSON.parseObject(first).getString("msgId");
		assertEquals("Butter?", BaseApplication.getmDbInfor().findAllByWhere(EnglishCornerMsgEntity02.class, "msgId = '" + firstId + "'").get(0).getMsgText());
	}

	/**
	 * Covers tags 1, 2 and 14: a friend request, acceptances of my requests, and the badge on the
	 * classmate book's first row that counts them.
	 */
	@Test
	public void friendPushesCountOnTheClassmateBookAndAddTheFriend() throws Exception {
		logIn("13515500011", "abc123", "小甲");
		String me = BaseApplication.getRegBean().getUserId();
		String yi = server.addUser("13515500012", "abc123", "小乙").getString("userId");
		String bing = server.addUser("13515500013", "abc123", "小丙").getString("userId");
		String ding = server.addUser("13515500014", "abc123", "小丁").getString("userId");
		FragmentActivity room = host(new ChatRoomActivity());
		clickText(room, R.string.schoolmate_book);
		SchoolmateBookActivity02 book = Robolectric.buildActivity(SchoolmateBookActivity02.class, next(room)).setup().get();
		assertTrue(waitFor(() -> book.getAdapter() != null));
		ListView friends = book.getSortListView();
		// The first row of the book's list carries the msg_num badge, hidden until a friend push
		// arrives.
		View head = friends.getAdapter().getView(0, null, friends);
		assertEquals(View.GONE, head.findViewById(R.id.msg_num).getVisibility());

		// tag 1: 小乙 asks to be my friend
		otherPhone("friend_applyFriend", "uid", yi, "requesterId", yi, "receiverId", me);
		deliver(last(me));
		assertTrue(waitFor(() -> notification(2) != null));
		assertEquals("小乙想加你为好友", notification(2).tickerText.toString());
		assertEquals("1", ChatTest.text(head, R.id.msg_num));
		assertEquals(View.VISIBLE, room.findViewById(R.id.friend_remind_flag).getVisibility());
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAllByWhere(SortModel02.class, "studentId = '" + yi + "'").size() == 1));
		// A requester is saved with relationship status 3. Friends who accepted are saved with
		// status 1 further down.
		assertEquals(3, BaseApplication.getmDbInfor().findAllByWhere(SortModel02.class, "studentId = '" + yi + "'").get(0).getRelationship_status());
		// the request was taken from the server's list of friend messages
		assertTrue(waitFor(() -> "[]".equals(friendMessages(me))));

		// tag 2: 小丙 accepts my request: the book shows them, and the chat list the app's line
		otherPhone("friend_applyFriend", "uid", me, "requesterId", me, "receiverId", bing);
		// My request is sent first so 小丙's acceptance is what produces the push delivered next.
		otherPhone("friend_acceptFriend", "uid", bing, "userId", bing, "requesterId", me, "status", "Y");
		deliver(last(me));
		assertTrue(waitFor(() -> column(friends, R.id.tv_name).contains("小丙")));
		assertEquals("2", ChatTest.text(head, R.id.msg_num));
		// One notification in total, from the tag 1 request: the acceptance adds to the badge and
		// the chat list but posts no notification.
		assertEquals(1, shadowOf(BaseApplication.getInstance().getNotificationManager()).size());
		ListView chats = (ListView) room.findViewById(R.id.schoolmate_chat_listview);
		assertTrue(waitFor(() -> column(chats, R.id.schoolmate_chat_name).contains("小丙")));
		assertTrue(column(chats, R.id.schoolmate_chat_content).contains(ChatUtills.SIM_MSG_TEXT));

		// tag 14 (added by someone, read as tag 2): 小丁 accepts
		otherPhone("friend_applyFriend", "uid", me, "requesterId", me, "receiverId", ding);
		otherPhone("friend_acceptFriend", "uid", ding, "userId", ding, "requesterId", me, "status", "Y");
		// The tag in 小丁's acceptance payload is rewritten to 14 so the same content is delivered
		// under that tag. The badge then reaches 3.
		deliver(last(me).replace("\"tagId\":\"2\"", "\"tagId\":\"14\""));
		assertTrue(waitFor(() -> column(chats, R.id.schoolmate_chat_name).contains("小丁")));
		assertEquals("3", ChatTest.text(head, R.id.msg_num));
		// the friend's row is saved once the app has fetched their details
		for (String friend : new String[] { bing, ding }) {
			assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAllByWhere(SortModel02.class, "studentId = '" + friend + "'").size() == 1));
			assertEquals(1, BaseApplication.getmDbInfor().findAllByWhere(SortModel02.class, "studentId = '" + friend + "'").get(0).getRelationship_status());
		}
	}

	/**
	 * Covers class chat pushes (tag 4) and back-office pushes (tags 5 and 11), and checks that an
	 * unknown tag has no effect.
	 */
	@Test
	public void classAndBackOfficePushesShowOnTheClassTabAToastANotificationAndADialog() throws Exception {
		JSONObject teacher = server.addUser("13515500021", "abc123", "Ms Wu");
		// The server's user records are changed in place before login, so login returns the
		// teacher's auth and the students' class.
		teacher.put("isAuth", "Y");
		JSONObject mine = server.addUser("13515500022", "abc123", "小明"), mate = server.addUser("13515500023", "abc123", "小红");
		for (JSONObject u : List.of(mine, mate)) {
			u.put("classesId", "c1");
			u.put("classesName", "进阶班");
		}
		long now = System.currentTimeMillis();
		// The lesson runs from one second ago to an hour from now, so it is the current lesson
		// when messages are sent.
		String lesson = server.addLesson("c1", teacher.getString("userId"), "Weather", "sunny and rainy", now - 1000, now + 3600000).getString("id");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logInAgain("13515500022", "abc123")).setup();
		FragmentActivity classTab = host(new ClassroomChatActivity());
		TextView badge = (TextView) classTab.findViewById(R.id.msg_num);
		assertEquals(View.GONE, badge.getVisibility());

		// tag 4: the class's push reaches me for my own message too, which is not counted; a classmate's is
		String mid = mate.getString("userId"), me = mine.getString("userId");
		// The fetch count taken here lets the later check show that only the classmate's message
		// was fetched by its id.
		int fetched = server.calls("classesChat_chatMsgByMsgId");
		// My own message also comes back as a push but is neither counted on the badge, nor
		// fetched, nor stored. Only 小红's message reaches all three.
		otherPhone("classesChat_sendClassesChatPrompt", "uid", me, "senderId", me, "scheduleId", lesson, "msgType", "1", "msgText", "Good morning");
		deliver(last(me));
		otherPhone("classesChat_sendClassesChatPrompt", "uid", mid, "senderId", mid, "scheduleId", lesson, "msgType", "1", "msgText", "Is it raining?");
		deliver(last(me));
		assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE));
		assertEquals("1", badge.getText().toString());
		assertEquals(fetched + 1, server.calls("classesChat_chatMsgByMsgId"));
		List<ClassroomChatMsgEntity03> stored = BaseApplication.getmDbInfor().findAll(ClassroomChatMsgEntity03.class);
		assertEquals(1, stored.size());
		assertEquals("Is it raining?", stored.get(0).getMsgText());

		// tag 5, the back office's notice: a notification while the app is away, a toast and the main screen's dot while it shows
		deliver("{\"tagId\":\"5\",\"text\":\"今晚十点系统维护\"}");
		// With no task reported in front, the notice becomes notification 3 with a prefix added to
		// the text.
		assertEquals("UTT温馨提示:今晚十点系统维护", notification(3).tickerText.toString());
		appInFront();
		deliver("{\"tagId\":\"5\",\"text\":\"维护已结束\"}");
		assertEquals("维护已结束", ShadowToast.getTextOfLatestToast());
		// a tag this app does not know does nothing: the last notice is not shown again
		int toasts = ShadowToast.shownToastCount();
		deliver("{\"tagId\":\"12\"}");
		assertEquals(toasts, ShadowToast.shownToastCount());
		// The dot is checked after the main screen is paused and resumed.
		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.remind_flag).getVisibility());

		// tag 11, the back office's message to all: a window over every screen, closed by its button
		deliver("{\"tagId\":\"11\",\"content\":\"UTT 新版上线了\"}");
		// The shadow window manager lists the views added as windows. The loop keeps the last one
		// that contains the message text view.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		View shown = null;
		for (View v : windows.getViews())
			if (v.findViewById(R.id.tv_content) != null)
				shown = v;
		assertEquals("UTT 新版上线了", ChatTest.text(shown, R.id.tv_content));
		shown.findViewById(R.id.tv_comfirm).performClick();
		// Clicking the confirm button removes the window from the window manager.
		assertFalse(windows.getViews().contains(shown));
	}

	/**
	 * Covers the assistant (tag 9), comments in the translation circle (tag 10) and answers to my
	 * questions (tag 13).
	 */
	@Test
	public void assistantCircleAndAnswerPushesShowOnTheirScreens() throws Exception {
		logIn("13515500031", "abc123", "小林");
		String me = BaseApplication.getRegBean().getUserId();
		String sen = server.addUser("13515500032", "abc123", "小森").getString("userId");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(View.GONE, main.get().findViewById(R.id.remind_flag).getVisibility());

		// tag 9: the assistant's new message joins its open list, and a notification tells it
		UttAssistantChatActivity helper = Robolectric.buildActivity(UttAssistantChatActivity.class).setup().get();
		ListView helperList = (ListView) helper.findViewById(R.id.listview);
		// The assistant list is waited on until it has loaded, so the new title is checked against
		// a filled list.
		assertTrue(waitFor(() -> !column(helperList, R.id.tv_title).isEmpty()));
		server.helperMsg("口语比赛开始报名", "<p>周五截止</p>");
		deliver(last(me));
		assertTrue(waitFor(() -> column(helperList, R.id.tv_title).contains("口语比赛开始报名")));
		// The notification text is the assistant's name prefix and the title. The message is also
		// stored once in the local database.
		assertEquals("UTT助手：口语比赛开始报名", notification(1).tickerText.toString());
		assertEquals(1, BaseApplication.getmDbInfor().findAllByWhere(UttMsgEntity02.class, "title = '口语比赛开始报名'").size());

		// tag 10: 小森 comments on my post while the circle is open: its dot shows, no notification
		String post = JSON.parseObject(JSON.parseObject(otherPhone("fcircle_createQuestion", "uid", me, "createrId", me, "content",
				"How do I say 加油?")).getString("data")).getString("questionId");
		FragmentActivity circleHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TranslationCircleActivity circle = new TranslationCircleActivity();
		// The circle fragment is hosted in a plain FragmentActivity, and pending transactions are
		// run at once so `getView` returns the fragment's views on the next line.
		circleHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commit();
		circleHost.getSupportFragmentManager().executePendingTransactions();
		ListView posts = (ListView) circle.getView().findViewById(R.id.lv_translation_circle);
		assertTrue(waitFor(() -> posts.getAdapter() != null && posts.getHeaderViewsCount() > 1));
		// The dot is on the view at adapter position 1, which exists only once the list has more
		// than one header.
		View header = posts.getAdapter().getView(1, null, posts);
		assertEquals(View.GONE, header.findViewById(R.id.remind_flag).getVisibility());
		otherPhone("fcircle_replyQuestion", "uid", sen, "replyerId", sen, "questionId", post, "content", "Come on!");
		deliver(last(me));
		assertEquals(View.VISIBLE, header.findViewById(R.id.remind_flag).getVisibility());
		// The circle's dot is backed by a stored count, now 1. Notification 4 stays empty because
		// the circle was open.
		assertEquals(1, SpComments02.instance(circleHost).getValue().intValue());
		assertNull(notification(4));

		// tag 13: 小森 answers my question while the app shows: the main screen's dot
		String ask = JSON.parseObject(JSON.parseObject(otherPhone("askcircle_createAskQuestion", "uid", me, "title",
				"What is the past of go?")).getString("data")).getString("askId");
		otherPhone("askcircle_createAnswers", "uid", sen, "askId", ask, "content", "went");
		// The payload carries the answerer's name, checked before delivery.
		assertTrue(last(me).contains("\"answererName\":\"小森\""));
		appInFront();
		deliver(last(me));
		// With the app in front, the answer only sets the "hasatme" preference, and the main
		// screen's dot shows after it resumes.
		assertTrue(new SharedPreferencesUtils(main.get()).getBoolean("hasatme"));
		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.remind_flag).getVisibility());
	}

	/**
	 * Covers order tags 20, 21 and 22, with hand-written payloads.
	 */
	@Test
	public void orderPushesNotifyWhileAwayAndOpenADialogOnTheMainScreen() {
		logIn("13515500041", "abc123", "Mr Zhao");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// order pushes in the form Booking hands them on (BookingTest checks that it does)
		// tags 20 and 21 while the app is away: the server's text in a notification (both use one)
		deliver("{\"tagId\":\"20\",\"orderId\":\"7\"}");
		// Tags 20 and 21 share notification id -1, so the second replaces the first. The wait is
		// on its text rather than on its presence.
		assertTrue(waitFor(() -> notification(-1) != null));
		assertEquals("UTT：您的约课订单7状态有变化", notification(-1).tickerText.toString());
		deliver("{\"tagId\":\"21\",\"orderId\":\"7\"}");
		assertTrue(waitFor(() -> notification(-1).tickerText.toString().equals("UTT：有老师接了您的约课订单7")));

		// tag 22 while the main screen shows: its dialog, whose button opens the teacher's orders
		appInFront();
		deliver("{\"tagId\":\"22\",\"orderId\":\"8\"}");
		// The wait is for a dialog that has the tips view, so an earlier dialog without it does
		// not satisfy the check.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tips) != null));
		TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips);
		assertEquals("有新的约课订单8等您接单", tips.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// The dialog's button starts the teacher's order records screen.
		assertEquals(AboutClassTeacherRecordActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/**
	 * Covers the client id reaching the server as the user's alias, and signing off when the same
	 * account logs in on another phone.
	 */
	@Test
	public void theAliasReachesTheServerAndALoginElsewhereSignsTheUserOff() throws Exception {
		logIn("13515500051", "abc123", "小周");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the push service hands the app its client id
		XgPushConfig.registerCliendId(main, "cid-13515500051");
		assertTrue(waitFor(() -> "cid-13515500051".equals(server.user("13515500051").getString("lastAlias"))));

		// the same account logs in on another phone
		appInFront();
		// Logging in from another phone makes the server push a sign-off message to this account.
		otherPhone("account_login", "uname", "13515500051", "password", "abc123", "imei", "another-phone");
		String pushed = last("13515500051");
		deliver(pushed);
		// Delivering the sign-off push finishes the main screen and turns pushes off.
		assertTrue(main.isFinishing());
		assertFalse(PushManager.getInstance().isPushTurnedOn(main));
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
		// The login screen is started with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Robolectric.buildActivity(LoginActivity.class, signIn).setup();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.notice_of_sign_off), shadowOf(notice).getTitle().toString());
		// The dialog's message is the "msg" field of the pushed payload, and the stored
		// registration has been deleted by then.
		assertEquals(JSON.parseObject(pushed).getString("msg"), shadowOf(notice).getMessage().toString());
		assertTrue(BaseApplication.mDb.findAll(RegBean.class).isEmpty());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the button click before the stored value is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("0", SharedPreferencesFactory.getValue(4, main));
	}
}
