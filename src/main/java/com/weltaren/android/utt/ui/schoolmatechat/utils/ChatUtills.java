/*
 * Static helpers for one-to-one schoolmate chat. Time helpers turn millisecond strings into
 * display dates and decide whether a message shows its time, by finding the previous local message
 * with the same friend. Image helpers turn a picked Uri into a file path, copying the content when
 * needed, and shrink that file into an upload stream. createSimMsg ties several together: it
 * builds a local greeting from the friend, saves it, raises the conversation's unread count and
 * pushes the message into ChatActivity when that friend's chat is open.
 */
package com.weltaren.android.utt.ui.schoolmatechat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 同学聊天(一对一)的通用工具方法:时间格式化、时间是否显示、消息方向、图片压缩、Uri转路径、
 * 成为好友后生成的本地提示消息。
 */
public class ChatUtills {

	/** 上传图片的最长边(像素) */
	private static final int MAX_IMAGE_SIDE = 1280;
	/** 上传图片压缩后的目标大小(字节) */
	private static final int MAX_IMAGE_BYTES = 200 * 1024;
	/** 与上一条消息相隔多少分钟以上才显示时间 */
	private static final long TIME_VISIBLE_GAP = 3 * 60 * 1000L;

	/** 成为好友后本地生成的提示消息的内容 */
	public static final String SIM_MSG_TEXT = "我们已经是好友了，现在可以开始聊天了！";
	/** 本地生成的消息没有服务器的消息ID,用"no"标记(不能收藏) */
	public static final String SIM_MSG_ID = "no";

	/**
	 * 后台返回的发送时间(毫秒)转成"yyyy-MM-dd HH:mm"(GMT+8),格式化由 ChatUtils.getDate 完成。
	 * 
	 * @return 发送时间为空、"0"或不是数字时返回"0"
	 */
	public static String getDate(String sendTime) {
		if (TextUtils.isEmpty(sendTime)) {
			return "0";
		}
		try {
			// Parsed only to reject non-numbers; the result is discarded. For example, "abc"
			// returns "0", while " 1700000000000 " is trimmed and formatted.
			Long.parseLong(sendTime.trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "0";
		}
		return ChatUtils.getDate(sendTime.trim());
	}

	/**
	 * 是否显示这条消息的发送时间:与同一会话中在它之前的最近一条本地消息比较,
	 * 没有之前的消息、不在同一小时、或相隔3分钟以上时显示。
	 * 
	 * @return 1 显示, 0 不显示
	 */
	public static int setTimeIsVisiable(ChatMsgEntity02 entity) {
		long cur = parseTime(entity.getSendTime());
		// A missing or unparsable time always shows, without querying the database.
		if (cur <= 0) {
			return 1;
		}
		long pre = getPreSendTime(entity, cur);
		return isTimeVisiable(cur, pre) ? 1 : 0;
	}

	/**
	 * 两个发送时间(毫秒)之间是否需要再显示一次时间。
	 */
	public static boolean isTimeVisiable(long cur, long pre) {
		if (pre <= 0) {
			return true;
		}
		SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
		hourFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// The hour bucket is checked first, so 10:58 and 11:00 show a time even though they are
		// only 2 minutes apart.
		if (!hourFormat.format(new Date(cur)).equals(hourFormat.format(new Date(pre)))) {
			return true;
		}
		// Within one hour the gap decides: 10:10 then 10:12 hides the time, while 10:10 then 10:13
		// shows it. abs makes the argument order irrelevant.
		return Math.abs(cur - pre) >= TIME_VISIBLE_GAP;
	}

	/**
	 * 判断是否是自己发的消息
	 * 
	 * @return 0 为自己发的消息, 1 为收到的消息
	 */
	public static int setIsComMsg(ChatMsgEntity02 entity) {
		String userId = getUserId();
		// With no logged-in user, or a different sender, the message counts as received.
		if (userId != null && userId.equalsIgnoreCase(entity.getSenderId())) {
			return 0;
		}
		return 1;
	}

	/**
	 * 把一张本地图片按比例缩小(长边不超过1280像素)并压成JPEG,返回可上传的流。
	 * 图片无法解码时直接返回原文件的流;文件不存在时返回null。
	 */
	public static InputStream compressImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			Bitmap bitmap = Copy.decodeScaled(path, MAX_IMAGE_SIDE);
			// A null bitmap means the image could not be decoded, so the untouched file is sent
			// instead.
			if (bitmap == null) {
				return new FileInputStream(file);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int quality = 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// 质量逐步降低,直到小于目标大小(最低30)
			while (baos.size() > MAX_IMAGE_BYTES && quality > 30) {
				quality -= 10;
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			// Recycled only after the last compress, because the bitmap cannot be encoded again
			// afterwards.
			bitmap.recycle();
			if (baos.size() == 0) {
				return new FileInputStream(file);
			}
			return new ByteArrayInputStream(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return new FileInputStream(file);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 相册等返回的Uri转成本地文件路径。file:// 直接取路径;content:// 先查媒体库的DATA列,
	 * 查不到(新系统不再提供)时把内容复制到 Constants.BIG_IMG_PATH 下的一个新文件并返回它的路径。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a bare file path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}
		// Any scheme other than file or content, such as http, gives null.
		if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
			return null;
		}
		String path = null;
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A DATA path is used only if the file really exists; otherwise the content is copied out
		// through the resolver.
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			return path;
		}
		return copyToLocal(context, uri);
	}

