/*
 * Tests one-to-one chat in ChatActivity and holds helpers the other chat tests import. otherPhone
 * and otherPhoneFile post straight to the test server's app endpoints as another user, so messages
 * arrive as they would from a second device. student builds the SortModel02 extra that opens a
 * chat. The list helpers read rows by drawing each one through the adapter without its header.
 * hold acts out a voice recording. The tests cover sending text, picture, face and voice, the
 * friend reading the same history, paging of older messages, fetching a received voice,
 * translation both ways, collecting, and a refused send marked on its row.
 */
package com.weltaren.android.utt.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.my.CollectionsTest;
import com.weltaren.android.utt.ui.schoolmatebook.PersonalInformationActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.media.RecordUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

	/** A call made from another phone, as the user given by uid. */
	public static String otherPhone(String call, String... keysAndValues) throws Exception {
		// Builds a form body: pairs are joined by "&", keys are written as given, and values are
		// URL-encoded in UTF-8. For example, ("uid", "7", "msgText", "a b") gives
		// uid=7&msgText=a+b. An odd number of arguments throws ArrayIndexOutOfBoundsException on
		// the missing value.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2)
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
		// The call name becomes base/utt/app/<call>.do. setDoOutput makes HttpURLConnection send a
		// POST, and without a Content-Type set it sends the form-urlencoded type.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "utt/app/" + call + ".do").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The reply body is returned as UTF-8 text. For a status of 400 or more, getInputStream
		// throws, which fails the calling test.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A call with a file (form field msgFile) made from another phone. */
	public static String otherPhoneFile(String call, String field, String fileName, byte[] file, String... keysAndValues) throws Exception {
		// The boundary includes System.nanoTime(), which makes it unlikely to appear inside the
		// field values or file bytes.
		String b = "----utt" + System.nanoTime();
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		// Each text pair becomes its own part, written before the file part. Values go in as raw
		// UTF-8 without encoding.
		for (int i = 0; i < keysAndValues.length; i += 2)
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + keysAndValues[i] + "\"\r\n\r\n" + keysAndValues[i + 1]
					+ "\r\n").getBytes(StandardCharsets.UTF_8));
		// The file part carries the field name and filename but no Content-Type header of its own.
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		body.write(file);
		// The closing boundary ends with "--", which ends the multipart body.
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "utt/app/" + call + ".do").openConnection();
		c.setDoOutput(true);
		// The header must name the same boundary string that separates the parts.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toByteArray());
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A student as the friends list hands it on. */
	static SortModel02 student(JSONObject u) {
		// Only the id and name come from the server's user record; every count is fixed at "0" and
		// relationship_status at 1.
		SortModel02 m = new SortModel02();
		m.setStudentId(u.getString("userId"));
		m.setName(u.getString("name"));
		m.setIntegral("0");
		m.setFansCount("0");
		m.setAttentionCount("0");
		m.setAnswersCount("0");
		m.setIssueCount("0");
		m.setRelationship_status(1);
		return m;
	}

	/** The message list's rows as they are drawn: a text, "[图片]", or "[语音]" and its length. */
	static List<String> rows(ListView list) {
		Adapter a = adapter(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// Each row is classified by the views it holds. An ImageView at chatmsgcontent is a
			// picture, and a chatmsgcontent_iv view is a voice, shown with its length from
			// chatmsgvoicetime. Anything else is text, read from chatmsgcontent_tv, or from
			// tv_content in rows that lack it.
			if (row.findViewById(R.id.chatmsgcontent) instanceof ImageView)
				out.add("[图片]");
			else if (row.findViewById(R.id.chatmsgcontent_iv) != null)
				out.add("[语音]" + ((TextView) row.findViewById(R.id.chatmsgvoicetime)).getText());
			else
				out.add(text(row, row.findViewById(R.id.chatmsgcontent_tv) != null ? R.id.chatmsgcontent_tv : R.id.tv_content));
		}
		return out;
	}

	protected static String text(View v, int id) {
		// Trimming lets padded or newline-ended row texts compare equal to the plain strings the
		// tests expect.
		return ((TextView) v.findViewById(id)).getText().toString().trim();
	}

	/** The position of the row of an adapter view that shows the text in the given view. */
	static int position(AdapterView<?> list, int id, String text) {
		// Draws rows in order and returns the first whose trimmed text matches exactly. With
		// duplicates the first wins, and no match fails with an AssertionError.
		for (int i = 0; i < adapter(list).getCount(); i++)
			if (text.equals(text(row(list, i), id)))
				return i;
		throw new AssertionError("no row " + text);
	}

	/** The texts the rows of an adapter view show in the given view. */
	static List<String> column(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++)
			out.add(text(row(list, i), id));
		return out;
	}

	/** The list's own rows, without the pull-to-refresh header. */
	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// Unwrapping keeps row indexes free of the header, so row 0 here is the first message.
		// Callers that click the real list must add getHeaderViewsCount back.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row's view, drawn as the list shows it. */
	static View row(AdapterView<?> list, int position) {
		// Every call asks the adapter to draw with a null convertView, so it never reuses a
		// recycled view.
		return adapter(list).getView(position, null, list);
	}

	/**
	 * A finger on the button while one speaks, then let go there. The recorder of the test host writes
	 * nothing, so the test puts the spoken AMR into the file the recorder was given.
	 */
	static void hold(View button) throws Exception {
		// The touch lands one pixel inside the button's top-left corner, in window coordinates,
		// for both the down and up events.
		int[] at = new int[2];
		button.getLocationInWindow(at);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		// recordPath is read only after ACTION_DOWN, because the file is the one given to the
		// recorder on the press. An AMR header followed by 320 zero bytes is written there as the
		// spoken audio.
		String path = ReflectionHelpers.getStaticField(RecordUtils.class, "recordPath");
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			out.write(new byte[320]);
		}
		// Fifty ms of real time pass between press and release, matching the up event's timestamp
		// of 50.
		Thread.sleep(50);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
	}

	@Test
	public void chatWithAFriendOpenedFromTheirPage() throws Exception {
		logIn("13515000001", "abc123", "小安");
		String me = BaseApplication.getRegBean().getUserId();
		JSONObject friend = server.addUser("13515000002", "abc123", "小贝");
		String fid = friend.getString("userId");
		// The count is read before the friend's two messages, so after the user's first send it
		// must be sent + 3.
		int sent = server.calls("studentChat_sendStudentChatPrompt");
		otherPhone("studentChat_sendStudentChatPrompt", "uid", fid, "senderId", fid, "receiverId", me, "msgType", "1", "msgText", "Hello");
		otherPhone("studentChat_sendStudentChatPrompt", "uid", fid, "senderId", fid, "receiverId", me, "msgType", "1", "msgText", "Good morning");

		Activity page = Robolectric.buildActivity(PersonalInformationActivity02.class,
				new Intent().putExtra("SortModel", student(friend))).setup().get();
		clickText(page, R.string.send_message);
		Intent open = next(page);
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Both incoming messages must be drawn before the order is checked.
		assertTrue(waitFor(() -> rows(list).size() == 2));
		assertEquals(List.of("Hello", "Good morning"), rows(list));

		type(chat, R.id.et_sendmessage, "Nice to meet you");
		chat.findViewById(R.id.btn_sendmsg).performClick();
		// sent + 3 counts the friend's two messages plus this one.
		assertTrue(waitFor(() -> server.calls("studentChat_sendStudentChatPrompt") == sent + 3));
		assertEquals(List.of("Hello", "Good morning", "Nice to meet you"), rows(list));

		// with nothing typed the button offers a picture instead: nothing is sent
		chat.findViewById(R.id.btn_sendmsg).performClick();
		// The latest dialog is the picture chooser, and the unchanged count shows the empty press
		// sent nothing.
		AlertDialog from = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(from.isShowing());
		assertEquals(sent + 3, server.calls("studentChat_sendStudentChatPrompt"));
		from.findViewById(R.id.img_btn_albums).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An 8 by 8 PNG written to the cache dir is returned as the picked file's Uri, so the
		// screen has a real image to send.
		File photo = new File(chat.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// an expression from the face panel
		chat.findViewById(R.id.btn_face).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_facechoose).getVisibility());
		ViewPager faces = (ViewPager) chat.findViewById(R.id.vp_contains);
		// The pager may have no children right after the panel shows, so its child count is polled
		// before page 1 is read.
		assertTrue(waitFor(() -> faces.getChildCount() > 0));
		GridView page1 = (GridView) faces.getChildAt(0);
		page1.performItemClick(null, 0, 0);
		String face = ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString();
		// A face puts a code such as [f001] (f and three digits in brackets) into the text box,
		// and sending it sends that code as text.
		assertTrue(face, face.matches("\\[f\\d{3}\\]"));
		chat.findViewById(R.id.btn_sendmsg).performClick();

		// a voice message: hold the button, speak, let go
		hold(chat.findViewById(R.id.btn_sendrecord));
		// Six messages are expected: the friend's two, then the user's text, picture, face and
		// voice. The server must have counted sent + 6 before the rows are compared.
		List<String> shown = List.of("Hello", "Good morning", "Nice to meet you", "[图片]", face, "[语音]1\"");
		// the length shows once the phone has the server's answer
		assertTrue(waitFor(() -> server.calls("studentChat_sendStudentChatPrompt") == sent + 6 && rows(list).equals(shown)));
		// the friend's phone reads the same history, the voice among it
		JSONArray theirs = JSON.parseArray(JSON.parseObject(otherPhone("studentChat_getChatRecords", "uid", fid, "userId", fid,
				"friendId", me, "loadSize", "10")).getString("data"));
		// The friend's history comes newest first: voice (2), face text (1), picture (3), then
		// three texts (1).
		assertEquals(List.of("2", "1", "3", "1", "1", "1"), theirs.stream().map(m -> ((JSONObject) m).getString("msgType")).toList());
		// The newest record's msgVideoUrl names the voice file, and downloading it through
		// downloadPrefix must return the AMR header that hold wrote.
		URL voice = new URL(server.downloadPrefix() + URLEncoder.encode(theirs.getJSONObject(0).getString("msgVideoUrl"), StandardCharsets.UTF_8));
		assertTrue(new String(voice.openStream().readAllBytes(), StandardCharsets.US_ASCII).startsWith("#!AMR"));

		// the picture opens on its own screen
		row(list, 3).findViewById(R.id.chatmsgcontent).performClick();
		// Row 3 in the shown list is the picture, and tapping its image must start
		// PictureActivity.
		Intent picture = next(chat);
		assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());

		// a long press on the friend's message offers its translation
		View hello = row(list, 0);
		hello.findViewById(R.id.chatmsgcontent).performLongClick();
		// The long-press menu is a PopupWindow, found as the application's latest one.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_translate).performClick();
		TextView translation = (TextView) hello.findViewById(R.id.ctve_translate_content);
		assertTrue(waitFor(() -> translation.getVisibility() == View.VISIBLE));
		// English "Hello" must come back as Chinese; the next test checks Chinese to English.
		assertEquals("你好", translation.getText().toString().trim());

		// and collecting it, which my collections then show
		CollectionsTest.collect(list, 0);
		// collect acts on row 0, the friend's Hello, and the wait ends on the success toast.
		assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// The collection is read straight from the server, and ownerName is the friend who sent
		// the message, not the user who collected it.
		JSONArray mine = (JSONArray) server.call("studentCollect_getStudentCollect", "userId", me).data;
		assertEquals("Hello", mine.getJSONObject(0).getString("msgText"));
		assertEquals("小贝", mine.getJSONObject(0).getString("ownerName"));
	}

	@Test
	public void historyComesInPagesAndAReceivedVoiceIsFetched() throws Exception {
		logIn("13515000003", "abc123", "小庚");
		String me = BaseApplication.getRegBean().getUserId();
		JSONObject friend = server.addUser("13515000004", "abc123", "小辛");
		String fid = friend.getString("userId");
		List<String> said = new ArrayList<String>();
		// Eleven texts and then one voice make twelve records, and said keeps them oldest first,
		// as the list shows them.
		for (int i = 1; i <= 11; i++) {
			said.add("line " + i);
			otherPhone("studentChat_sendStudentChatPrompt", "uid", fid, "senderId", fid, "receiverId", me, "msgType", "1", "msgText", "line " + i);
		}
		// The voice is sent as a multipart upload under msgFile with playLength "3", which the row
		// must show as [语音]3".
		otherPhoneFile("studentChat_sendStudentChatPrompt", "msgFile", "1700000000000.amr", "#!AMR\nvoice".getBytes(StandardCharsets.US_ASCII), "uid", fid,
				"senderId", fid, "receiverId", me, "msgType", "2", "playLength", "3");
		said.add("[语音]3\"");

		// The count is read before the screen opens, so both of its history queries are counted
		// below.
		int asked = server.calls("studentChat_getChatRecords");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("SortModel", student(friend))).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// the newest ten; the voice is fetched from the server, then shows its length
		assertTrue(waitFor(() -> rows(list).equals(said.subList(2, 12))));
		// pulling down brings the two before them
		chat.onRefresh();
		assertTrue(waitFor(() -> rows(list).size() == 12));
		assertEquals(said, rows(list));
		// asked + 2 means one query for the first page and one for the page pulled down.
		assertEquals(asked + 2, server.calls("studentChat_getChatRecords"));
	}

	@Test
	public void aMessageTheServerRefusesIsMarkedAndChineseTranslatesToEnglish() throws Exception {
		logIn("13515000005", "abc123", "小壬");
		String me = BaseApplication.getRegBean().getUserId();
		JSONObject friend = server.addUser("13515000006", "abc123", "小癸");
		otherPhone("studentChat_sendStudentChatPrompt", "uid", friend.getString("userId"), "senderId", friend.getString("userId"),
				"receiverId", me, "msgType", "1", "msgText", "你好朋友");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("SortModel", student(friend))).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(list).size() == 1));
		View hello = row(list, 0);
		hello.findViewById(R.id.chatmsgcontent).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_translate).performClick();
		assertTrue(waitFor(() -> hello.findViewById(R.id.ctve_translate_content).getVisibility() == View.VISIBLE));
		// Chinese text must translate to English.
		assertEquals("hello friend", text(hello, R.id.ctve_translate_content));

		// a classmate who has left: the server refuses, the message is marked
		SortModel02 gone = student(friend);
		// The id "99999" must match no user the tests created, so the server refuses the send.
		gone.setStudentId("99999");
		ChatActivity lost = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("SortModel", gone)).setup().get();
		ListView none = (ListView) lost.findViewById(R.id.listview);
		type(lost, R.id.et_sendmessage, "Are you there?");
		lost.findViewById(R.id.btn_sendmsg).performClick();
		assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		// A refused text shows "!" in the row's chatmsgvoicetime view, the same view a voice uses
		// for its length.
		assertEquals("!", text(row(none, 0), R.id.chatmsgvoicetime));
	}
}
