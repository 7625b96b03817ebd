/*
 * Works out chat row layout and timestamps. It decides whether a message shows as the user's own
 * or as received, and formats millisecond send times as "yyyy-MM-dd HH:mm" in GMT+8. It also
 * decides whether a message shows its time by comparing it with the newest row stored locally for
 * the same message type. setTimeIsVisiable formats both times with getDate and gets the earlier
 * one from getlastSendTime. A missing row gives 0, which becomes "0" and forces the time to show.
 */
package com.weltaren.android.utt.ui.chat;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.tsz.afinal.db.sqlite.DbModel;

/**
 * 一些通用设置工具方法
 * 
 * 
 */
public class ChatUtils {
	/**
	 * 判断是否是自己发的消息
	 * @param entity
	 * @return 0 为自己发的消息, 1 为收到的消息
	 */
	public static int setIsComMsg(ClassroomChatMsgEntity03 entity){
		// Starts as 1, meaning received. A sender role of "T" (any case) keeps 1 even when the
		// sender id matches. Otherwise the result is 0 when the sender id equals the registered
		// user's id, ignoring case.
		int mIsComMsg = 1;
		//根据isComMeg的值显示左右
		if(!"T".equalsIgnoreCase(entity.getSenderRole())){
			if(BaseApplication.getRegBean().getUserId().equalsIgnoreCase(entity.getSenderId())){
				mIsComMsg = 0;
			}
		}
		return mIsComMsg;
	}
	/**
	 * Same rule as setIsComMsg but without the role check, so only the sender id decides.
	 */
	public static int setIsComMsg2(EnglishCornerMsgEntity02 entity){
		int mIsComMsg = 1;
		//根据isComMeg的值显示左右
		if(BaseApplication.getRegBean().getUserId().equalsIgnoreCase(entity.getSenderId())){
			mIsComMsg = 0;
		}
		return mIsComMsg;
	}
	/**
	 * 后台返回的发送时间转换
	 * @param sendTime 后台返回的发送时间(String类型)
	 * @return 返回已格式化好的GMT+8时间, 发送时间为"0"时返回"0"
	 */
	public static String getDate(String sendTime){
		// "0" is a sentinel and is returned unchanged. Any other value must parse as epoch
		// milliseconds or Long.parseLong throws. Example: "60000" is 00:01 UTC, which gives
		// "1970-01-01 08:01" in GMT+8.
		String time = "0";
		if(!"0".equalsIgnoreCase(sendTime)){
			long currentTime = Long.parseLong(sendTime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			Date date = new Date(currentTime);
			time = formatter.format(date);
		}
		return time;
	}
	/**
	 * 是否显示当前消息的发送时间
	 * @return int 1 为显示, 0 为不显示
	 */
	public static int setTimeIsVisiable(MsgEntity entity){
		// The earlier time is taken from the newest stored row of the same type, not from the
		// list. If that row is this message itself, both times match and the time is hidden.
		String curdata = getDate(entity.getSendTime());
		String predata = getDate(getlastSendTime(entity)+"");
		//默认要显示
		int isTimeVisiable = 1;
		// No stored row gives "0", so the first message always shows its time.
		if("0".equalsIgnoreCase(predata)){
			isTimeVisiable = 1;
		}else{
			// Fields are cut from the formatted string at the first '-', the last '-', the space
			// and the ':'. They are compared year, month, day, hour in turn, and any difference
			// shows the time.
			String curyear = curdata.substring(0,curdata.indexOf("-"));
			String preyear = predata.substring(0,predata.indexOf("-"));
			if(Integer.parseInt(curyear) != Integer.parseInt(preyear)){
				isTimeVisiable = 1;
			}else{
				String curmonth = curdata.substring(curdata.indexOf("-")+1,curdata.lastIndexOf("-"));
				String premonth = predata.substring(predata.indexOf("-")+1,predata.lastIndexOf("-"));
				if(Integer.parseInt(curmonth) != Integer.parseInt(premonth)){
					isTimeVisiable = 1;
				}else{
					String curday = curdata.substring(curdata.lastIndexOf("-")+1,curdata.indexOf(" "));
					String preday = predata.substring(predata.lastIndexOf("-")+1,predata.indexOf(" "));
					if(Integer.parseInt(curday) != Integer.parseInt(preday)){
						isTimeVisiable = 1;
					}else{
						String curhour = curdata.substring(curdata.indexOf(" ")+1,curdata.indexOf(":"));
						String prehour = predata.substring(predata.indexOf(" ")+1,predata.indexOf(":"));
						if(Integer.parseInt(curhour) != Integer.parseInt(prehour)){
							isTimeVisiable = 1;
						}else{
							String curmins = curdata.substring(curdata.indexOf(":") + 1,curdata.length());
							String premins = predata.substring(predata.indexOf(":") + 1, predata.length());
							int min = Integer.parseInt(curmins) - Integer.parseInt(premins);
							// Within the same hour, the time shows only when the current minute
							// minus the earlier minute is 3 or more. For 10:06 against 10:03 the
							// gap is 3, so it shows. For 10:05 against 10:03 the gap is 2, so it
							// is hidden. A negative gap also hides it.
							if(Integer.parseInt(curmins) - Integer.parseInt(premins) >= 3){
								isTimeVisiable = 1;
							}else{
								isTimeVisiable = 0;
							}
						}
					}
				}
			}
		}
		return isTimeVisiable;
	}
	/**
	 * 获取数据库中最新消息的发送时间
	 * @return
	 */
	public static long getlastSendTime(MsgEntity entity) {
		// Reads the row with the largest id from the table matching the entity's class. Any other
		// entity type leaves db null and returns 0. A failing query is printed and swallowed,
		// which also returns 0.
		DbModel db = null;
		try {
			if(entity instanceof ClassroomChatMsgEntity03){
				db = BaseApplication.getmDbInfor()
						.findDbModelBySQL("select * from com_weltaren_android_utt_ui_classroomchat_bean_ClassroomChatMsgEntity03 where id=(select max(id) from com_weltaren_android_utt_ui_classroomchat_bean_ClassroomChatMsgEntity03)");
			}
			if(entity instanceof EnglishCornerMsgEntity02){
				db = BaseApplication.getmDbInfor()
						.findDbModelBySQL("select * from com_weltaren_android_utt_ui_schoolmatechat_bean_EnglishCornerMsgEntity02 where id=(select max(id) from com_weltaren_android_utt_ui_schoolmatechat_bean_EnglishCornerMsgEntity02)");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(db != null){
			// The stored sendTime column must parse as a long, or this throws.
			String time = db.getString("sendTime");
			return Long.parseLong(time);
		}
		return 0;
	}
}