	/**
	 * 把Uri的内容复制到本地文件,返回文件路径,失败返回null。
	 */
	private static String copyToLocal(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File dir = new File(Constants.BIG_IMG_PATH);
			// If the image folder is missing and cannot be created, the copy goes to the app's
			// cache directory instead.
			if (!dir.exists() && !dir.mkdirs()) {
				dir = context.getCacheDir();
			}
			// Named from the current time with a .png suffix, whatever the content's real format.
			File target = new File(dir, "pick_" + System.currentTimeMillis() + ".png");
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 和一位同学成为好友后,在本地生成一条由对方发来的提示消息,并更新会话列表(未读数+1)。
	 * 
	 * @param headImgUrl 对方头像
	 * @param friendId 对方ID
	 * @param name 对方名字
	 */
	public static void createSimMsg(String headImgUrl, String friendId, String name) {
		// Without a friend id or a logged-in user nothing is created or saved.
		if (TextUtils.isEmpty(friendId) || BaseApplication.getRegBean() == null) {
			return;
		}
		String sendTime = System.currentTimeMillis() + "";
		ChatMsgEntity02 entity = new ChatMsgEntity02();
		entity.setMsgId(SIM_MSG_ID);
		entity.setMsgType("1");
		entity.setMsgText(SIM_MSG_TEXT);
		entity.setSenderId(friendId);
		entity.setSenderName(name);
		entity.setReceiverId(BaseApplication.getRegBean().getUserId());
		entity.setReceiverName(BaseApplication.getRegBean().getName());
		entity.setHeadImgUrl(headImgUrl);
		entity.setSendTime(sendTime);
		entity.setDate(getDate(sendTime));
		entity.setIsComMeg(1);
		// Must follow setSenderId and setSendTime, because the visibility check reads both to find
		// the previous message with this friend.
		entity.setIsTimeVisiable(setTimeIsVisiable(entity));
		// 本地生成的消息按"收到的消息"处理,文本消息直接完成
		entity.setIsSendSuccess(-1);
		entity.setIsFinish(1);
		BaseApplication.getmDbInfor().save(entity);

		// 会话列表
		SchoolmateChatBeen02 schoolmateChat = new SchoolmateChatBeen02();
		schoolmateChat.setSchoolmate_chat_content(SIM_MSG_TEXT);
		schoolmateChat.setSchoolmate_chat_img(headImgUrl);
		schoolmateChat.setSchoolmate_chat_name(name);
		int num = 0;
		try {
			// A missing or non-numeric stored count parses as 0, so the conversation then shows 1
			// unread.
			num = Integer.parseInt(SchoolmateChatBeenTable.getNum(friendId, 1));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		num++;
		schoolmateChat.setSchoolmate_chat_num(num + "");
		schoolmateChat.setSchoolmate_chat_time(sendTime);
		schoolmateChat.setStudentId(friendId);
		schoolmateChat.setRole(1);
		SchoolmateChatBeenTable.updateOne(schoolmateChat);

		// 正在和该同学聊天时直接显示
		if (!ChatActivity.isFinish && friendId.equalsIgnoreCase(ChatActivity.friendId)) {
			ChatActivity.refresh(entity);
		}
	}

	/**
	 * Null when nobody is logged in, which setIsComMsg treats as received.
	 */
	private static String getUserId() {
		if (BaseApplication.getRegBean() == null) {
			return null;
		}
		return BaseApplication.getRegBean().getUserId();
	}

	/** 发送时间(毫秒数的文字)转成long,为空或不是数字时为0 */
	public static long parseTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			return Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 同一会话中发送时间早于cur的最近一条本地消息的时间,没有时为0。
	 */
	private static long getPreSendTime(ChatMsgEntity02 entity, long cur) {
		if (entity.getSenderId() == null) {
			return 0;
		}
		String friendId = SchoolmateChatBeenTable.getFriendId(entity);
		if (TextUtils.isEmpty(friendId)) {
			return 0;
		}
		// Doubling single quotes lets the id sit safely inside the quoted SQL literal below.
		String id = friendId.replace("'", "''");
		// Matches messages to or from this friend that were sent strictly before cur, so the
		// message being checked never matches itself.
		String strWhere = "(senderId = '" + id + "' OR receiverId = '" + id + "') AND sendTime < '" + cur + "'";
		try {
			List<ChatMsgEntity02> list = BaseApplication.getmDbInfor().findAllByWhere(ChatMsgEntity02.class,
					strWhere, "sendTime DESC LIMIT 1");
			if (list != null && list.size() > 0) {
				return parseTime(list.get(0).getSendTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
