/*
 * Checks the profile side against the shared server: what my page counts after follows, questions,
 * answers and points are made through server.call; edits to name, signature, sex, area and head
 * image reaching both the server and the local RegBean; and the real-name check handed in with a
 * recorded voice. Each screen that opens another for a result is driven by hand: the test builds
 * the started screen from its intent, works it, and returns its result through receiveResult. Each
 * test uses its own phone numbers on the shared server.
 */
package com.weltaren.android.utt.ui.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.ui.LoginActivity;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.SplashActivity;
import com.weltaren.android.utt.ui.questionscircle.AttentionOrFansActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My page, editing the profile and the real-name check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MySteps {

	private static String id(JSONObject u) {
		// The server keeps a user's id under "userId" in the JSON record addUser returns.
		return u.getString("userId");
	}

	@Test
	public void myPageShowsMyDetailsAndCountsAndTheOtherProfileScreensTheSameUser() {
		JSONObject me = user("13513000011", "鲁明", "c1", false);
		JSONObject hong = server.addUser("13513000012", "abc123", "鲁红");
		JSONObject gang = server.addUser("13513000013", "abc123", "鲁刚");
		me.put("signature", "Every day a little");
		// These three follow calls leave my page showing two fans and one attention, as asserted
		// below.
		server.call("attention_attention", "uid", id(hong), "followerId", id(me), "flag", "1");
		server.call("attention_attention", "uid", id(gang), "followerId", id(me), "flag", "1");
		server.call("attention_attention", "uid", id(me), "followerId", id(hong), "flag", "1");
		// Two questions of my own make the publish count 2; the answer to Hong's question makes
		// the ask-answer count 1.
		server.call("askcircle_createAskQuestion", "uid", id(me), "title", "Tenses", "content", "When is the present perfect used?");
		server.call("askcircle_createAskQuestion", "uid", id(me), "title", "Words", "content", "What does 'borrow' mean?");
		String hongs = ((JSONObject) server.call("askcircle_createAskQuestion", "uid", id(hong), "content", "How do I say 你好?").data).getString("askId");
		server.call("askcircle_createAnswers", "uid", id(me), "askId", hongs, "content", "Hello!");
		server.addPoints(id(me), 100, "活动奖励");

		MainActivity main = enter(me);
		MyInfoActivity02 page = myPage(main);
		View v = page.getWindow().getDecorView();
		assertEquals("鲁明", text(v, R.id.myinfo_name));
		assertEquals("进阶班", text(v, R.id.myinfo_classesname));
		assertEquals("Every day a little", text(v, R.id.tv_signature));
		// The expected score is written as 5 + 2 + 100 = 107, where 100 is the points added above.
		assertEquals(String.valueOf(5 + 2 + 100), text(v, R.id.score));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_gold_medal)).getChildCount());
		assertEquals("2", text(v, R.id.tv_fans_num));
		assertEquals("1", text(v, R.id.tv_attention_num));
		assertEquals("1", text(v, R.id.tv_ask_answer_num));
		assertEquals("2", text(v, R.id.tv_publish_num));
		// Tapping the fans label opens AttentionOrFansActivity with flag 2 and my id as studentId.
		clickText(page, R.string.fans);
		Intent fans = next(page);
		assertEquals(AttentionOrFansActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(2, fans.getIntExtra("flag", 0));
		assertEquals(id(me), fans.getStringExtra("studentId"));

		// the other profile screens of the same user: MyInfoActivity (started directly), MyActivity in a host
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("鲁明", text(info.getWindow().getDecorView(), R.id.myinfo_name));
		assertEquals("进阶班", text(info.getWindow().getDecorView(), R.id.myinfo_classesname));
		assertEquals("Every day a little", text(info.getWindow().getDecorView(), R.id.myinfo_signature));
		MyActivity tab = host(new MyActivity());
		// The hosted MyActivity shows the same user's name, mobile and sex.
		assertEquals("鲁明", text(tab.getView(), R.id.name));
		assertEquals("13513000011", text(tab.getView(), R.id.mobile));
		assertEquals("男", text(tab.getView(), R.id.sex));
	}

	/** Picks the item of the single-choice dialog that is showing. */
	private static void choose(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Idling after the item click runs the choice's handling before the caller checks the
		// screen.
		shadowOf(d).clickOnItem(item);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The edit screen the row's label opens for a result, filled and submitted; returns its result to the profile screen. */
	private static void edit(MyInfoEditActivity profile, int label, Class<? extends Activity> screen, int field, String value) {
		clickText(profile, label);
		// Each row label opens its edit screen for a result; the test builds that screen from the
		// intent and checks its class.
		Intent i = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		type(a, field, value);
		clickText(a, R.string.submit);
		assertTrue(waitFor(a::isFinishing));
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// Passes both the result code and the result intent back, so the profile screen can show
		// the new value.
		shadowOf(profile).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	@Test
	public void editNicknameSignatureSexAreaAndHeadImageAndSeeThemOnMyPage() throws Exception {
		JSONObject me = user("13513000021", "鲁力", "c0", false);
		// a phone that passed the guide before: the start loads the areas, then the login screen opens
		new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).setInt("autoSkip", 1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent login = next(splash);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(6, BaseApplication.mDb.findAll(AreaBean.class).size());
		// Enters through the login screen the splash opened, so the same start path is used.
		MainActivity main = enter(me, Robolectric.buildActivity(LoginActivity.class, login).setup().get());
		MyInfoActivity02 page = myPage(main);
		MyInfoEditActivity profile = open(page, page.findViewById(R.id.myinfo_head_img), MyInfoEditActivity.class);

		// an empty nickname is refused on the phone
		clickText(profile, R.string.nickname);
		Intent nick = shadowOf(profile).getNextStartedActivityForResult().intent;
		EditNickNameActivity nickScreen = Robolectric.buildActivity(EditNickNameActivity.class, nick).setup().get();
		assertEquals("鲁力", ((EditText) nickScreen.findViewById(R.id.et_nick_name)).getText().toString());
		// Only spaces count as empty: the screen stays open with a toast, and the server name is
		// unchanged.
		type(nickScreen, R.id.et_nick_name, "   ");
		clickText(nickScreen, R.string.submit);
		assertEquals("请输入内容后再提交", ShadowToast.getTextOfLatestToast());
		assertTrue(!nickScreen.isFinishing());
		assertEquals("鲁力", server.user("13513000021").getString("name"));

		edit(profile, R.string.nickname, EditNickNameActivity.class, R.id.et_nick_name, "李小龙");
		assertEquals("李小龙", text(profile.getWindow().getDecorView(), R.id.tv_nick_name));
		edit(profile, R.string.what_up, EditSignatureActivity.class, R.id.et_signature, "Practice makes perfect");
		assertEquals("Practice makes perfect", text(profile.getWindow().getDecorView(), R.id.tv_signature));

		clickText(profile, R.string.sex);
		// Item 1 is 女, which the server stores as sexId "2".
		choose(1);
		assertTrue(waitFor(() -> "女".equals(text(profile.getWindow().getDecorView(), R.id.tv_sex))));
		clickText(profile, R.string.district);
		// The district dialog is two choices in a row, province item 2 then city item 0, giving 广东
		// 广州 and areaId "4".
		choose(2);
		choose(0);
		assertTrue(waitFor(() -> "广东  广州".equals(text(profile.getWindow().getDecorView(), R.id.acc_my_home_id))));

		// head image: the album's picture, cropped, is uploaded; the first try finds no server, the
		// loading dialog's retry sends it again
		clickText(profile, R.string.profile_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_albums).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes a 60x60 PNG into the cache and returns it as the album pick, which makes the
		// screen ask for a crop.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Points the app at port 1 on the loopback address, where nothing listens, so the first
		// upload fails and shows the retry image. The address is set back before the retry.
		Constants.IP = "http://127.0.0.1:1/";
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertTrue(waitFor(() -> shownRetry() != null));
		View retry = shownRetry();
		Constants.IP = server.base();
		retry.performClick();
		// The upload sets headImgUrl on the server, the file can be fetched under the download
		// prefix, and the local RegBean picks up the same URL.
		assertTrue(waitFor(() -> server.user("13513000021").getString("headImgUrl") != null));
		try (java.io.InputStream in = new java.net.URL(server.downloadPrefix() + server.user("13513000021").getString("headImgUrl")).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		assertTrue(waitFor(() -> server.user("13513000021").getString("headImgUrl").equals(BaseApplication.getRegBean().getHeadImgUrl())));

		JSONObject held = server.user("13513000021");
		assertEquals("李小龙", held.getString("name"));
		assertEquals("Practice makes perfect", held.getString("signature"));
		assertEquals("2", held.getString("sexId"));
		assertEquals("4", held.getString("areaId"));
		assertEquals("李小龙", BaseApplication.getRegBean().getName());
		assertEquals("2", BaseApplication.getRegBean().getSexId());
		// Reopening my page shows the edits read back from the saved state.
		View again = myPage(main).getWindow().getDecorView();
		assertEquals("李小龙", text(again, R.id.myinfo_name));
		assertEquals("Practice makes perfect", text(again, R.id.tv_signature));
		assertEquals("广东  广州", text(again, R.id.myinfo_areaname));
	}

	@Test
	public void theRealNameCheckIsHandedInWithAVoiceAndThenWaits() throws Exception {
		JSONObject me = user("13513000031", "鲁芳", "c0", false);
		MainActivity main = enter(me);
		MyInfoActivity02 page = myPage(main);
		IdentificationActivity check = open(page, page.findViewById(R.id.tv_identification), IdentificationActivity.class);
		// Counting saves first lets the test show that the refused submits below never reached the
		// server.
		int saves = server.calls("identification_save");
		// A user who has handed in nothing gets a toast on opening the check.
		assertTrue(waitFor(() -> "您还没有提交认证资料".equals(ShadowToast.getTextOfLatestToast())));
		type(check, R.id.et_real_name, "鲁芳");
		type(check, R.id.et_id_card, "110101199001011234");
		type(check, R.id.et_telephone_num, "13513000031");
		check.findViewById(R.id.ll_nationality).performClick();
		// Item 5 shows 英国 and is stored as nationality 6, as the server check below asserts.
		choose(5);
		assertEquals("英国", text(check.getWindow().getDecorView(), R.id.et_nationality));
		type(check, R.id.et_u_msg, "I teach spoken English.");
		check.findViewById(R.id.right_tv).performClick();
		// An empty specialty is reported through the field's hint, not a toast.
		assertEquals("特长不能为空!", ((EditText) check.findViewById(R.id.et_speciality)).getHint().toString());
		type(check, R.id.et_speciality, "口语");
		check.findViewById(R.id.right_tv).performClick();
		assertEquals("语音描述不能为空!", ShadowToast.getTextOfLatestToast());
		// Still no save: the voice is missing.
		assertEquals(saves, server.calls("identification_save"));

		byte[] voice = "hello, I am Wang Fang".getBytes(StandardCharsets.UTF_8);
		View record = check.findViewById(R.id.btn_sendrecord);
		int[] at = new int[2];
		record.getLocationInWindow(at);
		// The press lands inside the record button, using its window position. While it is held,
		// known bytes are written to the recording path so the upload carries them.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, at[1] + 10, 0));
		Files.write(new File(Constants.CHAT_VOICE_PATH + check.targetPath).toPath(), voice);
		long start = System.currentTimeMillis();
		// Keeps the looper running for over 50 ms between down and up, so the press has length and
		// the screen shows 1".
		waitFor(() -> System.currentTimeMillis() > start + 50);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, at[1] + 10, 0));
		assertEquals("1\"", text(check.getWindow().getDecorView(), R.id.tv_status_ask));
		check.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(check::isFinishing));
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

		// The server holds the check with state "0", and the voice it stores downloads as the same
		// bytes.
		JSONObject held = (JSONObject) server.call("identification_list", "uid", id(me)).data;
		assertEquals("鲁芳", held.getString("realName"));
		assertEquals(6, held.getIntValue("nationality"));
		assertEquals("口语", held.getString("specialty"));
		assertEquals("0", held.getString("state"));
		try (InputStream in = new URL(server.downloadPrefix() + held.getString("videoUrl")).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}

		// my page shows the nationality's banner; the check screen shows what was handed in, waiting
		page = myPage(main);
		// My page now shows the banner for the chosen nationality.
		assertEquals(R.drawable.banner_england, shadowOf(((android.widget.ImageView) page.findViewById(R.id.iv_banner)).getDrawable()).getCreatedFromResId());
		IdentificationActivity again = open(page, page.findViewById(R.id.tv_identification), IdentificationActivity.class);
		View v = again.getWindow().getDecorView();
		assertTrue(waitFor(() -> "鲁芳".equals(text(v, R.id.et_real_name))));
		assertEquals("英国", text(v, R.id.et_nationality));
		assertEquals("I teach spoken English.", text(v, R.id.et_u_msg));
		// Reopened, the check screen fills in what was handed in and its right button shows the
		// waiting label.
		assertEquals(again.getString(R.string.noensure), text(v, R.id.right_tv));
	}
}
