/*
 * Follows one reader through another user's question that carries a voice clip and a picture. The
 * circle row downloads the voice, the detail screen shows the question and opens the picture, and
 * the reader answers twice, praises, collects and opens sharing. Each step is checked on screen,
 * in the server's records or call counts, and in the local database, with waitFor around each
 * server round trip. The asker's stored question is read before the reader logs in, so its voice
 * and picture urls can be compared with what the app uses.
 */
package com.weltaren.android.utt.ui.questionscircle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.strong.Download;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadAndAnswerTest extends CircleSteps {

	@Test
	public void readAQuestionAnswerItPraiseCollectAndShareIt() throws Exception {
		logIn("13511000021", "abc123", "小安");
		byte[] voice = "break the ice, spoken".getBytes(StandardCharsets.UTF_8);
		// The voice and picture are short UTF-8 byte strings, so the downloaded file can be
		// compared byte for byte.
		String askId = askWithVoiceAndPicture("Idioms", "What does 'break the ice' mean?", 4, voice, "an iceberg".getBytes(StandardCharsets.UTF_8));
		JSONObject asked = heldAsk(askId);
		logIn("13511000022", "abc123", "小路");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView circle = QuestionCircleTest.circleTab(main);
		assertTrue(waitFor(() -> texts(circle, R.id.tv_content).contains("What does 'break the ice' mean?")));
		// Exceptions from checkUrl are turned into false, so waitFor keeps polling until the file
		// exists instead of failing on the first try.
		assertTrue("the row fetched the voice", waitFor(() -> {
			try {
				return Download.checkUrl(asked.getString("askVoiceUrl"), 2);
			} catch (Exception e) {
				return false;
			}
		}));
		// getLocalPath gets the same 2 as checkUrl, so it names the file that check looked for.
		assertArrayEquals(voice, Files.readAllBytes(Paths.get(Download.getLocalPath(2, asked.getString("askVoiceUrl")))));
		row(circle, R.id.tv_content, "What does 'break the ice' mean?").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(askId, open.getStringExtra("askId"));

		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
		ListView answers = (ListView) detail.findViewById(R.id.lv_question_detail);
		// Two header views mean the question header has been added; adapter position 1 is that
		// header.
		assertTrue(waitFor(() -> answers.getHeaderViewsCount() == 2));
		View question = answers.getAdapter().getView(1, null, answers);
		assertEquals("Idioms", text(question, R.id.tv_title));
		assertEquals("What does 'break the ice' mean?", text(question, R.id.tv_content));
		assertEquals("小安", text(question, R.id.tv_name));
		assertEquals("3\"", text(question, R.id.tv_status_ask));
		assertEquals(View.VISIBLE, question.findViewById(R.id.iv_answer_img).getVisibility());
		question.findViewById(R.id.iv_answer_img).performClick();
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(asked.getString("askImgUrl"), picture.getStringExtra("url"));

		detail.findViewById(R.id.btn_sendmsg).performClick();
		// An empty box is refused with a toast and nothing is sent.
		assertEquals("请输入内容后再提交", ShadowToast.getTextOfLatestToast());
		for (String said : new String[] { "It means to start a conversation.", "You can also say: get the ball rolling." }) {
			type(detail, R.id.et_sendmessage, said);
			detail.findViewById(R.id.btn_sendmsg).performClick();
			// Each answer is shown with "@", the asker's name and a colon before the text.
			assertTrue(waitFor(() -> texts(answers, R.id.tv_content).contains("@小安:" + said)));
		}
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newest first", "@小安:You can also say: get the ball rolling.", texts(answers, R.id.tv_content).get(0));
		assertEquals("(2)", text(question, R.id.tv_detail_answersCount));
		// A new user's 5 points plus 2 for each answer to someone else's question gives 9.
		assertEquals("two answers to another's question score", 5 + 2 * 2, server.user("13511000022").getIntValue("score"));

		question.findViewById(R.id.ll_praiseAnswer).performClick();
		// The praise count in the question header carries a leading space, unlike the one in
		// answer rows.
		assertEquals(" 1", text(question, R.id.tv_askPraiseCount));
		// A second praise of the question by the same reader is refused with a toast.
		question.findViewById(R.id.ll_praiseAnswer).performClick();
		assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());
		rows(answers).get(1).findViewById(R.id.ll_praiseAnswer).performClick();
		assertEquals("1", text(rows(answers).get(1), R.id.tv_askPraiseCount));
		String reader = server.user("13511000022").getString("userId");
		Map<String, Set<String>> praises = held("questions", "praises");
		// The reader's id must be in the question's praise set and in exactly one other set, the
		// praised answer's, so 2 sets in all; the refused second praise adds no third.
		assertTrue(waitFor(() -> praises.get(askId).contains(reader) && praises.values().stream().filter(p -> p.contains(reader)).count() == 2));

		question.findViewById(R.id.ll_collect).performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		List<CollectQuestionsEntity> kept = BaseApplication.getmDbInfor().findAll(CollectQuestionsEntity.class);
		assertEquals(1, kept.size());
		assertEquals(askId, kept.get(0).getQuestionId());
		List<JSONObject> collected = held("collections", "items");
		// The server's newest collection record is this question.
		assertEquals(askId, collected.get(collected.size() - 1).getString("contentId"));
		// Collecting the same question again is refused.
		question.findViewById(R.id.ll_collect).performClick();
		assertTrue(waitFor(() -> "您已收藏过了".equals(ShadowToast.getTextOfLatestToast())));

		// The share-report call count is taken first, so the last check compares before and after.
		int shared = server.calls("studentCollect_saveSharePlatform");
		question.findViewById(R.id.ll_share).performClick();
		// Opening share fills the share content with the question's text and sets a target url
		// under the server's wap path.
		assertEquals("What does 'break the ice' mean?",
				UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN).getShareContent());
		assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN).getTargetUrl()
				.startsWith(server.base() + "utt/wap/"));
		assertEquals("nothing was posted, so nothing is reported", shared, server.calls("studentCollect_saveSharePlatform"));
	}
}
