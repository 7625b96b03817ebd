/*
 * Exercises the classmate-book screens under Robolectric against the test server from
 * AppTestSupport. It covers the pinyin-sorted friends list with its letter bar and filter,
 * removing friends, and finding people by word, class, level and city. It also covers a friend
 * request accepted across two logins, phone contacts matched to users, buying a chat combo from a
 * VIP user, English corners, teacher pages, and the refusals along these paths. Most tests reach a
 * screen as a user would, by hosting the chat tab fragment and clicking one of its buttons, then
 * open each next screen from the intent the last one started. Outcomes are checked on screen, in
 * the server's friend sets, scores and call counts, and in the local relationship table
 * SortModelTable.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chatroom.ChatRoomActivity;
import com.weltaren.android.utt.ui.classroomchat.TeacherInfoActivity;
import com.weltaren.android.utt.ui.classroomchat.TeacherInfoActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;
import com.weltaren.android.utt.ui.my.MySettingActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.EnglishcornerChatActivity;
import com.weltaren.android.utt.utils.headimg.TeacherHeadImgOnClickListener;
import com.weltaren.android.utt.utils.pinyin.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The classmate book: friends list, finding people, friend requests, contacts and people's pages. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTestSupport {

	/** The phone's contacts, as the contacts provider answers a query of phone numbers. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so it outlives a single test; a test that uses it clears it first.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's column names, but every row is laid out as id, name,
			// number, name again, id again, 0 and a key of "k" plus the id, so a projection of any
			// other length makes addRow throw.
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : rows) // {contact id, name, number}
				c.addRow(new Object[] { r[0], r[1], r[2], r[1], r[0], 0, "k" + r[0] });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static String id(String mobile) {
		return server.user(mobile).getString("userId");
	}

	private static void befriend(String a, String b) {
		// Each user's friend set is separate on the server, so both are updated to make the
		// friendship mutual.
		server.friendsOf(id(a)).add(id(b));
		server.friendsOf(id(b)).add(id(a));
	}

	/** Opens the screen the intent names (an intent without a component: started directly). */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Intents a test builds with new Intent() have no component, so the class check applies
		// only to intents the app started.
		if (intent.getComponent() != null)
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The chat tab (a fragment no screen hosts) in a plain FragmentActivity; clicks one of its buttons. */
	private static Intent fromChatRoom(int button) {
		// The chat tab is a fragment, so it needs a host; running the pending transaction at once
		// makes its buttons findable when they are clicked.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatRoomActivity()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(button).performClick();
		// Returns the intent the click started, without opening it.
		return next(host);
	}

	/** Logs out along the app's path (my page, settings), then logs in as a user the server already has. */
	private static void switchTo(String mobile) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The theme view on the main screen leads to my page, the first step of the app's log-out
		// path.
		main.findViewById(R.id.theme).performClick();
		MyInfoActivity02 mine = open(MyInfoActivity02.class, next(main));
		clickText(mine, R.string.set_up);
		MySettingActivity settings = open(MySettingActivity.class, next(mine));
		clickText(settings, R.string.log_out);
		// The intent the log-out starts is taken but not opened; logInAgain then logs in directly.
		next(settings);
		logInAgain(mobile, "abc123");
	}

	private static List<String> names(ListView list, int nameId) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Positions run from after the header views to before the footer views: with one header,
		// three items and no footer the count is 4 and positions 1 to 3 are read. A missing
		// adapter gives an empty list. Each row is built fresh with getView, so it shows the
		// adapter's current data.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) a.getView(i, null, list).findViewById(nameId)).getText().toString());
		return out;
	}

	/** Touches the letter Z on the screen's letter bar. */
	private static void touchZ(View screen) {
		SideBar bar = (SideBar) screen.findViewById(R.id.sidrbar);
		// The touch point is the middle of slot LETTERS.length - 2, where each slot is the bar's
		// height divided by the letter count. With 27 letters and a bar 270 high that is 25.5
		// times 10, so 255. A bar with height 0 gives y = 0, which would touch the first slot
		// instead.
		float y = (SideBar.LETTERS.length - 2 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		// Only a down event is sent; the tests read the letter shown and the list selection right
		// after it.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, y, 0));
	}

	private static String label(ListView list, int position, int viewId) {
		// The position is an adapter position with header views included, unlike an index into
		// names.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	private static void search(Activity addFriend, String text) {
		EditText et = (EditText) addFriend.findViewById(R.id.mobile_et);
		et.setText(text);
		// The screen searches from its editor-action listener, so the search action is fired on
		// the field rather than a button clicked.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static ListView peopleList(Intent found) {
		AddClassroomFriendActivity a = open(AddClassroomFriendActivity.class, found);
		ListView list = (ListView) a.findViewById(R.id.add_classroom_friend_listView);
		// The wait's result is not asserted, so a list that stays empty is still returned and the
		// caller's own assertion reports it.
		waitFor(() -> !names(list, R.id.addClassroomFriend_name).isEmpty());
		return list;
	}

	private static Intent tapRow(ListView list, int position) {
		// The item id passed is the position; the intent is read from the list's context, which
		// must be an Activity for the cast.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next((Activity) list.getContext());
	}

	@Test
	public void friendsListIsSortedByPinyinWithTheLetterBarAndFiltersByName() {
		// The fourth user added is never befriended, so three names are expected, not four.
		server.addUser("13514000002", "abc123", "张伟");
		server.addUser("13514000003", "abc123", "李娜");
		server.addUser("13514000004", "abc123", "Amy");
		server.addUser("13514000005", "abc123", "王强");
		logIn("13514000001", "abc123", "陈明");
		befriend("13514000001", "13514000002");
		befriend("13514000001", "13514000003");
		befriend("13514000001", "13514000004");

		Intent book = fromChatRoom(R.id.ll_address_book);
		assertEquals(SchoolmateBookActivity02.class.getName(), book.getComponent().getClassName());
		SchoolmateBookActivity02 screen = open(SchoolmateBookActivity02.class, book);
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		assertTrue(waitFor(() -> names(list, R.id.tv_name).size() == 3));
		// Sorting is by pinyin, and a Latin name keeps its own first letter, so the rows fall
		// under A, L and Z.
		assertEquals(List.of("Amy", "李娜", "张伟"), names(list, R.id.tv_name));
		assertEquals(List.of("A", "L", "Z"), names(list, R.id.catalog));
		// The loaded friends are also stored locally, three rows.
		assertEquals(3, SortModelTable.getMyfriendDataFromDb().size());

		touchZ(screen.getWindow().getDecorView());
		assertEquals("Z", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
		// getSelectedItemPosition counts header rows, which names leaves out, so the selected Z
		// row's position is not its index in the names list.
		assertEquals(3, list.getSelectedItemPosition());

		// The filter matches pinyin letters as well as characters; an empty filter brings back all
		// three names.
		type(screen, R.id.filter_edit, "zh");
		assertEquals(List.of("张伟"), names(list, R.id.tv_name));
		type(screen, R.id.filter_edit, "娜");
		assertEquals(List.of("李娜"), names(list, R.id.tv_name));
		type(screen, R.id.filter_edit, "");
		assertEquals(3, names(list, R.id.tv_name).size());
	}

	@Test
	public void theBookFragmentOpensAFriendsPageThatRemovesTheFriend() {
		server.addUser("13514000012", "abc123", "周杰");
		server.addUser("13514000013", "abc123", "Bob");
		logIn("13514000011", "abc123", "马丽");
		befriend("13514000011", "13514000012");
		befriend("13514000011", "13514000013");
		Robolectric.buildActivity(MainActivity.class).setup();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SchoolmateBookActivity()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) host.findViewById(R.id.country_lvcountry);
		assertTrue(waitFor(() -> names(list, R.id.tv_name).size() == 2));
		assertEquals(List.of("Bob", "周杰"), names(list, R.id.tv_name));
		touchZ(host.getWindow().getDecorView());
		// With two friends, the Z row is the second friend, selected at position 2.
		assertEquals(2, list.getSelectedItemPosition());

		// Tapping position 2 opens that friend's page.
		Intent page = tapRow(list, 2);
		assertEquals(PersonalInformationActivity.class.getName(), page.getComponent().getClassName());
		PersonalInformationActivity friend = open(PersonalInformationActivity.class, page);
		assertEquals("周杰", ((TextView) friend.findViewById(R.id.friendname)).getText().toString());
		friend.findViewById(R.id.deleteFriend).performClick();
		// The deletion runs only after the confirm dialog's sure button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(waitFor(friend::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Removal clears both users' server friend sets, and the local table then holds -999 for
		// the former friend.
		assertFalse(server.friendsOf(id("13514000011")).contains(id("13514000012")));
		assertFalse(server.friendsOf(id("13514000012")).contains(id("13514000011")));
		assertEquals(-999, SortModelTable.getRelationshipStatus(id("13514000012")));
	}

	@Test
	public void findPeopleByWordClassLevelAndCity() {
		logIn("13514000021", "abc123", "林涛");
		// Each entry is mobile, name, class id, class level and area id. The searching user is in
		// class c14, level 14 and area 1401. So by class the first and third added users match, by
		// level those two and the fourth, and by city the first two.
		for (String[] u : new String[][] { { "13514000022", "Lucy Wang", "c14", "14", "1401" }, { "13514000023", "Lucy Li", "c9", "2", "1401" },
				{ "13514000024", "赵云", "c14", "14", "1" }, { "13514000025", "钱多", "c14b", "14", "2" } }) {
			server.addUser(u[0], "abc123", u[1]).fluentPut("classesId", u[2]).fluentPut("classesLevel", u[3]).fluentPut("areaId", u[4]);
		}
		server.user("13514000021").fluentPut("classesId", "c14").fluentPut("classesLevel", "14").fluentPut("areaId", "1401");

		Intent add = fromChatRoom(R.id.ll_add_friend);
		AddFriendActivity addFriend = open(AddFriendActivity.class, add);
		// Searching for one's own mobile is refused with a toast and starts no screen.
		search(addFriend, "13514000021");
		assertEquals("不能查询自己", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(addFriend).getNextStartedActivity());
		search(addFriend, "Lucy");
		// The word matches both names containing it, in the order the users were added.
		assertEquals(List.of("Lucy Wang", "Lucy Li"), names(peopleList(next(addFriend)), R.id.addClassroomFriend_name));

		clickText(addFriend, R.string.add_friends_from_the_same_class);
		assertEquals(List.of("Lucy Wang", "赵云"), names(peopleList(next(addFriend)), R.id.addClassroomFriend_name));
		clickText(addFriend, R.string.add_friends_from_the_same_level);
		assertEquals(List.of("Lucy Wang", "赵云", "钱多"), names(peopleList(next(addFriend)), R.id.addClassroomFriend_name));
		clickText(addFriend, R.string.add_friends_from_the_same_city);
		ListView city = peopleList(next(addFriend));
		assertEquals(List.of("Lucy Wang", "Lucy Li"), names(city, R.id.addClassroomFriend_name));
		// A row for someone not yet a friend offers the add label.
		assertEquals("添加", label(city, 1, R.id.addClassroomFriend_status));
	}

	@Test
	public void aFriendRequestIsAcceptedAndEachListsTheOther() {
		server.addUser("13514000032", "abc123", "王芳");
		logIn("13514000031", "abc123", "陈刚");
		AddFriendActivity addFriend = open(AddFriendActivity.class, fromChatRoom(R.id.ll_add_friend));
		search(addFriend, "王芳");
		// Row 1 of the result list is the searched user; tapping it opens the stranger page.
		Intent page = tapRow(peopleList(next(addFriend)), 1);
		assertEquals(StrangerInfoActivity02.class.getName(), page.getComponent().getClassName());
		StrangerInfoActivity02 stranger = open(StrangerInfoActivity02.class, page);
		assertEquals("王芳", ((TextView) stranger.findViewById(R.id.myinfo_name)).getText().toString());
		stranger.findViewById(R.id.add_friend_bt).performClick();
		// Sending the request closes the page, and the local status for the other user becomes 2.
		assertTrue(waitFor(stranger::isFinishing));
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(waitFor(() -> SortModelTable.getRelationshipStatus(id("13514000032")) == 2));

		// switchTo logs out through the app and logs in as the receiver; after MainActivity is
		// built, the local table shows the requester as 3.
		switchTo("13514000032");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(waitFor(() -> SortModelTable.getRelationshipStatus(id("13514000031")) == 3));
		SchoolmateBookActivity02 book = open(SchoolmateBookActivity02.class, fromChatRoom(R.id.ll_address_book));
		// The unread badge counts the one pending request.
		assertEquals("1", ((TextView) book.findViewById(R.id.msg_num)).getText().toString());
		book.findViewById(R.id.ll_new_friends).performClick();
		ListView newFriends = peopleList(next(book));
		assertEquals(List.of("陈刚"), names(newFriends, R.id.addClassroomFriend_name));
		assertEquals("同意", label(newFriends, 1, R.id.addClassroomFriend_status));
		// Clicking the status view of the request row, not the row, accepts the request.
		newFriends.getAdapter().getView(1, null, newFriends).findViewById(R.id.addClassroomFriend_status).performClick();
		assertTrue(waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.friendsOf(id("13514000032")).contains(id("13514000031")));
		// After accepting, the app also calls the server to drop the request message, seen here as
		// a call count above zero.
		assertTrue(waitFor(() -> server.calls("friend_deleteProcessFriendMsg") > 0));
		// A plain intent reopens the book, which now lists the requester.
		ListView bList = (ListView) open(SchoolmateBookActivity02.class, new Intent()).findViewById(R.id.country_lvcountry);
		assertTrue(waitFor(() -> names(bList, R.id.tv_name).equals(List.of("陈刚"))));

		switchTo("13514000031");
		Robolectric.buildActivity(MainActivity.class).setup();
		// Back as the sender, the local status for the receiver is 1, and the book lists the
		// receiver.
		assertTrue(waitFor(() -> SortModelTable.getRelationshipStatus(id("13514000032")) == 1));
		ListView aList = (ListView) open(SchoolmateBookActivity02.class, new Intent()).findViewById(R.id.country_lvcountry);
		assertTrue(waitFor(() -> names(aList, R.id.tv_name).equals(List.of("王芳"))));
	}

	@Test
	public void contactsShowWhoIsAUserAFriendOrToBeInvited() {
		server.addUser("13514000042", "abc123", "刘洋");
		server.addUser("13514000043", "abc123", "赵磊");
		logIn("13514000041", "abc123", "何静");
		befriend("13514000041", "13514000043");
		Contacts.rows.clear();
		// Contact 1 has two numbers, a formatted mobile that still matches a user and a landline.
		// The screen shows one row per contact, so four rows from these five entries.
		Contacts.rows.add(new Object[] { 1, "刘洋", "+86 135-1400-0042" });
		Contacts.rows.add(new Object[] { 1, "刘洋", "020-88886666" });
		Contacts.rows.add(new Object[] { 2, "孙丽", "13900001111" });
		Contacts.rows.add(new Object[] { 3, "赵磊", "13514000043" });
		Contacts.rows.add(new Object[] { 4, "我", "13514000041" });
		// Registering the provider under ContactsContract.AUTHORITY sends the app's contacts
		// queries to Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

		AddFriendActivity addFriend = open(AddFriendActivity.class, fromChatRoom(R.id.ll_add_friend));
		clickText(addFriend, R.string.add_friends_from_the_contact);
		AddContactFriendActivity screen = open(AddContactFriendActivity.class, next(addFriend));
		ListView list = (ListView) screen.findViewById(R.id.add_contact_friend_listView);
		assertTrue(waitFor(() -> names(list, R.id.addClassroomFriend_name).size() == 4));
		assertEquals(List.of("刘洋", "孙丽", "赵磊", "我"), names(list, R.id.addClassroomFriend_name));
		// A user who is not a friend shows the add label, a non-user the invite label and a friend
		// the added label; the user's own number also shows add.
		assertEquals(List.of("添加", "邀请", "已添加", "添加"), names(list, R.id.addClassroomFriend_status));

		list.getAdapter().getView(1, null, list).performClick();
		Intent sms = next(screen);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Tapping a non-user starts an SMS to that contact's number.
		assertEquals("smsto://13900001111", sms.getDataString());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(StrangerInfoActivity02.class.getName(), next(screen).getComponent().getClassName());
		list.getAdapter().getView(3, null, list).performClick();
		// The own-number row opens my page rather than a stranger's page.
		assertEquals(MyInfoActivity02.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void aVipStrangersPageSellsAChatComboForUCoins() {
		// With state "1", pressing add on this user's page opens a combo dialog instead of sending
		// a request.
		server.addUser("13514000052", "abc123", "Grace").fluentPut("state", "1").fluentPut("intro", "Native speaker");
		logIn("13514000051", "abc123", "高飞");
		// 300 points are added so that the 270 combo is affordable.
		server.addPoints(id("13514000051"), 300, "测试充值");
		AddFriendActivity addFriend = open(AddFriendActivity.class, fromChatRoom(R.id.ll_add_friend));
		search(addFriend, "Grace");
		StrangerInfoActivity02 vip = open(StrangerInfoActivity02.class, tapRow(peopleList(next(addFriend)), 1));
		assertEquals("Native speaker", ((TextView) vip.findViewById(R.id.stranger_intro)).getText().toString());

		vip.findViewById(R.id.add_friend_bt).performClick();
		ListView combos = comboList();
		// There are four combos; position 2 is three months for 270.
		assertEquals(4, combos.getAdapter().getCount());
		assertEquals("3个月", label(combos, 2, R.id.tv_useMonth));
		assertEquals("270U币", label(combos, 2, R.id.tv_payUB));
		combos.performItemClick(combos.getAdapter().getView(2, null, combos), 2, 2);
		assertEquals(ChatActivity.class.getName(), next(vip).getComponent().getClassName());
		assertTrue(vip.isFinishing());
		// A new user's 5 plus the 300 added, less 270, leaves 35.
		assertEquals(5 + 300 - 270, server.user("13514000051").getIntValue("score"));
		// Buying also makes the VIP a local friend, status 1.
		assertTrue(waitFor(() -> SortModelTable.getRelationshipStatus(id("13514000052")) == 1));
	}

	@Test
	public void myEnglishCornersListTheCornersIAmInAndOpenOne() {
		logIn("13514000081", "abc123", "小苏");
		String me = id("13514000081");
		String qin = server.addUser("13514000082", "abc123", "小秦").getString("userId");
		String han = server.addUser("13514000083", "abc123", "小韩").getString("userId");
		// Each corner is created by the first id and joined by the comma-separated ids in
		// studentIds; this user is in the first and third corners only.
		server.call("corner_createCorner", "uid", qin, "userId", qin, "studentIds", me, "title", "Movie Club");
		server.call("corner_createCorner", "uid", qin, "userId", qin, "studentIds", han, "title", "Book Club");
		server.call("corner_createCorner", "uid", han, "userId", han, "studentIds", me + "," + qin, "title", "Travel Talk");
		MyEnglishCornActivity mine = open(MyEnglishCornActivity.class, fromChatRoom(R.id.ll_english_corner));
		ListView corners = (ListView) mine.findViewById(R.id.my_english_corn_listview);
		assertTrue(waitFor(() -> corners.getAdapter().getCount() == 2));
		assertEquals(List.of("Movie Club", "Travel Talk"), names(corners, R.id.my_english_corn_title));
		// A null view is passed, and only the position picks the corner.
		corners.performItemClick(null, 1, 1);
		assertEquals(EnglishcornerChatActivity.class.getName(), next(mine).getComponent().getClassName());
	}

	@Test
	public void aTeachersHeadImageOpensTheTeachersPage() {
		// sexId "2" is what the teacher page later shows as 女.
		server.addUser("13514000062", "abc123", "Ms Smith").fluentPut("sexId", "2").fluentPut("isAuth", "Y");
		logIn("13514000061", "abc123", "吴迪");
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener gets the teacher's id, the starting activity and a lesson schedule id, and
		// starts the teacher page carrying that id as an extra.
		new TeacherHeadImgOnClickListener(id("13514000062"), chat, "7").onClick(new View(chat));
		Intent page = next(chat);
		assertEquals(TeacherInfoActivity02.class.getName(), page.getComponent().getClassName());
		assertEquals("7", page.getStringExtra("lessonScheduleId"));
		TeacherInfoActivity02 teacher = open(TeacherInfoActivity02.class, page);
		assertEquals("Ms Smith", ((TextView) teacher.findViewById(R.id.myinfo_name)).getText().toString());
		assertEquals("女", ((TextView) teacher.findViewById(R.id.areaname)).getText().toString());
		// Opening the page stores the teacher locally, one row.
		assertEquals(1, BaseApplication.getmDbInfor().findAll(Teacher.class).size());
		// The older teacher page accepts the same extras, copied from the started intent.
		TeacherInfoActivity old = open(TeacherInfoActivity.class, new Intent().putExtras(page));
		assertEquals("Ms Smith", ((TextView) old.findViewById(R.id.friendname)).getText().toString());
	}

	@Test
	public void refusedRequestsRemovalsAndPurchases() {
		server.addUser("13514000072", "abc123", "郑爽");
		server.addUser("13514000073", "abc123", "VIP").fluentPut("state", "1");
		logIn("13514000071", "abc123", "冯晨");
		befriend("13514000071", "13514000072");
		// These pages read the person from a serialized SortModel02 extra, so the model is built
		// here with its id, name and count fields set.
		SortModel02 friend = new SortModel02();
		friend.setStudentId(id("13514000072"));
		friend.setName("郑爽");
		friend.setFansCount("0");
		friend.setAttentionCount("0");
		friend.setAnswersCount("0");
		friend.setIssueCount("0");
		friend.setIntegral("0");
		Bundle extras = new Bundle();
		extras.putSerializable("SortModel", friend);

		// asking a friend again is refused
		StrangerInfoActivity again = open(StrangerInfoActivity.class, new Intent().putExtras(extras));
		// The server refuses a request to an existing friend, and the page stays open.
		again.findViewById(R.id.add_friend_bt).performClick();
		assertTrue(waitFor(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());

		// a friend removed from the second friend page; removing again is refused
		PersonalInformationActivity02 page = open(PersonalInformationActivity02.class, new Intent().putExtras(extras));
		// Deleting from the second friend page empties this user's friend set on the server.
		page.findViewById(R.id.deleteFriend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(waitFor(page::isFinishing));
		assertTrue(server.friendsOf(id("13514000071")).isEmpty());
		PersonalInformationActivity02 stale = open(PersonalInformationActivity02.class, new Intent().putExtras(extras));
		// The stale page still holds the removed friend, so a second delete is refused and the
		// page stays open.
		stale.findViewById(R.id.deleteFriend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(waitFor(() -> "对方不是你的好友".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(stale.isFinishing());

		// a combo costs more U币 than a new user has
		friend.setStudentId(id("13514000073"));
		// The same model is pointed at the VIP user with state "1" and put again under the same
		// key, replacing the earlier extra.
		friend.setState("1");
		extras.putSerializable("SortModel", friend);
		StrangerInfoActivity02 vip = open(StrangerInfoActivity02.class, new Intent().putExtras(extras));
		vip.findViewById(R.id.add_friend_bt).performClick();
		ListView combos = comboList();
		combos.performItemClick(combos.getAdapter().getView(1, null, combos), 1, 1);
		assertTrue(waitFor(() -> "U币不足".equals(ShadowToast.getTextOfLatestToast())));
		// The refusal starts no chat and leaves the score at a new user's 5.
		assertEquals(null, shadowOf(vip).getNextStartedActivity());
		assertEquals(5, server.user("13514000071").getIntValue("score"));
	}

	@Test
	public void searchesPageByTenAndAnEmptyWordIsRefused() {
		logIn("13514000091", "abc123", "韩梅");
		// No other test in this file uses area 1402, so only the 12 users added below share the
		// city.
		server.user("13514000091").put("areaId", "1402");
		// Mobiles run from 13514000110 to 13514000121, and the names end in the letters A to L.
		for (int i = 0; i < 12; i++)
			server.addUser("135140001" + (10 + i), "abc123", "同城" + (char) ('A' + i)).put("areaId", "1402");
		AddFriendActivity addFriend = open(AddFriendActivity.class, fromChatRoom(R.id.ll_add_friend));
		clickText(addFriend, R.string.add_friends_from_the_same_city);
		AddClassroomFriendActivity city = open(AddClassroomFriendActivity.class, next(addFriend));
		ListView list = (ListView) city.findViewById(R.id.add_classroom_friend_listView);
		// The first load shows 9 of the 12; onLoadMore fetches the rest, so the twelfth name comes
		// last.
		assertTrue(waitFor(() -> names(list, R.id.addClassroomFriend_name).size() == 9));
		city.onLoadMore();
		assertTrue(waitFor(() -> names(list, R.id.addClassroomFriend_name).size() == 12));
		assertEquals("同城L", names(list, R.id.addClassroomFriend_name).get(11));

		search(addFriend, " ");
		open(AddClassroomFriendActivity.class, next(addFriend));
		// A blank word still starts the result screen, and that screen refuses the search with a
		// toast.
		assertTrue(waitFor(() -> "请输入要查找的内容".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The combo dialog's list; the request's progress dialog shows before it. */
	private static ListView comboList() {
		// Checking getListView as well lets the wait pass over the progress dialog, which stays
		// the latest dialog until the combos arrive.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
		return ShadowAlertDialog.getLatestAlertDialog().getListView();
	}
}
