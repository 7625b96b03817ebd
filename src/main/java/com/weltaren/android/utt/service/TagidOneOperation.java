/*
 * Handles a friend-request payload holding name, senderId and processId. When senderId is
 * non-empty, the sender is marked with relationship status 3 in the local store and on the fetched
 * entity that observers receive, a counter in shared preferences is incremented, open friend-list
 * and chat-room screens are refreshed, and a notification showing the sender's name is posted.
 * Whether or not senderId was usable, the main page buttons are refreshed and the processed
 * message is deleted on the server. A single static instance is reused, so create overwrites the
 * payload that operate reads.
 */
package com.weltaren.android.utt.service;

import android.content.Context;

import com.weltaren.android.utt.net.netinterface.NetInterfaceTools;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chatroom.ChatRoomActivity;
import com.weltaren.android.utt.ui.contentobserver.AddClassroomFriendObservable;
import com.weltaren.android.utt.ui.schoolmatebook.SchoolmateBookActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友申请
 */
public class TagidOneOperation implements IOperation {

    private Context context;
    private String data;

    private static TagidOneOperation instance;

    /**
     * Each call overwrites data and context on the one shared instance, so operate should run
     * before the next create.
     */
    public static TagidOneOperation create(Context context, String data) {
        if (instance == null) {
            instance = new TagidOneOperation();
        }
        instance.setData(data);
        instance.setContext(context);
        return instance;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void operate() {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            String name = jsonObject.getString("name");
            String senderId = jsonObject.getString("senderId");
            // An empty senderId skips only the sender-specific steps; the button refresh and
            // server delete below still run.
            if (senderId != null && !"".equalsIgnoreCase(senderId)) {
                FriendInfoFactory.updateFriendWithStatus(context, senderId, 3, null);
                FriendInfoFactory.getFriendById(context, senderId, new FriendInfoFactory.GetFriendInfoOnCallBack() {
                    @Override
                    public void onSuccess(SortModel02 entity) {
                        // Status 3 is set on the fetched entity as well as in the store, so
                        // observers receive the same status that was written.
                        entity.setRelationship_status(3);
                        AddClassroomFriendObservable.create().notifyUpdateOne(entity);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                // The counter is parsed from its stored string: "0" becomes "1". A non-numeric
                // value throws NumberFormatException and skips the rest of operate, including the
                // server delete.
                int i = Integer.parseInt(SharedPreferencesFactory.getValue(
                        2, context));
                i += 1;
                SharedPreferencesFactory.setValue(
                        2, i + "", context);
                if (SchoolmateBookActivity02.isForeground) {
                    SchoolmateBookActivity02.refreshAddFriendMsgNum();
                }
                // Each foreground screen is checked on its own, so both refresh when both are in
                // front.
                if (ChatRoomActivity.isForeground) {
                    ChatRoomActivity.refreshAddFriend();
                }
                MyNotification.showNotify("1", name, "");
            }
            MainActivity.initMainPageButtonStatus();
            // processId is read after all local work, so a missing key leaves those updates in
            // place but skips the server delete.
            final String processId = jsonObject.getString("processId");
            NetInterfaceTools.deleteProcessFriendMsg(context, processId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
