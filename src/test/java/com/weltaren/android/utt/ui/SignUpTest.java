/*
 * Covers sign-up and class choice against the test server. The two-step register goes from the
 * code screen to the information screen, where the photo comes from a camera result followed by a
 * crop result. Other tests cover a wrong SMS code being refused, a quick register that goes
 * straight to main and links to the terms page, and picking a class level. askCode is static and
 * package-visible; it types the phone, asks for a code, waits for the server to record one, and
 * types it back. Results are checked on the started screens, in the server's user record and in
 * the local database.
 */
package com.weltaren.android.utt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RadioButton;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.RegBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestSupport {

	/** Asks for the code on the screen and types what the SMS said. */
	static String askCode(Activity a, String phone) {
		type(a, R.id.register_phone, phone);
		a.findViewById(R.id.get_verify_code).performClick();
		// A code may not be recorded the moment the button is clicked, so the server is polled
		// until it has one for this phone.
		assertTrue(waitFor(() -> server.smsCode(phone) != null));
		type(a, R.id.sms_verify, server.smsCode(phone));
		// The code is returned so a caller can type a different one in its place.
		return server.smsCode(phone);
	}

	@Test
	public void codeThenInformationRegistersAndTheNewUserLogsIn() {
		String phone = "13900000021";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		askCode(register, phone);
		// right_tv submits the phone and code, and must start WriteInformationActivity.
		register.findViewById(R.id.right_tv).performClick();
		Intent write = next(register);
		assertEquals(WriteInformationActivity.class.getName(), write.getComponent().getClassName());

		WriteInformationActivity info = Robolectric.buildActivity(WriteInformationActivity.class, write).setup().get();
		type(info, R.id.et_name, "王小明");
		type(info, R.id.et_nickname, "小明");
		type(info, R.id.et_password, "pass12");
		((RadioButton) info.findViewById(R.id.rb_female)).setChecked(true);
		// the photo: camera, then crop, as the phone's apps answer
		info.findViewById(R.id.headimg).performClick();
		// Idling the main looper lets the photo chooser dialog show, so getLatestDialog finds it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.img_btn_photo).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		// The camera result carries no data. The screen must answer it by starting a crop request,
		// which is then the next started activity.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer holds a 150 by 150 bitmap in the "data" extra, and this must end up as a
		// headImgUrl in the server's user record.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		info.findViewById(R.id.right_tv).performClick();

		Intent login = next(info);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("注册成功,请您登录!"));
		// The server stores the nickname typed in et_nickname as name, not the real name, and
		// rb_female becomes sexId "2".
		assertEquals("小明", server.user(phone).getString("name"));
		assertEquals("2", server.user(phone).getString("sexId"));
		assertNotNull(server.user(phone).getString("headImgUrl"));

		// The login screen is built from the intent the information screen sent, and the new
		// password must open main at once.
		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		type(loginScreen, R.id.username, phone);
		type(loginScreen, R.id.password, "pass12");
		loginScreen.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), next(loginScreen).getComponent().getClassName());
	}

	@Test
	public void aWrongCodeGetsTheServersMessage() {
		String phone = "13900000022";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = askCode(register, phone);
		// The typed code always differs from the real one: "4321" when the real code is "1234",
		// otherwise "1234".
		type(register, R.id.sms_verify, code.equals("1234") ? "4321" : "1234");
		register.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("验证码错误"))); // the code's own toast may come later
		// After the refusal, no screen may start.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void quickRegisterWithCodeStoresTheUserAndOpensMain() {
		String phone = "13900000023";
		RegisterActivity02 register = Robolectric.buildActivity(RegisterActivity02.class).setup().get();
		askCode(register, phone);
		// No information screen follows: the code alone must register the user, store the mobile
		// in the first RegBean row and open main.
		register.findViewById(R.id.btn_register).performClick();
		Intent main = next(register);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(phone, BaseApplication.mDb.findAll(RegBean.class).get(0).getMobile());
		clickText(register, R.string.utt_xieyi);
		Intent terms = next(register);
		assertEquals(RegisterInfoActivity.class.getName(), terms.getComponent().getClassName());
		RegisterInfoActivity page = Robolectric.buildActivity(RegisterInfoActivity.class, terms).setup().get();
		assertEquals(server.base() + "utt/wap/askcircleShare_goCopyRight.do?",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void choosingAClassLevelStoresTheClass() {
		logIn("13900000024", "abc123", "小陈");
		SelectClassroomActivity choose = Robolectric.buildActivity(SelectClassroomActivity.class).setup().get();
		android.widget.ListView levels = (android.widget.ListView) choose.findViewById(R.id.select_classroom_listview);
		// The adapter may be set only after the levels arrive, so it is polled before its three
		// rows are counted.
		assertTrue(waitFor(() -> levels.getAdapter() != null));
		assertEquals(3, levels.getAdapter().getCount());
		// Row 1 is drawn through the adapter to read its title. performItemClick then passes that
		// row with position 1 and id 1.
		android.view.View row = levels.getAdapter().getView(1, null, levels);
		assertEquals("进阶班", ((android.widget.TextView) row.findViewById(R.id.selectClassroom_title)).getText().toString());
		levels.performItemClick(row, 1, 1);
		assertEquals(MainActivity.class.getName(), next(choose).getComponent().getClassName());
		assertEquals("选择班级成功", ShadowToast.getTextOfLatestToast());
		RegBean me = BaseApplication.getRegBean();
		assertEquals("进阶班", me.getClassesName());
		// Choosing position 1 stores classes level "1" locally, and the locally kept classesId
		// must equal what the server saved for this user.
		assertEquals("1", me.getClassesLevel());
		assertEquals(me.getClassesId(), server.user("13900000024").getString("classesId"));
	}
}
