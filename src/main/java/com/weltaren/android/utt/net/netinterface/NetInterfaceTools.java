/*
 * Groups friend-related HTTPS POST calls sent through the shared BaseApplication.mNetUtils.
 * studentDetails turns a detail response into a Teacher or SortModel02 for the caller's listener.
 * processingFriendMsgList fetches pending friend-process records and, for each one, updates the
 * local friend status, a stored counter, observers and notifications. It then passes every fetched
 * processId to deleteProcessFriendMsg so the server drops them.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.NetInterfaceToolsListener;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.schoolmatebook.SchoolmateBookActivity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.AcceptFriendBean;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import java.util.List;

public class NetInterfaceTools {

	public static final String tag = "NetInterfaceTools";
	
	/**
	 * 查询学生拓展信息
	 * 
	 * @param context
	 * @param friendId
	 * @param role
	 * @param listener
	 */
	public static void studentDetails(Context context, final String friendId,
			final String role, final NetInterfaceToolsListener listener) {

		// The listener receives either a parsed model or onFail(null); the failure path is taken
		// on a code other than 1 as well as on transport failure.
		BaseApplication.mNetUtils.requestHttpsPost(context,
				"account_studentDetails.do?",
				new Object[] { "userId", "friendId", "senderRole" },
				new Object[] { BaseApplication.getRegBean().getUserId(),
						friendId, role }, new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {

							// Role "T" in any case selects the Teacher model; any other role, null
							// included, is parsed as a student SortModel02.
							if ("T".equalsIgnoreCase(role)) {
								Teacher model = JSON.parseObject(result.getData(), Teacher.class);
								model.setId(friendId);
								listener.onSuccess(model);
							} else {
								SortModel02 model = JSON.parseObject(result.getData(), SortModel02.class);
								if ("Y".equals(model.getIsFriend())) {
									// A server flag of exactly "Y" sets relationship status 1;
									// other values leave the parsed status as it is.
									model.setRelationship_status(1);
								}
								Log.v("TAG",
										"返回来的回复量==》"
												+ model.getIssueCount());
								model.setStudentId(friendId);
								listener.onSuccess(model);
							}
						} else {
							listener.onFail(null);
						}
					}

					@Override
					public void onFail() {
						listener.onFail(null);
					}
				}, true);
	}
	
	
	/**
	 * 删除服务器上的好友处理信息记录
	 * @param context
	 * @param processIds
	 */
	public static void deleteProcessFriendMsg(Context context, String...processIds){
		// 没有需要删除的记录
		if (processIds.length == 0) {
			// Returning here also keeps the substring below from seeing an empty string, where
			// lastIndexOf gives -1.
			return;
		}
		// Ids "7" and "9" build "7,9,", and cutting at the last comma leaves "7,9".
		String str_processIds = "";
		for (String processId : processIds) {
			str_processIds = str_processIds + processId + ",";
		}
		str_processIds = str_processIds.substring(0, str_processIds.lastIndexOf(","));
		Log.i(tag, "----str_processIds--->"+str_processIds);
		
		// No callback is passed, so the outcome of the deletion is not observed.
		BaseApplication.mNetUtils.requestHttpsPost(context, "friend_deleteProcessFriendMsg.do?",
				new Object[] { "processIds" }, new Object[] {
						str_processIds }, null, false);
	}
	

	
	/**
	 * 获取需要处理的好友请求信息
	 */
	public static void processingFriendMsgList(final Context context) {
		// Only a code of "1", in any case, leads to processing; other codes are dropped, and no
		// onFail handler is supplied here.
		BaseApplication.mNetUtils.requestHttpsPost(context, "friend_processingFriendMsgList.do?",
				new Object[] { "userId" }, new Object[] {
						BaseApplication.getRegBean().getUserId()  }, new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						if (result.getCode().equalsIgnoreCase("1")) {
							setData(result.getData());
						}
					}

					private void setData(String data) {
						System.out.println("");
						System.out.println("");
						// Records are handled by processType "1" or "2"; records of any other type
						// change nothing locally but are still deleted below.
						List<AcceptFriendBean> acceptFriends = JSON.parseArray(data, AcceptFriendBean.class);
						for (AcceptFriendBean acceptFriend : acceptFriends) {
							
							//被人同意加好友
							String senderId = acceptFriend.getSenderId();
							String name = acceptFriend.getName();
							if("1".equalsIgnoreCase(acceptFriend.getProcessType()) 
									&& senderId != null && !"".equalsIgnoreCase(senderId)
									){
								//更新好友状态为已同意
								FriendInfoFactory.updateFriendWithStatus(context, senderId, 3, null);
								
								//通知好友界面好友信息更新
								FriendInfoFactory.getFriendById(context, senderId, new FriendInfoFactory.GetFriendInfoOnCallBack() {
									
									@Override
									public void onSuccess(SortModel02 model) {
										// The loaded model is given the same status 3 written
										// above, so observers see the new state.
										model.setRelationship_status(3);
										AddClassroomFriendObservable.create().notifyUpdateOne(model);
									}
									
									@Override
									public void onFail() {
									}
								});
								
								//更新被添加为好友的数量变化信息
								int num = Integer.parseInt(SharedPreferencesFactory.getValue(2, context));
								// The count under key 2 is kept as text: "4" is parsed,
								// incremented and written back as "5".
								num++;
								SharedPreferencesFactory.setValue(2, num+"", context);

								//通知刷新被添加为好友的数量变化信息
								if (SchoolmateBookActivity.isForeground) {
									// The on-screen count is refreshed only while that activity is
									// in the foreground.
									SchoolmateBookActivity.refreshAddFriendMsgNum();
								}
								//推送消息
								MyNotification.showNotify(acceptFriend.getProcessType(), name, "");
							}
							//她人接受添加为好友
							if("2".equalsIgnoreCase(acceptFriend.getProcessType())){
								//更新好友状态
								FriendInfoFactory.updateFriendWithStatus(context, senderId, 1, null);

								//通知好友界面好友信息更新
								FriendInfoFactory.getFriendById(context, senderId, new FriendInfoFactory.GetFriendInfoOnCallBack() {
									
									@Override
									public void onSuccess(SortModel02 model) {
										// Mirrors the type "1" branch with status 1, and ends with
										// a local chat message instead of a notification.
										model.setRelationship_status(1);
										AddClassroomFriendObservable.create().notifyUpdateOne(model);
									}
									
									@Override
									public void onFail() {
									}
								});
								
								//更新被添加为好友的数量变化信息
								int num = Integer.parseInt(SharedPreferencesFactory.getValue(2, context));
								num++;
								SharedPreferencesFactory.setValue(2, num+"", context);

								//通知刷新被添加为好友的数量变化信息
								if (SchoolmateBookActivity.isForeground) {
									SchoolmateBookActivity.refreshAddFriendMsgNum();
								}
								//产生一条假的聊天信息
								ChatUtills.createSimMsg(acceptFriend.getHeadImgUrl(), acceptFriend.getSenderId(), name);
							}
						}
						// Called once after the loop, not per record.
						MainActivity.initMainPageButtonStatus();
						// processIds are collected from every fetched record regardless of type;
						// an empty response reaches the early return in deleteProcessFriendMsg.
						String[] processIds = new String[acceptFriends.size()];
						for (int i = 0; i < acceptFriends.size(); i++) {
							processIds[i] = acceptFriends.get(i).getProcessId();
						}
						deleteProcessFriendMsg(context, processIds);
					}
				}, false);
	}

}
