/*
 * Checks the conversation list that both SchoolmateChatActivity and ChatRoomActivity show. The
 * user sends through ChatActivity, once to a classmate and once with flag 2 to a random-chat
 * contact. Another phone answers twice and opens an English corner. Building MainActivity then
 * stores the missed messages in SchoolmateChatBeen02. The list must show corner, classmate, random
 * contact and assistant in that order, with last texts and unread counts, and open the matching
 * screen for each row. When filtered, deleting must remove the conversation actually shown.
 */
package com.weltaren.android.utt.ui.chat;

import static com.weltaren.android.utt.ui.chat.ChatTest.column;
import static com.weltaren.android.utt.ui.chat.ChatTest.otherPhone;
import static com.weltaren.android.utt.ui.chat.ChatTest.position;
import static com.weltaren.android.utt.ui.chat.ChatTest.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chatroom.ChatRoomActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.EnglishcornerChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.SchoolmateChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends AppTestSupport {

	/**
	 * Types the text and presses send, the same way a user would.
	 */
	private static void say(ChatActivity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		chat.findViewById(R.id.btn_sendmsg).performClick();
	}

	/** Taps the list's row with the name; returns the screen it opens. */
	private static Intent tap(FragmentActivity host, String name) {
		ListView list = (ListView) host.findViewById(R.id.schoolmate_chat_listview);
		int p = position(list, R.id.schoolmate_chat_name, name);
		// position counts rows of the unwrapped adapter. performItemClick works on the full list,
		// whose positions include the pull-to-refresh header, so the header count is added back.
		list.performItemClick(null, p + list.getHeaderViewsCount(), 0);
		return next(host);
	}

	@Test
	public void theChatListsShowWhatCameInAndOpenEachChat() throws Exception {
		logIn("13515000041", "abc123", "小壬");
		String me = BaseApplication.getRegBean().getUserId();
		JSONObject gui = server.addUser("13515000042", "abc123", "小癸");
		JSONObject zi = server.addUser("13515000043", "abc123", "小子");
		String gid = gui.getString("userId");

		// I write to a classmate, and to someone a random chat found
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("SortModel", student(gui))).setup().get();
		say(chat, "Are you free tonight?");
		ChatActivity random = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("SortModel", student(zi)).putExtra("flag", 2)).setup().get();
		say(random, "Hi stranger");
		// The local table is polled, so both sends are stored before the other phone acts.
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(SchoolmateChatBeen02.class).size() == 3));

		// meanwhile on 小癸's phone: two answers, and a corner with me in it
		otherPhone("studentChat_sendStudentChatPrompt", "uid", gid, "senderId", gid, "receiverId", me, "msgType", "1", "msgText", "Yes!");
		otherPhone("studentChat_sendStudentChatPrompt", "uid", gid, "senderId", gid, "receiverId", me, "msgType", "1", "msgText", "Let's practise");
		// The create reply's data field is itself a JSON string, so it is parsed a second time to
		// reach cornerId.
		int corner = JSON.parseObject(JSON.parseObject(otherPhone("corner_createCorner", "uid", gid, "userId", gid, "studentIds", me,
				"title", "Movie Club")).getString("data")).getIntValue("cornerId");
		otherPhone("cornerChat_sendChatMsg", "uid", gid, "senderId", gid, "cornerId", String.valueOf(corner), "msgType", "1", "msgText", "Popcorn?");

		// the main screen fetches what I missed since my last message
		Robolectric.buildActivity(MainActivity.class).setup();
		// The wait ends once MainActivity's fetch has stored one row more than the sends left.
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(SchoolmateChatBeen02.class).size() == 4));

		// The count is read before the list is hosted, so opening the corner row below can be
		// shown to cost exactly one lookup.
		int found = server.calls("corner_findCornerById");
		FragmentActivity list = RandomChatTest.host(new SchoolmateChatActivity());
		ListView rows = (ListView) list.findViewById(R.id.schoolmate_chat_listview);
		assertEquals(List.of("Movie Club", "小癸", "小子", "UTT助手"), column(rows, R.id.schoolmate_chat_name));
		// Only the first three rows are checked for content. The corner's last text is prefixed
		// with its sender's name, while the people rows show the bare text.
		assertEquals(List.of("小癸:Popcorn?", "Let's practise", "Hi stranger"),
				column(rows, R.id.schoolmate_chat_content).subList(0, 3));
		// The unread column reads "2" for the corner, "2" for 小癸 and empty for 小子, the contact
		// only the user wrote to.
		assertEquals(List.of("2", "2", ""), column(rows, R.id.schoolmate_chat_num).subList(0, 3));

		// each row opens its chat; the corner, not yet on this phone, is fetched from the server
		Intent movie = tap(list, "Movie Club");
		assertEquals(EnglishcornerChatActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals("Movie Club", ((EnglishCornerEntity) movie.getSerializableExtra("EnglishCornerEntity")).getTitle());
		// The corner is not yet on this phone, so opening it costs exactly one
		// corner_findCornerById call.
		assertEquals(found + 1, server.calls("corner_findCornerById"));
		Intent friend = tap(list, "小癸");
		assertEquals(ChatActivity.class.getName(), friend.getComponent().getClassName());
		assertEquals(gid, ((SortModel02) friend.getSerializableExtra("SortModel")).getStudentId());
		// A classmate chat carries no flag, read here as 0. The random-chat row carries 2, the
		// flag set when that chat was opened.
		assertEquals(0, friend.getIntExtra("flag", 0));
		assertEquals(2, tap(list, "小子").getIntExtra("flag", 0));
		assertEquals(UttAssistantChatActivity.class.getName(), tap(list, "UTT助手").getComponent().getClassName());

		// the chat room shows the same list
		FragmentActivity room = RandomChatTest.host(new ChatRoomActivity());
		assertEquals(List.of("Movie Club", "小癸", "小子", "UTT助手"),
				column((ListView) room.findViewById(R.id.schoolmate_chat_listview), R.id.schoolmate_chat_name));
		assertEquals(ChatActivity.class.getName(), tap(room, "小癸").getComponent().getClassName());

		// searching for 小癸 and deleting the one row shown deletes 小癸's conversation, not the list's first
		type(list, R.id.filter_edit, "小癸");
		// After filtering, 小癸 is row 0 of the filtered list, while position 0 of the full list is
		// the corner. The delete below must act on 小癸.
		assertEquals(List.of("小癸"), column(rows, R.id.schoolmate_chat_name));
		ChatTest.row(rows, 0).findViewById(R.id.delete_action).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_del).performClick();
		assertEquals(List.of(), column(rows, R.id.schoolmate_chat_name));
		// The delete removes 小癸's rows from the local table, checked by studentId.
		assertTrue(BaseApplication.getmDbInfor().findAllByWhere(SchoolmateChatBeen02.class, "studentId = '" + gid + "'").isEmpty());
		type(list, R.id.filter_edit, "");
		// Clearing the filter shows the remaining rows in their old order, so the corner at
		// full-list position 0 was not deleted.
		assertEquals(List.of("Movie Club", "小子", "UTT助手"), column(rows, R.id.schoolmate_chat_name));
	}

}
