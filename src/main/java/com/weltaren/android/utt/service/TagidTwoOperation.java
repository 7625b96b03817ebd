/*
 * Handles a push saying a classmate accepted a friend request. operate reads the accepter's id and
 * name, stores relationship status 1 for that friend, and asks FriendInfoFactory for the friend
 * record. The record's success callback notifies the add-friend observable and appends the friend
 * to every registered SchoolmateBookActivity02. operate then raises the counter stored under key
 * 2, refreshes it on screen if that activity is in front, creates a local simulated message and
 * refreshes the main buttons. Last, it asks the server to delete the processed request.
 */
package com.weltaren.android.utt.service;

import android.content.Context;

import com.weltaren.android.utt.net.netinterface.NetInterfaceTools;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.schoolmatebook.SchoolmateBookActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.SortAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送2--消息同学请求
 */
public class TagidTwoOperation implements IOperation{
	/*activity list*/
	private static List<SchoolmateBookActivity02> activityList = new ArrayList<SchoolmateBookActivity02>();
	
	//操作对象引用
	private static TagidTwoOperation instance;
	//入口
	private Context context;
	//数据
	private String data;
	
	public static TagidTwoOperation create(Context context,String data){
		if(instance == null){
			instance = new TagidTwoOperation();
		}
		instance.setData(data);
		instance.setContext(context);
		return instance;
	}

	public void setData(String data) { this.data = data; }

	public void setContext(Context context) { this.context = context; }

	@Override
	public void operate() { 
		try {
			JSONObject jsonObject = new JSONObject(data);
			String friendStrId = jsonObject.getString("accepterId");
			String friendName = jsonObject.getString("name");
			String headImgUrl = null;
			// headImgUrl is optional: a missing key leaves it null and processing continues, while
			// a missing accepterId or name jumps to the JSONException catch before anything is
			// updated.
			try {
				headImgUrl = jsonObject.getString("headImgUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			/*update friend relationship status*/
			FriendInfoFactory.updateFriendWithStatus(context, friendStrId, 1, null);
			
			/*notify observers and refresh registered views*/
			FriendInfoFactory.getFriendById(context, friendStrId, new FriendInfoFactory.GetFriendInfoOnCallBack(){

				@Override
				public void onSuccess(SortModel02 friendInfo) {
					// The fetched record is forced to status 1 before it is passed on, so
					// observers and lists receive the accepted state.
					friendInfo.setRelationship_status(1);
					
					AddClassroomFriendObservable observable = AddClassroomFriendObservable.create();
					observable.notifyUpdateOne(friendInfo);
					refreshView(friendInfo);
					
				}

				@Override
				public void onFail() {
					
				} 
				
			});
			
			/*update views data*/
			int num = Integer.parseInt(SharedPreferencesFactory.getValue(2, context));
			num ++;
			SharedPreferencesFactory.setValue(2, ""+num, context);
			if(SchoolmateBookActivity02.isForeground){
				SchoolmateBookActivity02.refreshAddFriendMsgNum();
			}
			
			/*create simulated friend request msg*/
			ChatUtills.createSimMsg(headImgUrl, friendStrId, friendName);
			
			/*refresh main page button status*/
			MainActivity.initMainPageButtonStatus();
			
			/*delete process friend request msg*/
			final String immId = jsonObject.getString("processId");
			NetInterfaceTools.deleteProcessFriendMsg(context,
				immId);
			
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			
			e1.printStackTrace();
		}
		
	}
	
	public static synchronized void registerActivity(SchoolmateBookActivity02 activity){
		// Null and already listed activities are ignored, so each activity is kept at most once.
		if(activity != null && !activityList.contains(activity)){
			activityList.add(activity);
		}
	}
	
	public static synchronized void unregisterActivity(SchoolmateBookActivity02 activity){
		if(activity != null && activityList.contains(activity)){
			activityList.remove(activity);
		}
	}
	
	public static void refreshView(SortModel02 sortModel){
		for (SchoolmateBookActivity02 activity : activityList) {
			// Null entries are skipped, and any exception from one activity is swallowed so the
			// remaining activities still receive the friend.
			if(activity == null){
				continue;
			}
			try { 
				// Only activities whose source list, adapter and list view all exist are updated.
				// The friend is appended, and a new SortAdapter built from processingData of the
				// whole list replaces the old one.
				if(activity.getSourceDateList() != null && activity.getAdapter()!= null && activity.getSortListView() != null){
					activity.getSourceDateList().add(sortModel);
					activity.getSortListView().setAdapter(new SortAdapter(activity, activity.processingData(activity.getSourceDateList())));
				}
				
			} catch (Exception e) {
			}
			
		}
	}
}
