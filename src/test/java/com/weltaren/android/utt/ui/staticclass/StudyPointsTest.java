package com.weltaren.android.utt.ui.staticclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.CreateChatAskForStaticClassActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.calculate.CalculateModel;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyPointsTest extends AppTestSupport {

	/** The points the user's own page shows, opened from the head on the main screen. */
	private static String pointsShown(MainActivity main) {
		return ((TextView) myPage(main).findViewById(R.id.score)).getText().toString();
	}

	@Test
	public void listeningToASentenceTenTimesSendsTheActionsAndRaisesThePoints() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		logIn("13510000011", "abc123", "小吴");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("5", pointsShown(main));
		// the lesson brings the sentence and its audio to the phone
		LessonTest.catalogue(main).getChildAt(0).findViewById(R.id.listfirstitem).performClick();
		StaticClassSecondActivity units = Robolectric.buildActivity(StaticClassSecondActivity.class, next(main)).setup().get();
		LessonTest.openUnit(units, "见面问好");
		assertTrue(waitFor(() -> new File(Constants.CHAT_VOICE_PATH + "lesson/11102.wav").length() > 0));

		// the question screen of that sentence, with what its row hands on (its ask button shows
		// once a read-aloud recording exists, which the scoring stand-in does not write)
		StaticClassCategoryThird sentence = new StaticClassCategoryThird();
		sentence.setId(11102);
		sentence.setFatherId(111);
		sentence.setEnText("Hello, nice to meet you.");
		sentence.setVoiceUrl("lesson/11102.wav");
		sentence.setPlayLength(2);
		Intent ask = new Intent(main, CreateChatAskForStaticClassActivity.class).putExtra("msgid", 11102).putExtra("msgEntity", sentence);
		CreateChatAskForStaticClassActivity screen = Robolectric.buildActivity(CreateChatAskForStaticClassActivity.class, ask).setup().get();
		int sent = server.calls("appOper_save");
		for (int i = 1; i <= 10; i++) {
			screen.findViewById(R.id.rl_content).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// the actions carry the phone's time: a user's listens never fall in one millisecond
			Thread.sleep(2);
			assertEquals("+1  U", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_score)).getText().toString());
			if (i == 9)
				assertEquals(sent, server.calls("appOper_save"));
		}
		assertTrue(waitFor(() -> BaseApplication.getmDbInfor().findAll(CalculateModel.class).isEmpty()));
		assertEquals(sent + 1, server.calls("appOper_save"));
		assertEquals(15, server.user("13510000011").getIntValue("score"));
		assertEquals("15", pointsShown(main));
	}
}
