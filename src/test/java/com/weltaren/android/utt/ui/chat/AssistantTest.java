/*
 * Follows assistant messages from the test server to their detail page. Two helper messages are
 * queued, one with HTML text and one with none, and logging in stores at least one in the local
 * UttMsgEntity02 table. The user then goes from the main screen's my page to the assistant chat.
 * Its list must call uttHelper_msgList once and end with the two titles. A row opens
 * UttAssistantDetailActivity only when its message has text, and that page hands the HTML to its
 * WebView as data.
 */
package com.weltaren.android.utt.ui.chat;

import static com.weltaren.android.utt.ui.chat.ChatTest.column;
import static com.weltaren.android.utt.ui.chat.ChatTest.position;
import static com.weltaren.android.utt.ui.chat.ChatTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantDetailActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest extends AppTestSupport {

	@Test
	public void theAssistantListsItsMessagesAndOpensOne() {
		String notice = "<p>本周六下午三点，英语角见！</p>";
		server.helperMsg("英语角本周六开放", notice);
		server.helperMsg("新课上线了", "");
		logIn("13515000031", "abc123", "小庚");
		// Waits for the login's fetch to store a helper message locally before the main screen is
		// built.
		assertTrue(waitFor(() -> !BaseApplication.getmDbInfor().findAll(UttMsgEntity02.class).isEmpty()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity info = myPage(main);
		clickText(info, R.string.utt_helper);
		Intent open = next(info);
		assertEquals(UttAssistantChatActivity.class.getName(), open.getComponent().getClassName());

		// the newest came with the login; the list asks the server for the ones before it
		int listed = server.calls("uttHelper_msgList");
		// The count is read just before the chat screen is built, so the check below counts only
		// this screen's list query.
		Activity helper = Robolectric.buildActivity(UttAssistantChatActivity.class, open).setup().get();
		ListView list = (ListView) helper.findViewById(R.id.listview);
		// The list needs at least three rows, ending with the two titles in the order they were
		// added; any earlier rows are not checked.
		assertTrue(waitFor(() -> {
			List<String> titles = column(list, R.id.tv_title);
			return titles.size() >= 3 && titles.subList(titles.size() - 2, titles.size()).equals(List.of("英语角本周六开放", "新课上线了"));
		}));
		// Exactly one list query is made for this screen.
		assertEquals(listed + 1, server.calls("uttHelper_msgList"));

		// a title alone opens nothing; a message with a text opens it
		row(list, position(list, R.id.tv_title, "新课上线了")).performClick();
		// peek leaves the started-activity queue as it is, so next() after the second tap sees
		// only the detail intent.
		assertNull(shadowOf(helper).peekNextStartedActivity());
		row(list, position(list, R.id.tv_title, "英语角本周六开放")).performClick();
		Intent detail = next(helper);
		assertEquals(UttAssistantDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(UttAssistantDetailActivity.class, detail).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_content);
		// The notice HTML must reach the WebView unchanged through loadDataWithBaseURL.
		assertEquals(notice, shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
