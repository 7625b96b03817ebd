package com.weltaren.android.utt.service;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 接收推送消息
 * tagId:1   //用户之间加好友
 * tagId:2   //用户加好友同意
 * tagId:3   //关注角色后第一次刷新时，给角色消息
 * tagId:4   //微课提醒
 * tagId:5   //温馨提示,后台新消息广播
 * tagId:7   //加群
 * tagId:8   // 1 vs 1聊天信息
 * tagId:9   //UTT助手，（选民反馈的问题has_answer='1'，推送给该选民） 后台
 * tagId:10  //图区评论、问题评论
 * tagId:11  //后台互动圈消息推送
 * tagId:13  //好友动态（好友分享动态）
 * tagId:21  //用于更新班级数,后台刷新
 * tagId:22  //撤回问题,后台
 *
 */
public class BaseOperation  implements  IOperation{

	/**
	 * One shared instance is reused for every push. Each create call overwrites its data, context
	 * and bundle, so calls must not overlap.
	 */
	private static BaseOperation instance;

	private String data;
	private Context context;
	private Bundle bundle;

	private IOperation operation;

	public void setOperation(IOperation operation) {
		this.operation = operation;
	}

	public IOperation getOperation() {
		return operation;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	private BaseOperation() {
	}

	public static BaseOperation create(Context context, Bundle bundle) {

		if (instance == null) {
			instance = new BaseOperation();
		}

		// The push Bundle must carry a "payload" byte array, otherwise this throws. It is decoded
		// with the platform default charset.
		instance.setData(new String(bundle.getByteArray("payload")));
		instance.setContext(context);
		instance.setBundle(bundle);

		return instance;
	}

	@Override
	public void operate() {
		instance.setOperation(null);
		initOperation();
		// The handler chosen by an earlier message is cleared first. If initOperation picks none, for an
		// unknown tag or bad JSON, nothing runs.
		if(instance.getOperation() != null) {
			instance.getOperation().operate();
		}
	}

	public void initOperation() {
		try {
			JSONObject json = new JSONObject(data);
			// tagId is read as a string and must parse as an integer. A non-numeric value throws
			// NumberFormatException, which is not caught here.
			String tagId = json.getString("tagId");
			int msgId = Integer.parseInt(tagId);
			switch (msgId) {
			case MsgId.TAG01:  //tagId:1   用户之间加好友
				instance.setOperation(TagidOneOperation.create(context,data));
				break;
			case MsgId.TAG02:  //    tagId:2    //用户加好友同意
				instance.setOperation(TagidTwoOperation.create(context,data));
				break;
			case MsgId.TAG03:  //    tagId:3    //关注角色后第一次刷新时，给角色推送消息
				instance.setOperation(TagidThreeOperation.create(context,data));
				break;

			case MsgId.TAG04:  //    tagId:4   //微课提醒
				instance.setOperation(TagidFourOperation.create(context,data));
				break;
			case MsgId.TAG05:
				instance.setOperation(TagidFiveOperation.create(context,data));
				break;
			case MsgId.TAG06:
				// Tag 6 gets the whole Bundle, and tag 7 gets the parsed JSONObject instead of the
				// raw string.
				instance.setOperation(TagidSixOperation.create(context, bundle));
				break;
			case MsgId.TAG07:
				instance.setOperation(TagidSevenOperation.create(context,json));
				break;
			case MsgId.TAG08:
				instance.setOperation(TagidEightOperation.create(context, data));
				break;
			case MsgId.TAG09:
				instance.setOperation(TagidNineOperation.create(context, data));
				break;
			case MsgId.TAG10:
				instance.setOperation(TagidTenOperation.create(context, data));
				break;
			case MsgId.TAG11:
				instance.setOperation(TagidElevenOperation.create(context, data));
				break;
			case MsgId.TAG13:
				instance.setOperation(TagidThirteenOperation.create(context, data));
				break;
			case MsgId.TAG14:
				instance.setOperation(TagidFourteenOperation.create(context, data));
				break;
			case MsgId.TAG20:
				instance.setOperation(TagidTwentyOperation.create(context, data));
				break;
			case MsgId.TAG21://更新班级
				instance.setOperation(TagidTwentyOneOperation.create(context, data));
				break;
			case MsgId.TAG22:// 撤回问题
				instance.setOperation(TagidTwentyTwoOperation.create(context, data));
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tag values as sent by the server. There is no tag 12 and no tags 15 to 19.
	 */
	public interface MsgId {
		int TAG01 = 1;  // 用户之间加好友
		int TAG02 = 2;  // 用户加好友同意
		int TAG03 = 3;  // 关注角色后第一次刷新时，给角色推送消息
		int TAG04 = 4;  // 微课提醒 and 问题评论
		int TAG05 = 5;  // 温馨提示
		int TAG06 = 6;  // 后台新消息
		int TAG07 = 7;  // 加群
		int TAG08 = 8;  // 1 vs 1聊天
		int TAG09 = 9;  // UTT助手   (选民反馈的问题has_answer='1')
		int TAG10 = 10; // 图区评论
		int TAG11 = 11;
		int TAG13 = 13;

		int TAG14 = 14;
		int TAG20 = 20; // 新消息广播
		int TAG21 = 21; // 更新班级
		int TAG22 = 22; // 撤回问题
	}
}
