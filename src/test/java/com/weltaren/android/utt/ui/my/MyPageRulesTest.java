/*
 * Checks the rules behind my page mostly through direct `server` calls, then uses the screens only
 * where the rule is what they show. It covers collections kept on the server: paging, ownership,
 * deleted posts and duplicates. It also covers identification refusals and paged points. `save`
 * returns the server's message for a collect, and the calls pair chatType "2" with a chat msgId,
 * "3" with a lessonplanId and "4" with a questionId.
 */
package com.weltaren.android.utt.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules my page's jobs rest on: collections from the server, whose they are, what the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class MyPageRulesTest extends MySteps {

	/**
	 * The message text is returned so a test can check acceptance and each refusal with the same
	 * call.
	 */
	private static String save(JSONObject u, String contentId, String type) {
		return server.call("studentCollect_saveStudentCollect", "userId", u.getString("userId"), "chatRecordId", contentId, "chatType", type).message;
	}

	@Test
	public void collectionsMadeOnAnotherPhoneComeFromTheServerNewestFirstPageByPageWithoutGoneOrOthersItems() {
		JSONObject teacher = user("13513000101", "Mr Hall", "c0", true);
		JSONObject me = user("13513000102", "小方", "c0", false);
		JSONObject other = user("13513000103", "小圆", "c0", false);
		long now = System.currentTimeMillis();
		JSONObject lesson = CollectionsTest.lesson(teacher, "Weekdays", "Monday to Friday", now - 1000, now + CollectionsTest.HOUR);
		for (int i = 1; i <= 12; i++)
			CollectionsTest.say(teacher, lesson, "Day " + i);
		// A loadSize of 20 is enough to fetch all twelve teacher messages in one call.
		JSONArray said = (JSONArray) server.call("classesChat_chatRecords", "scheduleId", lesson.getString("id"), "senderRole", "T", "loadSize", "20").data;
		// Collects all twelve, walking the records from the last index to the first.
		for (int i = said.size() - 1; i >= 0; i--)
			assertEquals("收藏成功", save(me, said.getJSONObject(i).getString("msgId"), "2"));
		// The other user's collect of the same message must not reach my list, which stays at
		// twelve.
		assertEquals("收藏成功", save(other, said.getJSONObject(0).getString("msgId"), "2"));
		// An id with no message behind it is refused and adds nothing.
		assertEquals("收藏的内容不存在", save(me, "999999", "2"));
		assertEquals("收藏成功", save(me, lesson.getString("lessonplanId"), "3"));
		String kept = ((JSONObject) server.call("fcircle_createQuestion", "createrId", other.getString("userId"), "content", "Kept post").data).getString("questionId");
		String gone = ((JSONObject) server.call("fcircle_createQuestion", "createrId", other.getString("userId"), "content", "Gone post").data).getString("questionId");
		save(me, kept, "4");
		save(me, gone, "4");
		// The deleted post's collection must not show: the posts list below holds only "Kept
		// post".
		server.call("fcircle_deleteQuestion", "createrId", other.getString("userId"), "questionId", gone);

		MainActivity main = enter(me);
		MyInfoActivity02 page = myPage(main);
		MyCollectActivity messages = CollectionsTest.kind(page, R.id.my_collect, MyCollectActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.my_collect_listView);
		// Twelve collections come in pages of ten: the first load shows 10, one more load reaches
		// 12, and a third load finds none left, leaving the count at 12.
		assertTrue(waitFor(() -> count(list) == 10));
		assertEquals("Day 12", CollectionsTest.shown(list).get(0));
		messages.onLoadMore();
		assertTrue(waitFor(() -> count(list) == 12));
		assertEquals("Day 1", CollectionsTest.shown(list).get(11));
		messages.onLoadMore();
		assertTrue(waitFor(() -> "亲，没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(12, count(list));

		MyLearningFocusCollentActivity focuses = CollectionsTest.kind(page, R.id.my_learningfocus_collect, MyLearningFocusCollentActivity.class);
		ListView focusList = (ListView) focuses.findViewById(R.id.mlv_list);
		assertTrue(waitFor(() -> count(focusList) == 1));
		assertEquals("Weekdays", texts(focusList, R.id.tv_coursename).get(0));

		MyActivity tab = host(new MyActivity());
		MyQuestionCollectActivity posts = open(tab.getActivity(), tab.getView().findViewById(R.id.my_question_collect), MyQuestionCollectActivity.class);
		ListView postList = (ListView) posts.findViewById(R.id.mlv_list);
		assertTrue(waitFor(() -> count(postList) == 1));
		assertEquals("Kept post", texts(postList, R.id.tv_content).get(0));
		// A post row shows its writer, here the other user, not the one who collected it.
		assertEquals("小圆", texts(postList, R.id.tv_name).get(0));
	}

	@Test
	public void aCollectGoesToTheUserLoggedInNowAndTheFocusShowsThatUsersOwnState() {
		JSONObject teacher = user("13513000111", "Ms Moon", "c0", true);
		JSONObject first = user("13513000112", "小前", "c0", false);
		JSONObject second = user("13513000113", "小后", "c0", false);
		long now = System.currentTimeMillis();
		CollectionsTest.lesson(teacher, "Weather", "rain and snow", now - 1000, now + CollectionsTest.HOUR);
		// Each pass logs in a new user, and `focusScreen` first asserts the not-collected star, so
		// the second user does not see the first user's collect.
		for (JSONObject u : new JSONObject[] { first, second }) {
			enter(u);
			CollectionsTest.focusScreen().findViewById(R.id.right_tv).performClick();
			assertTrue(waitFor(() -> collected("studentCollect_getEmphasisCollect", u).size() == 1));
		}
		// The second user's collect went to that user only; the first still holds exactly one.
		assertEquals(1, collected("studentCollect_getEmphasisCollect", first).size());
	}

	@Test
	public void theServerRefusesIncompleteOrRepeatedIdentificationsAndOthersCollectionsAndPointsPageOn() {
		JSONObject me = user("13513000121", "小严", "c0", false);
		JSONObject other = user("13513000122", "小宽", "c0", false);
		String id = me.getString("userId");
		assertEquals("您还没有提交认证资料", server.call("identification_list", "uid", id).message);
		// Key and value pairs alternate, so index 11 is the intro value and index 13 the
		// nationality value.
		String[] full = { "uid", id, "realName", "严", "idNumber", "1101", "mobile", "13513000121", "specialty", "语法", "intro", "Hi", "nationality", "1" };
		String[] noIntro = full.clone();
		noIntro[11] = " ";
		assertEquals("请填写完整的认证资料", server.call("identification_save", noIntro).message);
		String[] noCountry = full.clone();
		noCountry[13] = "12";
		assertEquals("请选择国籍", server.call("identification_save", noCountry).message);
		// Even complete fields are refused while no voice description has been given.
		assertEquals("语音描述不能为空", server.call("identification_save", full).message);
		// With the user's state set to "1", the same save is answered as already identified.
		me.put("state", "1");
		assertEquals("您已通过认证", server.call("identification_save", full).message);

		long now = System.currentTimeMillis();
		// This lesson starts 25 hours on, and its focus can still be collected before it begins.
		JSONObject plan = CollectionsTest.lesson(user("13513000123", "Mr Kay", "c0", true), "Rules", "why", now + 25 * CollectionsTest.HOUR,
				now + 26 * CollectionsTest.HOUR);
		assertEquals("收藏成功", save(me, plan.getString("lessonplanId"), "3"));
		assertEquals("您已收藏过了", save(me, plan.getString("lessonplanId"), "3"));
		String item = collected("studentCollect_getEmphasisCollect", me).getJSONObject(0).getString("id");
		// Deleting with another user's id is refused as not found, and my collection stays.
		assertEquals("收藏不存在", server.call("studentCollect_deleStudentCollect", "uid", other.getString("userId"), "studentCollectId", item).message);
		assertEquals(1, collected("studentCollect_getEmphasisCollect", me).size());
		// For me the lesson plan reports isCollect 1 and the id of my collection; for the other
		// user it reports 0.
		JSONObject focus = (JSONObject) server.call("studentCollect_getLessonplan", "uid", id, "lessonplanId", plan.getString("lessonplanId")).data;
		assertEquals(1, focus.getIntValue("isCollect"));
		assertEquals(item, focus.getString("collectId"));
		assertEquals(0, ((JSONObject) server.call("studentCollect_getLessonplan", "uid", other.getString("userId"), "lessonplanId",
				plan.getString("lessonplanId")).data).getIntValue("isCollect"));

		for (int i = 1; i <= 3; i++)
			server.addPoints(id, i, "第" + i + "次");
		// A page of two asked with firstNum 2 holds 第2次 then 第1次 and leaves out 第3次, while
		// totalScore sums all three records, 1 + 2 + 3 = 6.
		JSONObject page = (JSONObject) server.call("appOper_query", "userId", id, "loadSize", "2", "firstNum", "2").data;
		JSONArray rows = JSONArray.parseArray(page.getString("rulesList"));
		assertEquals("第2次", rows.getJSONObject(0).getString("remark"));
		assertEquals("第1次", rows.getJSONObject(1).getString("remark"));
		assertEquals("6", page.getString("totalScore"));
		// userId "0" matches no user, so the query is refused.
		assertEquals("用户不存在", server.call("appOper_query", "userId", "0").message);
	}
}
