/*
 * Drives the random-chat flow against the test server. The first test hosts the chat room
 * fragment, follows its random-chat text into RandomChatActivity02, waits for a match, then taps
 * the partner's face to open ChatActivity and sends two messages. The second test uses
 * RandomChatActivity, asks for a new match with "next" and starts a chat from that match. Server
 * counters are read before each action and checked as differences, because the server keeps
 * counting across the whole run.
 */
package com.weltaren.android.utt.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chatroom.ChatRoomActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.RandomChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.RandomChatActivity02;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RandomChatTest extends AppTestSupport {

	/** A fragment that no screen hosts, in a plain FragmentActivity as a tab host would put it. */
	static FragmentActivity host(Fragment fragment) {
		// The add is committed and pending transactions are run at once, so the fragment's view
		// exists and can be clicked as soon as this returns.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void randomChatFromTheChatRoomFindsAPartnerAndChats() throws Exception {
		logIn("13515000011", "abc123", "小丁");
		String me = BaseApplication.getRegBean().getUserId();
		// The second user gives the server someone other than the logged-in user to pick as a
		// partner.
		server.addUser("13515000012", "abc123", "小戊");
		FragmentActivity room = host(new ChatRoomActivity());
		clickText(room, R.string.random_chat);
		Intent open = next(room);
		assertEquals(RandomChatActivity02.class.getName(), open.getComponent().getClassName());
		Activity random = Robolectric.buildActivity(RandomChatActivity02.class, open).setup().get();

		// the partner's face shows once the server has picked someone; a tap opens the chat
		int details = server.calls("account_studentDetails");
		// The details count is taken before the wait, so each pass can tell whether a tap has made
		// the screen ask for the partner's details yet. The face is tapped again on every pass
		// while that count is unchanged, since a tap before the match arrives starts nothing. The
		// wait ends once any activity has been started from the random screen.
		assertTrue(waitFor(() -> {
			if (server.calls("account_studentDetails") == details)
				random.findViewById(R.id.you_head_img).performClick();
			return shadowOf(random).peekNextStartedActivity() != null;
		}));
		Intent talk = next(random);
		// The chat gets flag 2 and the partner as a SortModel02 extra; the other random screen
		// below is expected to pass the same flag.
		assertEquals(2, talk.getIntExtra("flag", 0));
		SortModel02 partner = (SortModel02) talk.getSerializableExtra("SortModel");
		assertNotEquals(me, partner.getStudentId());
		assertEquals(server.user(partner.getStudentId()).getString("name"), partner.getName());

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, talk).setup().get();
		assertEquals(partner.getName(), ((TextView) chat.findViewById(R.id.theme)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Both counters are read before sending, so only the two new messages are checked: with 5
		// earlier pushes to the partner, the wait below ends at 7.
		int sent = server.calls("randomChat_sendChatMsg");
		int pushed = server.pushesTo(partner.getStudentId()).size();
		for (String text : new String[] { "Hi there", "Do you like English?" }) {
			type(chat, R.id.et_sendmessage, text);
			chat.findViewById(R.id.btn_sendmsg).performClick();
		}
		assertTrue(waitFor(() -> server.pushesTo(partner.getStudentId()).size() == pushed + 2));
		assertEquals(List.of("Hi there", "Do you like English?"), ChatTest.rows(list));
		// The push at index pushed is the first new one, so it carries the message typed first in
		// the loop.
		assertTrue(server.pushesTo(partner.getStudentId()).get(pushed).contains("\"tagId\":\"8\""));
		assertEquals(sent + 2, server.calls("randomChat_sendChatMsg"));
		// The random screen is still open under the chat, and its exit text finishes it.
		clickText(random, R.string.exit);
		assertTrue(random.isFinishing());
	}

	@Test
	public void theFirstRandomScreenShowsTheMatchAndSwitchesPartners() {
		logIn("13515000013", "abc123", "小己");
		server.addUser("13515000014", "abc123", "小庚");
		// The count is taken before the screen is built, so the request the screen makes when it
		// opens counts toward the two expected below.
		int asked = server.calls("randomChat_randomFriend");
		RandomChatActivity random = Robolectric.buildActivity(RandomChatActivity.class).setup().get();
		TextView name = (TextView) random.findViewById(R.id.tv_you_name);
		assertTrue(waitFor(() -> name.getText().length() > 0));

		// "next" flickers names while it asks the server again, then shows the new match
		Object first = ReflectionHelpers.getField(random, "randomChat");
		// The match object and the handler are read by reflection. The wait below needs the field
		// to hold a different object than before and the handler to have no flicker message left.
		Handler flicker = ReflectionHelpers.getField(random, "myHandler");
		random.findViewById(R.id.next_img).performClick();
		assertTrue(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the flicker's clock goes on meanwhile
			// At least two requests since the count was taken means both the opening request and
			// the one sent by "next" have reached the server.
			return server.calls("randomChat_randomFriend") >= asked + 2 && ReflectionHelpers.getField(random, "randomChat") != first
					&& !flicker.hasMessages(0x02 /* the screen's NAME: a flickered name */);
		}));
		// The name is read only after the flicker has stopped, so it is the shown match and must
		// equal the partner handed to the chat.
		String shown = name.getText().toString();
		// Beginning the chat from this screen also finishes it, unlike the exit step in the first
		// test.
		random.findViewById(R.id.begin_chat).performClick();
		Intent talk = next(random);
		SortModel02 partner = (SortModel02) talk.getSerializableExtra("SortModel");
		assertEquals(shown, partner.getName());
		assertEquals(2, talk.getIntExtra("flag", 0));
		assertTrue(random.isFinishing());
	}
}
