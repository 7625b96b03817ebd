/*
 * Drives the login screen against the test server under Robolectric. Each test builds a fresh
 * LoginActivity through typeAndLogin, types a phone and password, clicks login, and checks what
 * follows. A good login must start MainActivity with loginDay "1" and leave the user as the first
 * RegBean in the local database. A wrong password must show the server's text and store nothing.
 * An empty phone must be caught on the screen itself, with a red hint and an animation.
 */
package com.weltaren.android.utt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
public class LoginTest extends AppTestSupport {

	/**
	 * Each call builds and sets up a new screen, so no text typed by an earlier test carries over.
	 * The click comes only after both fields are filled.
	 */
	private LoginActivity typeAndLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void loginStoresTheUserAndOpensMain() {
		server.addUser("13800000011", "abc123", "小明");
		LoginActivity login = typeAndLogin("13800000011", "abc123");
		Intent next = next(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("loginDay"));
		// The stored password equals the typed one character for character, and the name comes
		// from the server's record for that phone.
		RegBean stored = BaseApplication.mDb.findAll(RegBean.class).get(0);
		assertEquals("小明", stored.getName());
		assertEquals("abc123", stored.getPassword());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The tab host is polled through waitFor rather than read once, so it may appear after
		// setup returns.
		assertTrue(waitFor(() -> main.findViewById(android.R.id.tabhost) != null));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		server.addUser("13800000012", "abc123", "小红");
		LoginActivity login = typeAndLogin("13800000012", "abc999");
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// After a refused login, no screen starts and the RegBean table stays empty.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, BaseApplication.mDb.findAll(RegBean.class).size());
	}

	@Test
	public void emptyPhoneTurnsItsHintRed() {
		LoginActivity login = typeAndLogin("", "abc123");
		EditText phone = (EditText) login.findViewById(R.id.username);
		assertEquals("手机号不能为空!", phone.getHint().toString());
		assertEquals(login.getResources().getColor(R.color.red), phone.getCurrentHintTextColor());
		assertNotNull("shakes", phone.getAnimation());
	}
}
