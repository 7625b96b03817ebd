/*
 * Exercises the question circle's server rules through CircleSteps' call helper, which posts
 * through the app's NetUtils as whoever logged in last, so each logIn or logInAgain switches the
 * acting user mid-test. Refusals are checked as code "0" with an exact message, and accepted calls
 * as code "1". The tests cover empty, duplicate, foreign and deleted-target requests, questions
 * tied to a lesson sentence or holding only a voice, and the three answer orders. They also cover
 * collections read from the server into the local database, back-to-back deletes, and the follow
 * state on a followed student's page.
 */
package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.ui.schoolmatebook.StrangerInfoActivity02;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the circle's jobs rest on: what the server refuses, narrows and orders. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest extends CircleSteps {

	/**
	 * A refusal must carry code "0" together with the exact message, so a refusal given for a
	 * different reason still fails the test.
	 */
	private static void refused(BaseBean reply, String message) {
		assertEquals("0", reply.getCode());
		assertEquals(message, reply.getMessage());
	}

	@Test
	public void emptyForeignRepeatedAndVanishedRequestsAreRefused() {
		logIn("13511000081", "abc123", "规则甲");
		String mine = ask("Mine", "A question that stays mine.", 1);
		// Whitespace-only content counts as empty and gets the same refusal as the empty answer
		// further down.
		refused(call("askcircle_createAskQuestion", new Object[] { "moduleId", "content" }, new Object[] { 1, "   " }), "请输入内容后再提交");
		assertEquals("1", call("askcircle_praiseAsk", new Object[] { "askId" }, new Object[] { mine }).getCode());
		// A second praise of the same question by the same user is refused; the first praise, just
		// above, succeeded.
		refused(call("askcircle_praiseAsk", new Object[] { "askId" }, new Object[] { mine }), "您已点过赞");

		logIn("13511000082", "abc123", "规则乙");
		// Another user cannot delete the question, and the server still holds it afterwards.
		refused(call("askcircle_deleteAskQuestion", new Object[] { "uid", "askId" }, new Object[] { server.user("13511000082").getString("userId"), mine }),
				"只能删除自己的问题");
		assertNotNull(heldAsk(mine));
		refused(call("askcircle_createAnswers", new Object[] { "answerId", "askId", "content" }, new Object[] { "0", mine, "" }), "请输入内容后再提交");
		// A nonzero answerId names the answer being replied to, while "0" answers the question
		// itself; 999999 matches no answer, so the reply is refused.
		refused(call("askcircle_createAnswers", new Object[] { "answerId", "askId", "content" }, new Object[] { "999999", mine, "A reply" }), "回答不存在");
		// Following is refused when followerId is the caller's own id; flag 1 is the value the
		// last test uses for a follow that succeeds.
		refused(call("attention_attention", new Object[] { "flag", "followerId" }, new Object[] { 1, server.user("13511000082").getString("userId") }),
				"不能关注自己");

		logInAgain("13511000081", "abc123");
		// Once the owner deletes the question, answering it, opening it and collecting it are all
		// refused as a missing question or missing collected content.
		assertEquals("1", call("askcircle_deleteAskQuestion", new Object[] { "uid", "askId" }, new Object[] { server.user("13511000081").getString("userId"), mine })
				.getCode());
		refused(call("askcircle_createAnswers", new Object[] { "answerId", "askId", "content" }, new Object[] { "0", mine, "Too late" }), "问题不存在");
		refused(call("askcircle_queryOnlyAskQuestion", new Object[] { "askId", "orderType", "loadSize" }, new Object[] { mine, "1", 6 }), "问题不存在");
		refused(call("studentCollect_saveStudentCollect", new Object[] { "userId", "chatRecordId", "chatType" },
				new Object[] { server.user("13511000081").getString("userId"), mine, 5 }), "收藏的内容不存在");
	}

	@Test
	public void aQuestionFromALessonSentenceKeepsItsLessonAndAVoiceOnlyQuestionShowsItsLength() {
		logIn("13511000083", "abc123", "规则丙");
		StaticClassCategoryThird sentence = JSON.parseObject("{id:0,fatherId:3,cnTitle:'问候',enTitle:'Greetings',msgType:'1',msgText:'How do you do?'}",
				StaticClassCategoryThird.class);
		// The question keeps msgid, 305, as its staticCourseId, not the sentence's id or fatherId,
		// and it is filed under module 6.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateChatAskForStaticClassActivity.class).putExtra("msgid", 305)
				.putExtra("msgEntity", sentence);
		CreateChatAskForStaticClassActivity ask = Robolectric.buildActivity(CreateChatAskForStaticClassActivity.class, intent).setup().get();
		type(ask, R.id.et_ask_content, "Do I answer How do you do with the same words?");
		ask.findViewById(R.id.right_tv).performClick();
		// The screen finishes once the server accepts the question, after which the held question
		// can be found by its text.
		assertTrue(waitFor(ask::isFinishing));
		JSONObject held = heldAsk(heldAskId("Do I answer How do you do with the same words?"));
		assertEquals("305", held.getString("staticCourseId"));
		assertEquals("6", held.getString("moduleId"));

		String[] voiceOnly = new String[1];
		// Posts a voice file with no content field, the way a voice-only question is sent; the
		// playLength of 4 comes back as askPlayLength "4".
		BaseApplication.mNetUtils.requestHttpsPostFile(RuntimeEnvironment.getApplication(), "askcircle_createAskQuestion.do?",
				new Object[] { "moduleId", "staticCourseId", "playLength", "voiceFile" },
				new Object[] { 6, 305, 4L, new ByteArrayInputStream(new byte[] { 1, 2, 3 }) }, "v.amr", new OnCallBackListener() {
					@Override
					public void OnCallBackData(BaseBean result) {
						voiceOnly[0] = JSON.parseObject(result.getData()).getString("askId");
					}
				}, false);
		assertTrue(waitFor(() -> voiceOnly[0] != null));
		// Module 6, sortId 1, starting at position 0: the voice-only question was the last one
		// posted there, so it comes first, with null content and homeType "5".
		JSONArray lesson = JSON.parseArray(call("askcircle_queryModuleAskNew", new Object[] { "loadSize", "firstNum", "moduleId", "sortId" },
				new Object[] { 6, 0, 6, 1 }).getData());
		assertEquals(voiceOnly[0], lesson.getJSONObject(0).getString("askId"));
		assertEquals("4", lesson.getJSONObject(0).getString("askPlayLength"));
		assertNull(lesson.getJSONObject(0).getString("content"));
		assertEquals("5", lesson.getJSONObject(0).getString("homeType"));
	}

	/**
	 * Three answers come from two other users; orderType "2" lists them in the order they were
	 * given.
	 */
	@Test
	public void answersComeNewestOldestOrHottestFirstAndAnAnswerToMeOpensItsThread() {
		logIn("13511000084", "abc123", "规则丁");
		String askId = ask("Order", "Which answer comes first?", 1);
		logIn("13511000085", "abc123", "规则戊");
		answer(askId, "first answer");
		answer(askId, "second answer");
		logIn("13511000086", "abc123", "规则己");
		answer(askId, "third answer");
		JSONArray byTime = JSON.parseObject(call("askcircle_queryOnlyAskQuestion", new Object[] { "askId", "orderType", "loadSize" },
				new Object[] { askId, "2", 6 }).getData()).getJSONArray("answersList");
		String firstId = byTime.getJSONObject(0).getString("answerId");
		assertEquals(List.of("first answer", "second answer", "third answer"), byTime.stream().map(a -> ((JSONObject) a).getString("answersContent")).toList());
		// After one praise on the first answer, orderType "3" puts that answer first as the
		// hottest.
		assertEquals("1", call("askcircle_praiseAnswers", new Object[] { "answerId" }, new Object[] { firstId }).getCode());
		JSONArray hot = JSON.parseObject(call("askcircle_queryOnlyAskQuestion", new Object[] { "askId", "orderType", "loadSize" },
				new Object[] { askId, "3", 6 }).getData()).getJSONArray("answersList");
		assertEquals("first answer", hot.getJSONObject(0).getString("answersContent"));
		// orderType "1" lists newest first: third, second, first. With loadSize 2 and firstNum 3,
		// the page starts at the third of these, so it holds only the oldest answer.
		JSONArray secondPage = JSON.parseObject(call("askcircle_queryOnlyAskQuestion", new Object[] { "askId", "orderType", "loadSize", "firstNum" },
				new Object[] { askId, "1", 2, 3 }).getData()).getJSONArray("answersList");
		assertEquals("newest first, from the third on", "first answer", secondPage.getJSONObject(0).getString("answersContent"));
		assertEquals(1, secondPage.size());

		logInAgain("13511000084", "abc123");
		MyQuestionsActivity messages = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
		ListView toMe = (ListView) messages.findViewById(R.id.lv_my_questions);
		// The asker's messages list one row per answer to them, each shown as "@", the asker's
		// name, a colon, then the answer.
		assertTrue(waitFor(() -> texts(toMe, R.id.tv_content).size() == 3));
		row(toMe, R.id.tv_content, "@规则丁:second answer").performClick();
		Intent thread = shadowOf(messages).getNextStartedActivity();
		// The row's tap starts the question detail for that one answer; the view at adapter
		// position 1 shows the question's total of three answers.
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, thread).setup().get();
		ListView answers = (ListView) detail.findViewById(R.id.lv_question_detail);
		assertTrue(waitFor(() -> texts(answers, R.id.tv_content).equals(List.of("@规则丁:second answer"))));
		assertEquals("(3)", ((TextView) answers.getAdapter().getView(1, null, answers).findViewById(R.id.tv_detail_answersCount)).getText().toString());
	}

	@Test
	public void onAFreshPhoneTheCollectedQuestionsComeFromTheServerOnlyTheUsersAndStillThere() {
		logIn("13511000087", "abc123", "规则庚");
		// Two questions are collected as chatType 5 and a lesson focus as chatType 3; the focus
		// must not appear among the collected questions.
		String kept = ask("Kept", "A collected question that stays.", 1);
		String gone = ask("Gone", "A collected question that is deleted.", 1);
		String own = server.user("13511000087").getString("userId");
		for (String askId : new String[] { kept, gone })
			assertEquals("1", call("studentCollect_saveStudentCollect", new Object[] { "userId", "chatRecordId", "chatType" }, new Object[] { own, askId, 5 }).getCode());
		// a lesson's focus (type 3), a day ahead so it is no class's current lesson
		String focus = server.addLesson("c0", server.addUser("13513000199", "abc123", "Ms Rule").fluentPut("isAuth", "Y").getString("userId"), "Rules",
				"a focus", System.currentTimeMillis() + 25 * 3600000L, System.currentTimeMillis() + 26 * 3600000L).getString("lessonplanId");
		assertEquals("1", call("studentCollect_saveStudentCollect", new Object[] { "userId", "chatRecordId", "chatType" }, new Object[] { own, focus, 3 }).getCode());
		// The owner deletes the second collected question, so the list below must leave it out.
		assertEquals("1", call("askcircle_deleteAskQuestion", new Object[] { "uid", "askId" }, new Object[] { own, gone }).getCode());
		logIn("13511000088", "abc123", "规则辛");
		String other = server.user("13511000088").getString("userId");
		assertEquals("1", call("studentCollect_saveStudentCollect", new Object[] { "userId", "chatRecordId", "chatType" }, new Object[] { other, kept, 5 }).getCode());
		// The server's collections list ends with the item the second user just saved, which the
		// first user then fails to delete.
		List<JSONObject> items = held("collections", "items");
		String othersItem = items.get(items.size() - 1).getString("id");

		logInAgain("13511000087", "abc123");
		refused(call("studentCollect_deleStudentCollect", new Object[] { "studentCollectId" }, new Object[] { othersItem }), "收藏不存在");
		MyAskQuestionCollectActivity collected = Robolectric.buildActivity(MyAskQuestionCollectActivity.class).setup().get();
		ListView list = (ListView) collected.findViewById(R.id.lv_my_questions);
		// The list shows only the first user's collected question that still exists. The deleted
		// question, the focus and the second user's collection of the same question are all left
		// out.
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).equals(List.of("A collected question that stays."))));
		// The local database holds the same single row, keyed by the kept question's id.
		List<CollectQuestionsEntity> stored = BaseApplication.getmDbInfor().findAll(CollectQuestionsEntity.class);
		assertEquals(kept, stored.get(0).getQuestionId());
		assertEquals(1, stored.size());
	}

	@Test
	public void twoCollectedQuestionsDeletedOneRightAfterTheOtherBothGo() {
		logIn("13511000091", "abc123", "规则子");
		String own = server.user("13511000091").getString("userId");
		for (String askId : new String[] { ask("One", "First collected, deleted at once.", 1), ask("Two", "Second collected, deleted at once.", 1) })
			assertEquals("1", call("studentCollect_saveStudentCollect", new Object[] { "userId", "chatRecordId", "chatType" }, new Object[] { own, askId, 5 }).getCode());
		MyAskQuestionCollectActivity collected = Robolectric.buildActivity(MyAskQuestionCollectActivity.class).setup().get();
		ListView list = (ListView) collected.findViewById(R.id.lv_my_questions);
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).size() == 2));
		// both taps before either reply is handled
		row(list, R.id.tv_content, "First collected, deleted at once.").findViewById(R.id.tv_del).performClick();
		row(list, R.id.tv_content, "Second collected, deleted at once.").findViewById(R.id.tv_del).performClick();
		// Both rows must be gone once both replies are handled.
		assertTrue(waitFor(() -> texts(list, R.id.tv_content).isEmpty()));
	}

	@Test
	public void aFollowedStudentsPageShowsTheFollowWhenOpenedAgain() {
		logIn("13511000089", "abc123", "规则壬");
		String followed = server.user("13511000089").getString("userId");
		logIn("13511000090", "abc123", "规则癸");
		// The second user follows the first with flag 1 and followerId set to the followed user's
		// id.
		assertEquals("1", call("attention_attention", new Object[] { "flag", "followerId" }, new Object[] { 1, followed }).getCode());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping a head image with the followed id starts the student page, which is built here
		// from that intent.
		new HeadImgOnClickListener(main, followed, 0, 0).execute();
		StrangerInfoActivity02 page = Robolectric.buildActivity(StrangerInfoActivity02.class, next(main)).setup().get();
		// The button offers to cancel the follow, and the fans count reads 1 for the one follow
		// just made.
		assertEquals(page.getString(R.string.cancel_attention), ((TextView) page.findViewById(R.id.bt_attention)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans_num)).getText().toString());
	}
}
