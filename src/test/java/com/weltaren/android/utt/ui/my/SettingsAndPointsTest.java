/*
 * Drives the my page's settings and points screens under Robolectric against the test server,
 * logging in through the shared steps at the start of each test. The settings test toggles
 * do-not-disturb, checks for updates, and opens the about and assistant screens. The points test
 * seeds ledger entries for two users, then reads the total, the paged ledger, and the rules, shop
 * and tailoring web pages. Screens are reached by tapping their entries and building the activity
 * from the intent that tap starts.
 */
package com.weltaren.android.utt.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chatroom.IntegralShopActivity;
import com.weltaren.android.utt.ui.chatroom.PersonalTailorIntroduceActivity;
import com.weltaren.android.utt.ui.schoolmatebook.IntegralDetailActivity;
import com.weltaren.android.utt.ui.schoolmatebook.IntegrationRuleActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings of my page, and the points: their ledger, rules, shop and the tailoring page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndPointsTest extends MySteps {

	/**
	 * Robolectric records which drawable resource a background was created from, so comparing it
	 * with R.drawable.checked or no_check reads the do-not-disturb state the user sees.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * The URL that a web screen last loaded into its wv_content view; the rules, shop and
	 * tailoring screens are checked only through this.
	 */
	private static String loaded(android.app.Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_content)).getLastLoadedUrl();
	}

	@Test
	public void theSettingsRowsSwitchDoNotDisturbCheckForUpdatesAndOpenAboutAndTheAssistant() throws Exception {
		MyInfoActivity02 page = myPage(enter(user("13513000041", "鲁钊", "c0", false)));
		MySettingActivity settings = open(page, page.findViewById(R.id.my_setting), MySettingActivity.class);
		View dnd = settings.findViewById(R.id.ismdr);
		// Do-not-disturb starts shown as checked; each tap flips both the stored ISMDR value and
		// the drawable, so "1" pairs with no_check and "0" pairs with checked.
		assertEquals(R.drawable.checked, background(dnd));
		clickText(settings, R.string.no_disturb);
		assertEquals("1", SharedPreferencesFactory.getValue(SharedPreferencesFactory.ISMDR, settings));
		assertEquals(R.drawable.no_check, background(dnd));
		clickText(settings, R.string.no_disturb);
		assertEquals("0", SharedPreferencesFactory.getValue(SharedPreferencesFactory.ISMDR, settings));
		assertEquals(R.drawable.checked, background(dnd));

		// a second tap while the check runs is ignored: one answer, no update
		int toasts = ShadowToast.shownToastCount();
		// Both taps land before the first check answers, so only one toast shows; the third tap,
		// made after that answer, brings a second toast.
		clickText(settings, R.string.software_update);
		clickText(settings, R.string.software_update);
		assertTrue(waitFor(() -> "亲,暂时还没有更新!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		clickText(settings, R.string.software_update);
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 2));

		drain(settings);
		// The feedback row starts no screen, so no started activity follows it.
		clickText(settings, R.string.feed_back);
		assertNull(shadowOf(settings).getNextStartedActivity());

		clickText(settings, R.string.about_us);
		Intent about = next(settings);
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		String version = us.getPackageManager().getPackageInfo(us.getPackageName(), 0).versionName;
		// The version text falls back to Constants.VERSION when the package reports no
		// versionName.
		assertEquals("UTT 版本 " + (version == null ? Constants.VERSION : version), text(us.getWindow().getDecorView(), R.id.version));

		clickText(settings, R.string.utt_helper);
		assertEquals(UttAssistantChatActivity.class.getName(), next(settings).getComponent().getClassName());
	}

	@Test
	public void thePointsDetailPagesTheLedgerNewestFirstAndTheRulesShopAndTailoringPagesLoad() {
		JSONObject me = user("13513000051", "鲁谦", "c0", false);
		JSONObject other = server.addUser("13513000052", "abc123", "鲁逊");
		MainActivity main = enter(me);
		for (int i = 1; i <= 21; i++)
			server.addPoints(me.getString("userId"), i, "练习" + i);
		server.addPoints(other.getString("userId"), 50, "别人的奖励");
		MyInfoActivity02 page = myPage(main);
		// Points total: the 21 seeded entries, worth 1 to 21, add 231; the 5 already on the
		// account at login, which the ledger later lists as the daily-login entry, bring it to
		// 236. The other user's 50 are not counted.
		assertEquals(String.valueOf(5 + 231), text(page.getWindow().getDecorView(), R.id.score));

		IntegralDetailActivity detail = open(page, page.findViewById(R.id.tv_my_u_gorule), IntegralDetailActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.lv_integral_detail);
		// The first page holds 20 rows, newest first: entry 21 at index 0 down to entry 2 at index
		// 19.
		assertTrue(waitFor(() -> count(list) == 20));
		assertEquals("236U币", text(detail.getWindow().getDecorView(), R.id.tv_integral));
		assertEquals("练习21", texts(list, R.id.tv_remark).get(0));
		assertEquals("+21", texts(list, R.id.tv_score).get(0));
		assertEquals("练习2", texts(list, R.id.tv_remark).get(19));
		// The next page adds the last two rows: entry 1, then the daily-login +5, which is oldest
		// of all because it came at login. A further page finds nothing and only shows the
		// no-more-data toast.
		detail.onLoadMore();
		assertTrue(waitFor(() -> count(list) == 22));
		assertEquals("每日登录", texts(list, R.id.tv_remark).get(21));
		assertEquals("+5", texts(list, R.id.tv_score).get(21));
		assertTrue(!texts(list, R.id.tv_remark).contains("别人的奖励"));
		detail.onLoadMore();
		assertTrue(waitFor(() -> "亲，没有更多数据了...".equals(ShadowToast.getTextOfLatestToast())));

		IntegrationRuleActivity rules = open(detail, detail.findViewById(R.id.right_tv), IntegrationRuleActivity.class);
		// The ledger's title-bar action and the my page's second rules entry both open the same
		// score-rules page.
		assertEquals(Constants.IP + "utt/wap/askcircleShare_queryScoreRules.do", loaded(rules));
		assertEquals(Constants.IP + "utt/wap/askcircleShare_queryScoreRules.do",
				loaded(open(page, page.findViewById(R.id.tv_my_u_gorule2), IntegrationRuleActivity.class)));
		// screens that no screen starts, opened directly
		assertEquals(Constants.IP + "utt/wap/goods_queryGoodsList.do?uid=" + me.getString("userId"),
				loaded(Robolectric.buildActivity(IntegralShopActivity.class).setup().get()));
		// The tailoring page loads its URL with a bare trailing "?" and no parameters, while the
		// shop URL carries the user's id as uid.
		assertEquals(Constants.IP + "utt/wap/askcircleShare_personalTailor.do?",
				loaded(Robolectric.buildActivity(PersonalTailorIntroduceActivity.class).setup().get()));
	}
}
