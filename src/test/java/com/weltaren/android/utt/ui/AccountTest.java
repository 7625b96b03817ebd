/*
 * Robolectric account scenarios that drive real activities against the test server from
 * AppTestSupport. They cover recovering a password from login, changing it from settings, logging
 * out, changing or binding a phone number, and the exported flag of WXEntryActivity. All but the
 * last add a user on the server first. They then follow the intents each screen starts, and check
 * both the locally stored RegBean and the server's user record.
 */
package com.weltaren.android.utt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.ui.my.BindPhoneNumberActivity;
import com.weltaren.android.utt.ui.my.EditPhoneNumberActivity;
import com.weltaren.android.utt.ui.my.ModifyPasswordActivity;
import com.weltaren.android.utt.ui.my.MyInfoEditActivity;
import com.weltaren.android.utt.ui.my.MySettingActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;
import com.weltaren.android.utt.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	/** Phone, SMS code, new password on a password screen; returns the screen. */
	private <T extends Activity> T newPassword(Class<T> screen, Intent intent, String phone, String password) {
		// Built from the intent the previous screen started, so it opens as the app would open it.
		// The four screens used with this helper share these field and button ids.
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		SignUpTest.askCode(a, phone);
		type(a, R.id.new_password, password);
		a.findViewById(R.id.btn_subMit).performClick();
		return a;
	}

	@Test
	public void lostPasswordFromLoginThenLogInWithTheNewOne() {
		server.addUser("13700000031", "old123", "小李");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.find_password).performClick();
		Intent find = next(login);
		assertEquals(FindPasswordActivity.class.getName(), find.getComponent().getClassName());
		Activity screen = newPassword(FindPasswordActivity.class, find, "13700000031", "new456");
		// A finishing screen is taken as the server's acceptance. waitFor keeps running the looper
		// until then.
		assertTrue(waitFor(screen::isFinishing));
		assertEquals("new456", server.user("13700000031").getString("password"));

		// The first login activity is reused; it still exists behind the finished recovery screen.
		type(login, R.id.username, "13700000031");
		type(login, R.id.password, "new456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void changePasswordFromSettingsKeepsTheStoredUserInStep() {
		logIn("13700000032", "old123", "小周");
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		clickText(settings, R.string.change_the_password);
		Intent modify = next(settings);
		assertEquals(ModifyPasswordActivity.class.getName(), modify.getComponent().getClassName());
		Activity screen = newPassword(ModifyPasswordActivity.class, modify, "13700000032", "abc789");
		assertTrue(waitFor(screen::isFinishing));
		assertTrue(ShadowToast.showedToast("密码修改成功！")); // the code's toast may come later
		// The password is updated in the local copy of the user as well as on the server.
		assertEquals("abc789", BaseApplication.getRegBean().getPassword());
		assertEquals("abc789", server.user("13700000032").getString("password"));
	}

	@Test
	public void logOutForgetsTheUserAndGoesBackToTheStart() {
		logIn("13700000033", "abc123", "小吴");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInfoActivity02 info = myPage(main);
		clickText(info, R.string.set_up);
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class, next(info)).setup().get();
		clickText(settings, R.string.log_out);
		assertEquals(SplashActivity.class.getName(), next(settings).getComponent().getClassName());
		// Logging out leaves no RegBean rows in the local database.
		assertEquals(0, BaseApplication.mDb.findAll(RegBean.class).size());
		// The settings, info and main screens opened on the way must all be finishing.
		assertTrue(settings.isFinishing() && info.isFinishing() && main.isFinishing());
		// The server-side logout may arrive after the screens close, so its call count is polled.
		assertTrue(waitFor(() -> server.calls("account_loginOut") > 0));
	}

	@Test
	public void changePhoneNumberWithACodeShowsAndStoresTheNewNumber() {
		logIn("13700000035", "abc123", "小王");
		MyInfoEditActivity info = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
		clickText(info, R.string.telephone_number);
		// The phone row is opened for a result, so its intent comes from the for-result queue.
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(EditPhoneNumberActivity.class.getName(), edit.getComponent().getClassName());
		// The phone-change screen is driven with the same helper, with an empty password typed.
		Activity screen = newPassword(EditPhoneNumberActivity.class, edit, "13700000036", "");
		assertTrue(waitFor(screen::isFinishing));
		// The finished screen's code and data are handed to info's onActivityResult by hand.
		shadowOf(info).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("13700000036", ((TextView) info.findViewById(R.id.tv_phone_number)).getText().toString());
		assertEquals("13700000036", BaseApplication.getRegBean().getMobile());
		assertEquals("abc123", BaseApplication.getRegBean().getPassword());
		// On the server, the old number no longer has a user, and the new number carries the same
		// name.
		assertEquals(null, server.user("13700000035"));
		assertEquals("小王", server.user("13700000036").getString("name"));
	}

	@Test
	public void anAnonymousUserBindsAPhoneNumberWithAPassword() {
		logIn("13700000037", "abc123", "游客");
		RegBean me = BaseApplication.getRegBean();
		// Marks the stored user anonymous in the local database, so the phone row is expected to
		// open the bind screen instead.
		me.setIsAnonymous("Y");
		BaseApplication.mDb.update(me);
		MyInfoEditActivity info = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
		clickText(info, R.string.telephone_number);
		Intent bind = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(BindPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());
		Activity screen = newPassword(BindPhoneNumberActivity.class, bind, "13700000038", "bind12");
		assertTrue(waitFor(screen::isFinishing));
		assertTrue(ShadowToast.showedToast("绑定手机号成功！")); // the code's toast may come later
		assertEquals("13700000038", BaseApplication.getRegBean().getMobile());
		assertEquals("bind12", server.user("13700000038").getString("password"));
	}

	@Test
	public void theWeChatEntryIsDeclaredForItsHost() throws Exception {
		// The activity is set up once, then its declared info is read. exported must be true for
		// another app to open it.
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(entry, WXEntryActivity.class), 0).exported);
	}
}
