/*
 * Builds and posts a status-bar notification for an incoming push message, and cancels posted
 * ones. showNotify passes the tag, sender and message to a NotificationHelper, which works out the
 * ticker text, title and notification id. It then builds a notification that vibrates, clears
 * itself when tapped and opens MainActivity, and sets the static MainActivity.tabId from the tag
 * before posting. Posting again with an id already in use replaces the earlier notification.
 * clearNotify and clearNotifyById cancel notifications through the application's
 * NotificationManager.
 */
package com.weltaren.android.utt.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;

public class MyNotification {

	private static String mNewNum = "0";

	/**
	 * 发送静态通知栏
	 * @param tagId
	 * @param sendName
	 * @param message
	 */
	public static void showNotify(String tagId, String sendName, String message) {
		BaseApplication application = BaseApplication.getInstance();
		// Integer.parseInt throws NumberFormatException for a tag that is not a number. The helper
		// computes all three values in its constructor, so they are ready right after this line.
		NotificationHelper notificationHelper = new NotificationHelper(Integer.parseInt(tagId), sendName, message);
		int icon = R.drawable.ic_launcher; // 通知图标, 本信息中即为在拖拉窗口看到的图标
		CharSequence tickerText = notificationHelper.getTickerText(); // 通知简要说明, 本信息中即为在拖拉窗口看到的文字
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除

		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.contentView = null; // 可以不定义的内容

		Intent contentIntent = new Intent(application, MainActivity.class);
		
		// Every notification built here uses the same request code 0 and the same intent. They
		// therefore share one PendingIntent, which FLAG_UPDATE_CURRENT updates in place instead of
		// creating another.
		PendingIntent contentItent = PendingIntent.getActivity(application, 0,
				contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String name=notificationHelper.getName();
		// This runs after NotificationHelper.setName has already set tabId, so it overrides that
		// value for the tags listed. Tags 7 and 8 keep setName's value of 2, and tags 5 and 9
		// leave tabId unchanged.
		if("1".equalsIgnoreCase(tagId)||"2".equalsIgnoreCase(tagId)){//添加好友  0
			MainActivity.tabId = 2;//好友
		}else if("3".equalsIgnoreCase(tagId)){//关注  1
			MainActivity.tabId = 2;
		}else if("4".equalsIgnoreCase(tagId)){//评论  2
			MainActivity.tabId = 1;//动态
		}else if("5".equalsIgnoreCase(tagId)||"9".equalsIgnoreCase(tagId)){//温馨提示 3
			
		}else if("11".equalsIgnoreCase(tagId)){//后台推送给所有角色  8
			MainActivity.tabId = 1;
		}else if("13".equalsIgnoreCase(tagId)){//好友动态（好友分享动态）  12
			MainActivity.tabId = 0;//首页
		}
		// The title is the helper's name. It stays empty for tags that setName does not handle,
		// such as 10.
		notification.setLatestEventInfo(BaseApplication.getInstance(), name,tickerText, contentItent);

		// 把Notification传递给NotificationManager
		application.getNotificationManager().notify(
				notificationHelper.getNotifyId(), notification);
	}
	
	/**
	 * 清除所有通知
	 */
	public static void clearNotify() {
		NotificationManager manager = BaseApplication.getInstance().getNotificationManager();
		manager.cancelAll(); // 清除通知栏通知
	}

	public static void clearNotifyById(int notifyId) {
		NotificationManager manager = BaseApplication.getInstance().getNotificationManager();
		manager.cancel(notifyId); // 清除指定Id的通知栏通知
	}

}
