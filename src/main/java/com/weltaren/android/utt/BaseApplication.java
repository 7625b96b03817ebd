/*
 * Process-wide setup and helpers. onCreate opens the shared database and stores the network and
 * result singletons in static fields that other code reads directly, so those fields are only
 * valid after it has run. The current user is the first RegBean row of mDb, and getmDbInfor uses
 * that user's id to open the matching per-user database, reopening it when the user changes. Other
 * static helpers give a device id kept in SharedPreferences, hide or show the soft keyboard, test
 * text for Chinese characters and drive a per-second countdown on buttons.
 */
package com.weltaren.android.utt;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.weltaren.android.utt.afinal.db.SetCheckDataBaseToFalse;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.data.BaseResultData;
import com.weltaren.android.utt.net.DisNetConnUtils;
import com.weltaren.android.utt.net.NetUtils;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.timer.CountDownTimer;

import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

/**
 * 全局Application:创建数据库、网络工具等全局对象,并提供软键盘、倒计时等公共方法
 * 
 * mDb:公共数据库(utt.db),存登录用户RegBean和地区AreaBean;
 * mDb_INFOR:当前登录用户自己的数据库(聊天记录、收藏等),每个用户一个文件,
 * 退出登录时置为null,下次getmDbInfor()按新用户重新打开。
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate; getmDbInfor and getDeviceUuid read resources through it, so they need the
	 * application to exist first.
	 */
	private static BaseApplication instance;

	/** 公共数据库 */
	public static FinalDb mDb;
	/** 当前用户的数据库,请通过getmDbInfor()获取 */
	public static FinalDb mDb_INFOR;
	/** mDb_INFOR是为哪个用户打开的 */
	private static String mDbInforUserId;

	public static NetUtils mNetUtils;
	public static DisNetConnUtils mDisNetConnUtils;
	public static BaseResultData mBaseResultData;

	private NotificationManager mNotificationManager;

	private static final String SP_DEVICE = "device";
	private static final String KEY_DEVICE_UUID = "deviceUuid";
	/** 部分设备共用的错误ANDROID_ID,不能作为设备标识 */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";
	private static String sDeviceUuid;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mDb = FinalDb.create(this, Constants.UTT_DB_NAME, false, Constants.DB_VERSION, null);
		mNetUtils = NetUtils.getInstance();
		mDisNetConnUtils = DisNetConnUtils.getInstance();
		mBaseResultData = BaseResultData.getInstance();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public NotificationManager getNotificationManager() {
		// Looked up on first use and cached for later calls.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * 当前登录的用户(mDb中RegBean表的第一条);没有登录时返回一个空的RegBean(各属性为null),
	 * 它不在数据库中。
	 */
	public static RegBean getRegBean() {
		if (mDb != null) {
			// Reads the whole table on each call; with no saved user, the fallback RegBean has a
			// null userId, which getmDbInfor maps to the guest file.
			List<RegBean> list = mDb.findAll(RegBean.class);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		}
		return new RegBean();
	}

	/**
	 * 当前用户的数据库,文件名为 utt_用户id.db;还没打开或用户已经换了时重新打开
	 * (换用户时先把各表的检查标志清掉,让新库重新建表)。
	 */
	public static synchronized FinalDb getmDbInfor() {
		String userId = getRegBean().getUserId();
		// A null or empty id shares one file for everyone who is not logged in: utt_guest.db.
		if (TextUtils.isEmpty(userId)) {
			userId = "guest";
		}
		// Example: utt_12.db is open for user "12" and user "34" logs in; mDbInforUserId is "12",
		// so the handle is dropped here and utt_34.db is opened below.
		if (mDb_INFOR != null && !userId.equals(mDbInforUserId)) {
			SetCheckDataBaseToFalse.All();
			mDb_INFOR = null;
		}
		if (mDb_INFOR == null) {
			mDb_INFOR = FinalDb.create(instance, "utt_" + userId + ".db", false, Constants.DB_VERSION, null);
			// Remembered so the next call can tell whether the open file still belongs to the
			// current user.
			mDbInforUserId = userId;
		}
		return mDb_INFOR;
	}

	/**
	 * 设备标识:由ANDROID_ID生成的UUID;取不到ANDROID_ID时生成一个随机UUID并保存,以后都用它
	 */
	public static synchronized String getDeviceUuid() {
		// After the first call, the value comes from memory without touching SharedPreferences.
		if (sDeviceUuid != null) {
			return sDeviceUuid;
		}
		SharedPreferences sp = instance.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_DEVICE_UUID, null);
		// Only reached when nothing is stored yet; once a value is saved it wins on every later
		// launch, even if ANDROID_ID changes.
		if (uuid == null) {
			String androidId = null;
			try {
				androidId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty id or the known shared value gives a random id instead, since neither tells
			// devices apart.
			if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
				try {
					// nameUUIDFromBytes gives a name-based (MD5, version 3) UUID, so the same
					// ANDROID_ID always yields the same id; the catch falls back to the platform's
					// default charset.
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
				} catch (Exception e) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
				}
			} else {
				uuid = UUID.randomUUID().toString();
			}
			// commit writes synchronously, so the value is on disk before this returns.
			sp.edit().putString(KEY_DEVICE_UUID, uuid).commit();
		}
		sDeviceUuid = uuid;
		return uuid;
	}

	/**
	 * 本机wifi网卡的MAC地址,取不到时返回""
	 */
	public String getLocalMacAddress() {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				mac = info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty instead of null, so callers can concatenate or compare without a null check.
		return mac == null ? "" : mac;
	}

	/**
	 * 系统版本号,如"4.4.2"
	 */
	public static String getSystemVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 字符串中是否含有中文(汉字或中文标点)
	 */
	public static boolean isChinese(String str) {
		if (str == null) {
			return false;
		}
		// Returns true at the first character in any listed block. Example: "abc" is false, while
		// "a，b" is true because the full-width comma is in HALFWIDTH_AND_FULLWIDTH_FORMS; general
		// punctuation such as an ellipsis also counts.
		for (int i = 0; i < str.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
					|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏软键盘(context是Activity时按它当前获得焦点的View隐藏)
	 */
	public static void softInputWindowState(Context context) {
		if (context == null) {
			return;
		}
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) {
				return;
			}
			// For any other context nothing happens, since there is no window token to hide from.
			if (context instanceof Activity) {
				View focus = ((Activity) context).getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return;
				}
				// With nothing focused, the decor view's token still identifies the page's window.
				View decor = ((Activity) context).getWindow().getDecorView();
				imm.hideSoftInputFromWindow(decor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变窗口的软键盘模式:弹出软键盘时窗口缩小,让底部的输入栏留在软键盘上方
	 */
	public static void softInputWindowStateChange(Context context) {
		// SOFT_INPUT_STATE_VISIBLE also asks for the keyboard when the window gains focus;
		// non-Activity contexts are ignored.
		if (context instanceof Activity) {
			((Activity) context).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * 弹出软键盘;flags为InputMethodManager的显示标志(0或SHOW_IMPLICIT/SHOW_FORCED)
	 */
	@SuppressWarnings("deprecation")
	public static void showSoftInputWindowState(Context context, int flags) {
		if (context == null) {
			return;
		}
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) {
				return;
			}
			View focus = null;
			if (context instanceof Activity) {
				focus = ((Activity) context).getCurrentFocus();
			}
			// Without a focused view there is nothing to attach to, so the keyboard is toggled
			// with SHOW_FORCED whatever flags says; as a toggle, it hides a keyboard that is
			// already up.
			if (focus != null) {
				imm.showSoftInput(focus, flags);
			} else {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点到页面空白处(没有被子View处理的按下事件)时隐藏软键盘,在Activity.onTouchEvent中调用
	 */
	public static void touchHiddleSoft(MotionEvent event, Activity activity) {
		// Only the down event counts, so one tap gesture hides the keyboard once rather than on
		// every move or up event.
		if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			softInputWindowState(activity);
		}
	}

	/**
	 * 按钮倒计时(如获取验证码):倒计时期间views不可点,显示剩余秒数;
	 * 结束后恢复可点,并依次显示texts中的文字
	 * 
	 * @param activity
	 * @param views 要倒计时的View(TextView/Button显示秒数)
	 * @param texts 结束后各View显示的文字,与views一一对应
	 * @param millis 倒计时总时长(毫秒)
	 */
	public static void countDownView(final Activity activity, final View[] views, final String[] texts,
			final long millis) {
		// A null array does nothing and creates no timer.
		if (views == null) {
			return;
		}
		for (View v : views) {
			if (v != null) {
				v.setEnabled(false);
				// The full time is shown at once, before the first tick arrives.
				setCountText(v, millis);
			}
		}
		new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				for (View v : views) {
					if (v != null) {
						setCountText(v, millisUntilFinished);
					}
				}
			}

			@Override
			public void onFinish() {
				for (int i = 0; i < views.length; i++) {
					View v = views[i];
					if (v == null) {
						continue;
					}
					v.setEnabled(true);
					// Only TextViews with a matching entry get new text; when texts is null or
					// shorter, the remaining views keep their last countdown text.
					if (v instanceof TextView && texts != null && i < texts.length) {
						((TextView) v).setText(texts[i]);
					}
				}
			}
		};
	}

	private static void setCountText(View v, long millisLeft) {
		if (v instanceof TextView) {
			// Rounds up so a partial second still counts: 60000 ms shows 60, 59001 shows 60, 1
			// shows 1 and 0 shows 0.
			long sec = (millisLeft + 999) / 1000;
			((TextView) v).setText(sec + "秒后重新获取");
		}
	}
}
