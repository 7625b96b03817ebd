/*
 * Handles a JSON payload naming an accepted friend (accepterId, name, optional headImgUrl,
 * processId) and applies it to local state, the screens and the server. The friend is marked with
 * relationship status 1 in the local store, then fetched back so observers and any listed
 * SchoolmateBookActivity02 screens get the updated entity. A counter kept in shared preferences is
 * incremented, a simulated chat message is created and the processed message is deleted on the
 * server by its processId. A single static instance is reused, so create overwrites the payload
 * and context that operate reads.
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
 * 被动增加影友
 */
public class TagidFourteenOperation implements IOperation{
	
	private Context context;
	private String data;
	private static TagidFourteenOperation instance;
	private static final String tag = "TagidTenOperation";  
	
	/**
	 * Every call overwrites data and context on the one shared instance, so operate should run
	 * before the next create replaces the payload.
	 */
	public static TagidFourteenOperation create(Context context,String data){
		if(instance == null){
			instance = new TagidFourteenOperation();
		}
		instance.setData(data);
		instance.setContext(context);
		return instance;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public void setContext(Context context){
		this.context = context;
	}

	@Override
	public void operate() {
		try {
			// accepterId and name are required: if either is missing, a JSONException jumps to the
			// catch and every later step, including the server delete, is skipped.
			JSONObject json 	= new JSONObject(data);
			String accepterId	= json.getString("accepterId");
			String name 		= json.getString("name");
			String bigUrl = null;
			// headImgUrl is optional; when it is absent, bigUrl stays null and null is what
			// createSimMsg receives.
			try {
				bigUrl  = json.getString("headImgUrl");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Status 1 is written to the stored friend first, and the fetched entity is also set
			// to 1 so observers and refreshView see the same status.
			FriendInfoFactory.updateFriendWithStatus(context,accepterId, 1,null);
			FriendInfoFactory.getFriendById(context, accepterId, new FriendInfoFactory.GetFriendInfoOnCallBack() {
				@Override
				public void onSuccess(SortModel02 entity) {
					entity.setRelationship_status(1);
					AddClassroomFriendObservable.create().notifyUpdateOne(entity);
					refreshView(entity);
				}
				@Override    
				public void onFail() {
				}
			});
			// The counter is stored as a string and parsed: "3" becomes "4". A non-numeric value
			// throws NumberFormatException, which skips the chat message, button refresh and
			// server delete.
			int i = Integer.parseInt(SharedPreferencesFactory.getValue(
					2,context));
			i += 1;
			SharedPreferencesFactory.setValue(
					2, i + "",context);
			if(SchoolmateBookActivity02.isForeground){
				SchoolmateBookActivity02.refreshAddFriendMsgNum();
			}
			ChatUtills.createSimMsg(bigUrl,accepterId, name);
			MainActivity.initMainPageButtonStatus();
			// processId is read only after all local updates, so a missing key leaves those
			// updates in place but skips the server delete.
			final String processId = json.getString("processId");
			NetInterfaceTools.deleteProcessFriendMsg(context, processId);
		} catch (NumberFormatException e) { 
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static List<SchoolmateBookActivity02>  activityList = new ArrayList<SchoolmateBookActivity02>();
	
	/**
	 * Appends the model to each listed activity's source list and builds a new SortAdapter from
	 * processingData of that list; activities lacking a list, adapter or list view are passed
	 * over, and an exception in one is swallowed so the rest still refresh.
	 */
	public static void refreshView(SortModel02 model){
		for(SchoolmateBookActivity02 activity : activityList){
			if(activity != null)  {
				try {
					if(activity.getSourceDateList() != null && activity.getAdapter() != null && activity.getSortListView() != null){
						activity.getSourceDateList().add(model);
						activity.getSortListView().setAdapter(new  SortAdapter(activity,activity.processingData(activity.getSourceDateList())));
					}
				} catch (Exception e) {
				}  
			}
		}
	}

}
