/*
 * Turns a push message's numeric tag, sender name and text into the ticker text, title and id that
 * a notification needs. The constructor stores the inputs, then init runs the three setters, each
 * of which branches on tagId. setName also reads unread counts from shared preferences and the
 * chat table, and sets MainActivity.tabId as a side effect. A tag with no matching case keeps the
 * defaults: an empty title and id -1.
 */
package com.weltaren.android.utt.notification;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chat.expr.FaceConversionUtil;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

public class NotificationHelper {

	/**
	 * Posting with the same id replaces the notification already shown under it.
	 * NOTIFY_ID_PROMPT_CLASS and NOTIFY_ID_COMMENTS are both 4, so they replace each other.
	 */
	public static final int NOTIFY_ID_MSG   = 1;
	public static final int NOTIFY_ID_ADDFEIEND = 2;
	public static final int NOTIFY_ID_ATTENTION = 3; // 关注
	public static final int NOTIFY_ID_PROMPT_CLASS = 4; // 微课提醒
	public static final int NOTIFY_ID_COMMENTS = 4; // 后台提醒
	public static final int NOTIFY_ID_COMMENTS_QUESTION = 5; //问题回答
	
	private static final String NAME_TAG = "UTT";

	//用来保存传递过来的数据
	private String name = "";
	/**
	 * Stays -1 for tags that setNotifyId does not map, such as 20 and 21.
	 */
	private int notifyId = -1;
	private String sendName = "";//发送方名字
	private String message = "";//消息内容
	private int tagId;//消息类型
	private CharSequence tickerText;
	private BaseApplication application;

	public NotificationHelper(int tagId, String sendName, String message) {
		application = BaseApplication.getInstance();
		this.tagId = tagId;
		this.sendName = sendName;
		this.message = message;
		// init runs inside the constructor, so the getters return final values straight after
		// construction.
		init();
	}

	private void init() {
		setTickerText();
		setName();
		setNotifyId();
	}

	/**
	 * For example, tag 1 with sendName "A" gives "A想加你为好友". Tags 3 and 8 put the sender and a
	 * full-width colon before the message. Tags 10, 11, 13, 20 and 21 all use the "UTT：" prefix.
	 */
	public void setTickerText() {//设置显示的内容
		
		switch (tagId) {
		case 1: //添加好友
			tickerText = sendName + "想加你为好友";
			break;
		case 2: //同意加为好友
			tickerText = sendName + "同意加你为好友";
			break;
		case 3:
			tickerText = sendName + "：" + message;
			break;
		case 4: //微课提醒
			tickerText = "微课堂：" + message;
			break;
		case 5: //温馨提示
			tickerText = "UTT温馨提示:" + message;
			break;
		case 7: //加群
			tickerText = message;
			break;
		case 8: //1 vs 1聊天
			tickerText = sendName + "：" + message;
			break;
		case 9: //UTT助手
			tickerText = "UTT助手：" + message;
			break;
		case 10: //后台推送
			tickerText = "UTT：" + message;
			break;
		case 11: //后台推送
			tickerText = "UTT：" + message;
			break;
		case 13: //后台推送
			tickerText = "UTT：" + message;
			break;
		case 20: //新消息广播
			tickerText = "UTT：" + message;
			break;
		case 21: //后台推送
			tickerText = "UTT：" + message;
			break;
		}
		
		// The +"" turns the value into a String before expression conversion. An unmatched tag
		// leaves tickerText null, so the text "null" is converted.
		tickerText=FaceConversionUtil.getInstace().getExpressionString(tickerText+"");
	}

	public void setName() {
		if((1 == tagId) ||//添加好友
						(2 == tagId)){//同意加为好友
			// 计算新消息数量
			String mNewNum = SharedPreferencesFactory.getValue(NOTIFY_ID_ADDFEIEND, application.getBaseContext());
			MainActivity.tabId = 2;//好友
			name = "UTT (您有" + mNewNum + "条新消息)";
		}else if((3 == tagId)||
						(7 == tagId)||
						 (8 == tagId)){
			// 计算新消息数量
			String mNewNum1 = SharedPreferencesFactory.getValue(NOTIFY_ID_MSG, application.getBaseContext());
			String mNewNum2 = SchoolmateChatBeenTable.totalNum();
			// Adds the stored count to the chat table total. For example, "2" and "3" give the
			// title "UTT (您有5条新消息)". parseInt throws if either value is not numeric.
			String mNewNum=String.valueOf((Integer.parseInt(mNewNum1)+Integer.parseInt(mNewNum2)));
			MainActivity.tabId = 2;
			name = "UTT (您有" + mNewNum + "条新消息)";
		}else if(4 == tagId){
			// 计算新消息数量
			String mNewNum1 = SharedPreferencesFactory.getValue(NOTIFY_ID_MSG, application.getBaseContext());
			String mNewNum2 = SchoolmateChatBeenTable.totalNum();
			String mNewNum=String.valueOf((Integer.parseInt(mNewNum1)+Integer.parseInt(mNewNum2)));
			MainActivity.tabId = 1;
			name = "UTT (您有" + mNewNum + "条新消息)";
		}else if(5 == tagId){
			name = "UTT (您有一条新通知)";
		}else if((9 == tagId)){//UTT助手
			name = "UTT (您有UTT助手消息)";
		}else if((11 == tagId )){//通知全部
			name = NAME_TAG;//"UTT"
		}else if((13 == tagId )){
			name = "UTT (您有互动圈消息)";
		}else if((20 == tagId )){//新消息广播
			name = "UTT (您有一条新通知)";
		}else if((21 == tagId )){//用于更新班级数 后台刷新
			name = "UTT (您有一条新通知)";
		}
	}

	/**
	 * Tags 3, 4, 7, 8 and 9 all map to id 1, so a new message of any of these replaces the one
	 * already shown. Tags 10 and 11 share id 4, and tag 13 uses id 5.
	 */
	public void setNotifyId() {
		if((1 == tagId)|| //添加好友
						(2 == tagId)){ //同意加为好友
			notifyId =  NOTIFY_ID_ADDFEIEND;
		}else if((3 == tagId)||
						(4 == tagId)||//微课提醒
						 (8 == tagId)){//1 vs 1聊天
			notifyId = NOTIFY_ID_MSG;
		}else if((5 == tagId)){ //温馨提示
			notifyId = NOTIFY_ID_ATTENTION;
		}else if((9 == tagId)|| //UTT助手
						(7 == tagId)){//群聊
			notifyId = NOTIFY_ID_MSG;
		}else if((10 == tagId)){//问题评论
			notifyId = NOTIFY_ID_COMMENTS;
		}else if((11 == tagId)){//选民后台消息
			notifyId = NOTIFY_ID_COMMENTS;
		}else if((13 == tagId)){//互动圈消息
			notifyId = NOTIFY_ID_COMMENTS_QUESTION;
		}
	}

	public CharSequence getTickerText() {
		return tickerText;
	}
	
	public String getName() {
		return name;
	}

	public int getNotifyId() {
		return notifyId;
	}
	
}
