/*
 * Drives the English corner screens under Robolectric against the in-process test server, going
 * from the chat room to corner creation, its chat, its member grid and quitting. Screens are
 * chained by their Intents: each click starts an activity, `next` returns the Intent it started,
 * and the test builds that activity from it. Because loads and sends finish asynchronously,
 * `waitFor` polls until the lists reach the expected size before any assertion. Server records are
 * read back with `server.corner` and `server.calls` to check what each click sent.
 */
package com.weltaren.android.utt.ui.chat;

import static com.weltaren.android.utt.ui.chat.ChatTest.column;
import static com.weltaren.android.utt.ui.chat.ChatTest.otherPhone;
import static com.weltaren.android.utt.ui.chat.ChatTest.position;
import static com.weltaren.android.utt.ui.chat.ChatTest.row;
import static com.weltaren.android.utt.ui.chat.ChatTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chatroom.ChatRoomActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyEnglishCornActivity;
import com.weltaren.android.utt.ui.schoolmatechat.AddEngCornerMembersActivity;
import com.weltaren.android.utt.ui.schoolmatechat.CreateEnglishcornerActivity;
import com.weltaren.android.utt.ui.schoolmatechat.EnglishCornDetailActivity;
import com.weltaren.android.utt.ui.schoolmatechat.EnglishcornerChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CornerTest extends AppTestSupport {

	/** How many corner messages (push tag 7) the server pushed to the user. */
	private static long cornerPushes(String mobile) {
		// Counts pushes by substring on the raw payload text, so only payloads that serialize
		// tagId as the quoted string "7" with no spaces are counted. Each corner message and the
		// corner's creation both push this tag.
		return server.pushesTo(mobile).stream().filter(p -> p.contains("\"tagId\":\"7\"")).count();
	}

	/**
	 * Walks the admin's full path: create with two of three friends, chat, invite the third,
	 * remove one, quit. The expected member lists at each step depend on the earlier steps having
	 * run.
	 */
	@Test
	public void createACornerWithFriendsChatThenAddRemoveAndQuit() throws Exception {
		logIn("13515000021", "abc123", "小甲");
		// The user id comes from the registration that `logIn` stored, so it must be read after
		// logging in.
		String me = BaseApplication.getRegBean().getUserId();
		JSONObject yi = server.addUser("13515000022", "abc123", "小乙");
		JSONObject bing = server.addUser("13515000023", "abc123", "小丙");
		JSONObject ding = server.addUser("13515000024", "abc123", "小丁");
		// the friends list as its last load left it on the phone
		for (JSONObject f : List.of(yi, bing, ding))
			BaseApplication.getmDbInfor().save(ChatTest.student(f));

		// `host` attaches the chat room fragment to an activity, so its views and clicks work as
		// on the real screen.
		FragmentActivity room = RandomChatTest.host(new ChatRoomActivity());
		clickText(room, R.string.english_corner);
		Intent mine = next(room);
		assertEquals(MyEnglishCornActivity.class.getName(), mine.getComponent().getClassName());
		Activity corners = Robolectric.buildActivity(MyEnglishCornActivity.class, mine).setup().get();
		corners.findViewById(R.id.right_tv).performClick();
		Intent create = next(corners);
		assertEquals(CreateEnglishcornerActivity.class.getName(), create.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(CreateEnglishcornerActivity.class, create).setup().get();
		ListView friends = (ListView) screen.findViewById(R.id.lv_ec_content);
		// The assertion checks order as well as names. Only friends saved to the local database
		// appear here.
		assertEquals(List.of("小乙", "小丙", "小丁"), column(friends, R.id.tv_name));
		// The row position is looked up by name rather than hard-coded, so a change in list order
		// does not make the wrong friend picked.
		friends.performItemClick(null, position(friends, R.id.tv_name, "小乙"), 0);
		friends.performItemClick(null, position(friends, R.id.tv_name, "小丙"), 0);
		// no title yet
		screen.findViewById(R.id.right_tv).performClick();
		// A missing title is refused on the phone: the toast shows and no activity is started.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_ec_title, "Weekend English");
		screen.findViewById(R.id.right_tv).performClick();
		Intent open = next(screen);
		EnglishCornerEntity corner = (EnglishCornerEntity) open.getSerializableExtra("EnglishCornerEntity");
		assertEquals("Weekend English", corner.getTitle());
		// The creator is recorded as the corner's admin on the server.
		assertEquals(me, server.corner(corner.getId()).getString("adminId"));

		// the corner's chat: the server's line about who joined, then two messages
		EnglishcornerChatActivity chat = Robolectric.buildActivity(EnglishcornerChatActivity.class, open).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Waiting for the join line first means the two messages typed next land after it.
		assertTrue(waitFor(() -> rows(list).size() == 1));
		assertEquals("小甲邀请小乙、小丙加入了英语角", rows(list).get(0));
		for (String text : new String[] { "Welcome!", "Let's talk about films" }) {
			type(chat, R.id.et_sendmessage, text);
			chat.findViewById(R.id.btn_sendmsg).performClick();
		}
		// Three tag-7 pushes to 小丙 are the creation plus the two messages. Reaching that count
		// shows both sends got to the server before the list is compared.
		assertTrue(waitFor(() -> cornerPushes("13515000023") == 3));
		assertEquals(List.of("小甲邀请小乙、小丙加入了英语角", "Welcome!", "Let's talk about films"), rows(list));

		// its details: the members; add a friend
		chat.findViewById(R.id.right_tv).performClick();
		EnglishCornDetailActivity detail = Robolectric.buildActivity(EnglishCornDetailActivity.class, next(chat)).setup().get();
		GridView members = (GridView) detail.findViewById(R.id.gv_english_corn);
		// The three members are the creator and the two invited friends.
		assertTrue(waitFor(() -> members.getAdapter().getCount() == 3));
		assertEquals(List.of("小甲", "小乙", "小丙"), column(members, R.id.syllabus_name));
		detail.findViewById(R.id.right_tv).performClick();
		Intent add = next(detail);
		assertEquals(AddEngCornerMembersActivity.class.getName(), add.getComponent().getClassName());
		Activity invite = Robolectric.buildActivity(AddEngCornerMembersActivity.class, add).setup().get();
		ListView choice = (ListView) invite.findViewById(R.id.lv_ec_content);
		choice.performItemClick(null, position(choice, R.id.tv_name, "小乙"), 0); // already in: nothing
		choice.performItemClick(null, position(choice, R.id.tv_name, "小丁"), 0);
		invite.findViewById(R.id.right_tv).performClick();
		// The invite screen finishes itself once the add is done. Waiting on that keeps the
		// reopened detail below from loading the old member list.
		assertTrue(waitFor(invite::isFinishing));

		// the admin removes a member, then quits
		chat.findViewById(R.id.right_tv).performClick();
		// A new detail screen is built from a fresh Intent so it fetches the members again, now
		// four.
		detail = Robolectric.buildActivity(EnglishCornDetailActivity.class, next(chat)).setup().get();
		GridView now = (GridView) detail.findViewById(R.id.gv_english_corn);
		assertTrue(waitFor(() -> now.getAdapter().getCount() == 4));
		// A long click on the first cell puts the grid into delete mode. The next click on 小乙's
		// cell then removes them instead of opening them.
		now.getOnItemLongClickListener().onItemLongClick(now, null, 0, 0);
		now.performItemClick(null, position(now, R.id.syllabus_name, "小乙"), 0);
		assertTrue(waitFor(() -> now.getAdapter().getCount() == 3));
		assertEquals(List.of("小甲", "小丙", "小丁"), column(now, R.id.syllabus_name));
		detail.findViewById(R.id.quit_english_corn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// Quitting confirms through the dialog's sure button and sends the user to the main
		// screen.
		assertEquals(MainActivity.class.getName(), next(detail).getComponent().getClassName());
		JSONObject left = server.corner(corner.getId());
		// With 小甲 gone, the admin role passes to 小丙, the first remaining member after the removal.
		// That leaves two members, 小丙 and 小丁.
		assertEquals(bing.getString("userId"), left.getString("adminId"));
		assertEquals("2", left.getString("memberNum"));
	}

	/**
	 * Checks that creation needs a picked friend, that a non-admin gets no delete mark, that the
	 * server also refuses the removal, and that a non-admin quitting leaves the admin in place.
	 */
	@Test
	public void creatingNeedsAFriendAndAMemberWhoIsNotAdminRemovesNobody() throws Exception {
		logIn("13515000025", "abc123", "小戊");
		String me = BaseApplication.getRegBean().getUserId();
		JSONObject admin = server.addUser("13515000026", "abc123", "小己");
		JSONObject geng = server.addUser("13515000027", "abc123", "小庚");
		String aid = admin.getString("userId");
		BaseApplication.getmDbInfor().save(ChatTest.student(admin));

		// a title but no friend picked: refused on the phone
		int created = server.calls("corner_createCorner");
		Activity create = Robolectric.buildActivity(CreateEnglishcornerActivity.class).setup().get();
		type(create, R.id.et_ec_title, "Solo");
		create.findViewById(R.id.right_tv).performClick();
		assertEquals("至少要选择一位朋友", ShadowToast.getTextOfLatestToast());
		assertEquals(created, server.calls("corner_createCorner"));

		// 小己's corner with me and 小庚, as my corner list has it
		int id = JSON.parseObject(JSON.parseObject(otherPhone("corner_createCorner", "uid", aid, "userId", aid, "studentIds",
				me + "," + geng.getString("userId"), "title", "Reading Group")).getString("data")).getIntValue("cornerId");
		// A JSON round trip turns the server record into the entity the detail and chat screens
		// expect in their Intent.
		EnglishCornerEntity corner = JSON.parseObject(server.corner(id).toJSONString(), EnglishCornerEntity.class);
		Intent open = new Intent().putExtra("EnglishCornerEntity", corner);

		EnglishCornDetailActivity detail = Robolectric.buildActivity(EnglishCornDetailActivity.class, open).setup().get();
		GridView members = (GridView) detail.findViewById(R.id.gv_english_corn);
		assertTrue(waitFor(() -> members.getAdapter().getCount() == 3));
		// A long click on the third cell, 小庚's, would start delete mode for an admin. For a
		// non-admin the delete mark on that row stays hidden.
		members.getOnItemLongClickListener().onItemLongClick(members, null, 2, 0);
		assertEquals(View.GONE, row(members, 2).findViewById(R.id.tv_delete).getVisibility());
		// nor does the server let me remove 小庚
		assertTrue(otherPhone("corner_quitCorner", "uid", me, "studentId", geng.getString("userId"), "cornerId", "" + id)
				.contains("只有管理员可以移除成员"));

		// my voice in the corner reaches the others
		EnglishcornerChatActivity chat = Robolectric.buildActivity(EnglishcornerChatActivity.class, open).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(list).size() == 1));
		// Holding the record button records a voice message of about one second. It is shown as
		// "[语音]" followed by its length.
		ChatTest.hold(chat.findViewById(R.id.btn_sendrecord));
		List<String> shown = List.of("小己邀请小戊、小庚加入了英语角", "[语音]1\"");
		// the length shows once the phone has the server's answer
		assertTrue(waitFor(() -> cornerPushes("13515000026") == 2 && rows(list).equals(shown)));

		// I leave; 小己 stays its admin
		detail.findViewById(R.id.quit_english_corn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(MainActivity.class.getName(), next(detail).getComponent().getClassName());
		// Only my quit changed the corner: the admin is still 小己, and the members are 小己 and 小庚 in
		// that order.
		assertEquals(aid, server.corner(id).getString("adminId"));
		assertEquals(List.of(aid, geng.getString("userId")), server.corner(id).getJSONArray("members").toJavaList(String.class));
	}
}
