/*
 * Starts a push client and tags the device for the logged-in user's class. init reads push keys
 * from the app's manifest meta-data, logs them and starts PushManager with the application
 * context; startService starts it without the lookup, and stopService stops it. addTag turns push
 * on if needed before sending tags, then logs the SDK's result code. registerCliendId posts the
 * push client id with the user's mobile number to the server, reading the user from
 * BaseApplication's registration bean.
 */
package com.weltaren.android.utt.xgpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

/**
 * 推送服务的初始化与标签设置
 */
public class XgPushConfig {
	
	public static final String tag = "XgPushConfig";

	private static final String MASTERSECRET = "MASTER_SECRET_PLACEHOLDER";

	/**
	 * 初始化推送功能
	 */
	public static void init(Context ctx) {
		String packageName = ctx.getApplicationContext().getPackageName();
		String appid = "";
		String appsecret = "";
		String appkey = "";
		try {
			// metaData is filled only because GET_META_DATA is requested; without that flag it
			// would be null.
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			// If the package lookup fails or there is no meta-data, appid and appkey stay empty
			// strings.
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// Bundle.get is used instead of getString, so a key stored as a number still
				// yields text; appkey becomes null, not empty, when the key is absent.
				if (appInfo.metaData.get("PUSH_APPKEY") != null) {
					appkey = appInfo.metaData.get("PUSH_APPKEY").toString();
				} else {
					appkey = null;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.i(tag,"AppKey="+appkey);
		Log.i(tag,"AppID="+appid);
		
		Log.i("GetuiSdkDemo", "initializing sdk...");
		
		// The SDK is given the application context, not the ctx passed in, which may be an
		// Activity.
		PushManager.getInstance().initialize(ctx.getApplicationContext());
	}

	public static void startService(Context context) {
		PushManager.getInstance().initialize(context.getApplicationContext());
	}
	
	public static void stopService(Context context) {
		PushManager.getInstance().stopService(context.getApplicationContext());
	}
	
	/**
	 * 给当前登录的用户的班级添加标签
	 */
	public static void addTag(Context context) {
		// If the SDK reports push as off, it is initialized before tagging.
		if(!PushManager.getInstance().isPushTurnedOn(context)){
			PushManager.getInstance().initialize(context.getApplicationContext());
		}
		// This sends one tag for the user's class; class id 12 gives "classes_12".
		addTag(context, "classes_" + BaseApplication.getRegBean().getClassesId());
	}

	/**
	 * 添加推送标签
	 */
	public static void addTag(Context context, String... tags) {
		// A null or empty tag list returns at once without calling the SDK.
		if (tags == null || tags.length == 0) {
			return;
		}
		String str_tag = "";
		// Each name becomes one Tag in the same order; str_tag only builds log text, for example
		// "tag 0 = classes_12--".
		Tag[] tagParam = new Tag[tags.length];
		for (int i = 0; i < tags.length; i++) {
			Tag t = new Tag();
			t.setName(tags[i]);
			tagParam[i] = t;

			str_tag += "tag " + i + " = " + tags[i] + "--";
		}
		String result;
		Log.i(tag, "添加tags:" + str_tag);
		
		for(Tag t:tagParam){
			Log.i(tag,"tagParam = "+t.getName());
		}
		
		int ret = PushManager.getInstance().setTag(context, tagParam);
		Log.i(tag,"添加tags中....");
		
		// setTag's code is only logged: 0 means success, 20001 means too many tags, and any other
		// value is logged as a general failure; callers get no result.
		switch (ret) {
		case 0:
			result = "设置标签成功";
			break;
		case 20001:
			result = "设置标签失败，tag数量过大";
			break;
		default:
			result = "设置标签失败，setTag异常";
			break;
		}
		
		Log.i(tag, result);
	}
	
	/**
	 * 当前sdk版本号
	 * @param context
	 */
	public static void getVersion(Context context) {
	    String version = PushManager.getInstance().getVersion(context);
	    Log.i(tag,"当前sdk版本为：" + version);
	}

	/**
	 * 设置静默时间
	 * @param context 上下文
	 * @param beginHour 开始时间对应的小时
	 * @param durationHour 静默时间长度（小时）
	 */
	public static void setSilentTime(Context context, int beginHour, int durationHour) {
	    // The SDK's boolean is only logged, and a false result is logged as out-of-range hours.
	    boolean result = PushManager.getInstance().setSilentTime(context, beginHour, durationHour);
	    if (result) {
	        Log.d("GetuiSdkDemo", "设置静默时间段 begin:" + beginHour + " duration:" + durationHour);
	    } else {
	        Log.d("GetuiSdkDemo", "设置静默时间段失败，取值超范围 begin:" + beginHour + " duration:" + durationHour);
	    }
	}

	
	public static void registerCliendId(final Context context, final String clientId){
		try {
			// Any exception thrown while the request is set up, including a NullPointerException
			// from getRegBean().getMobile(), is caught and only logged.
			BaseApplication.mNetUtils.requestHttpsPost(context,
					"account_setLastAlias.do?", 
					new Object[] {"clientId","mobile"}, 
					new Object[] {clientId,BaseApplication.getRegBean().getMobile() }, new OnCallBackListener() {

				@Override
				public void OnCallBackData(BaseBean result) {
					
					// Only code 1 is logged as success, and other codes are ignored; getCode()
					// must be a numeric string or parseInt throws.
					if(Integer.parseInt(result.getCode()) == 1) {
						Log.i(tag,"设置clientId成功 clientId = " + clientId);
					}
				}
				
			}, false);
		} catch (Exception e) {
			Log.i("TAG", "设置clientId失败,空指针");
		}
		
		
	}
	
}
