package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the question circle that several tests share: other users' questions and answers, list rows. */
abstract class CircleSteps extends AppTestSupport {

	/** Sends a call through the app's NetUtils as the logged-in user; returns the reply. */
	static BaseBean call(String name, Object[] keys, Object[] values) {
		// A one-element array lets the anonymous callback hand the reply back; the wait below
		// blocks until it does.
		BaseBean[] reply = new BaseBean[1];
		BaseApplication.mNetUtils.requestHttpsPost(RuntimeEnvironment.getApplication(), name + ".do?", keys, values, new OnCallBackListener() {
			@Override
			public void OnCallBackData(BaseBean result) {
				reply[0] = result;
			}
		}, false);
		assertTrue(waitFor(() -> reply[0] != null));
		return reply[0];
	}

	/** Posts a text question as CreateMyQuestionActivity's text form does; returns its askId. */
	static String ask(String title, String content, int moduleId) {
		BaseBean reply = call("askcircle_createAskQuestion", new Object[] { "title", "moduleId", "content" }, new Object[] { title, moduleId, content });
		// The server's message is the assertion text, so a failed post shows its reason.
		assertEquals(reply.getMessage(), "1", reply.getCode());
		return JSON.parseObject(reply.getData()).getString("askId");
	}

	/** Posts a question with a voice and a picture as CreateMyQuestionActivity's fullest form does; returns its askId. */
	static String askWithVoiceAndPicture(String title, String content, int moduleId, byte[] voice, byte[] picture) {
		BaseBean[] reply = new BaseBean[1];
		// The voice length is always sent as 3.
		BaseApplication.mNetUtils.requestHttpsPostTwoFile(RuntimeEnvironment.getApplication(), "askcircle_createAskQuestion.do?",
				new Object[] { "title", "moduleId", "content", "playLength", "voiceFile", "imgFile" },
				new Object[] { title, moduleId, content, 3L, new ByteArrayInputStream(voice), new ByteArrayInputStream(picture) },
				"q.amr", "q.png", new OnCallBackListener() {
					@Override
					public void OnCallBackData(BaseBean result) {
						reply[0] = result;
					}
				}, false);
		assertTrue(waitFor(() -> reply[0] != null));
		return JSON.parseObject(reply[0].getData()).getString("askId");
	}

	/** Answers a question as the detail screen's text form does. */
	static void answer(String askId, String content) {
		// answerId "0" answers the question, not another answer.
		BaseBean reply = call("askcircle_createAnswers", new Object[] { "answerId", "askId", "content" }, new Object[] { "0", askId, content });
		assertEquals(reply.getMessage(), "1", reply.getCode());
	}

	/** A list the server holds in a module ("questions", "collections", "accounts") under the field's name. */
	static <T> T held(String module, String field) {
		// Reads the server's private fields by reflection; a wrong module or field name fails the
		// call.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(server, module), field);
	}

	/** The question the server holds under the askId, or null. */
	static JSONObject heldAsk(String askId) {
		for (JSONObject a : CircleSteps.<List<JSONObject>>held("questions", "asks"))
			if (a.getString("askId").equals(askId))
				return a;
		return null;
	}

	/** The askId of the newest question the server holds with the text. */
	static String heldAskId(String content) {
		List<JSONObject> asks = held("questions", "asks");
		// Walks backwards so that, when texts repeat, the newest question wins. Returns null when
		// none matches.
		for (int i = asks.size() - 1; i >= 0; i--)
			if (content.equals(asks.get(i).getString("content")))
				return asks.get(i).getString("askId");
		return null;
	}

	/** The rows of the list as the adapter makes them, without headers and footers. */
	static List<View> rows(ListView list) {
		List<View> out = new ArrayList<View>();
		if (list == null || list.getAdapter() == null)
			return out;
		// Header and footer positions are skipped. Each row is a fresh view built with no
		// convertView, so clicks on it go through the adapter's own listeners.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(list.getAdapter().getView(i, null, list));
		return out;
	}

	/** The text of the view with the id in each row of the list; null where it is hidden. */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			TextView t = (TextView) row.findViewById(id);
			// A missing or not VISIBLE view gives null rather than dropping the entry, so
			// positions line up with rows().
			out.add(t == null || t.getVisibility() != View.VISIBLE ? null : t.getText().toString());
		}
		return out;
	}

	/** The row of the list whose view with the id shows the text. */
	static View row(ListView list, int id, String text) {
		for (View row : rows(list))
			if (text.equals(((TextView) row.findViewById(id)).getText().toString()))
				return row;
		throw new AssertionError("no row shows " + text + " but " + texts(list, id));
	}

	/** The view with the id that the screen itself shows, not one inside a list's rows. */
	static View outsideLists(View v, int id) {
		if (v.getId() == id)
			return v;
		// AdapterViews are not entered, so views inside list rows are never returned.
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = outsideLists(((ViewGroup) v).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the list's footer, as the user asks for more rows. */
	static void loadMore(ListView list) {
		// The last adapter position is taken as the footer; in a list without one, this taps the
		// last row.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}
}
