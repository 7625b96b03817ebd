/*
 * Static helpers that store chat messages in the app database returned by
 * BaseApplication.getmDbInfor(). Both updateDb forms parse a JSON message array with fastjson,
 * fill derived fields through ChatUtills and save each row; the one-argument form also raises the
 * sender's count in the chat list table. downLoadImage and downLoadVoice fetch media into a
 * per-message folder, and when the download finishes, updateMsgUrl replaces the stored remote URL
 * with the local path. The load-time helpers need ChatActivity's shared-preferences object to be
 * set first.
 */
package com.weltaren.android.utt.ui.schoolmatechat.utils;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.db.sqlite.DbModel;

public class ChatMsgDBUtils {
    /**
     * Loads every stored message and keeps those whose sender or receiver equals ID, ignoring
     * case. It returns null when ID is null or the table is empty, but returns an empty list when
     * rows exist and none match, so callers must handle both results.
     */
    public static List<ChatMsgEntity02> getAllFormDB(String ID) {
        if (null != ID) {
            ArrayList<ChatMsgEntity02> myAll_DB = (ArrayList<ChatMsgEntity02>) BaseApplication.getmDbInfor().findAll(ChatMsgEntity02.class);
            ArrayList<ChatMsgEntity02> myDBSetData = new ArrayList<ChatMsgEntity02>();
            if (myAll_DB != null && myAll_DB.size() > 0) {
                for (ChatMsgEntity02 myentity : myAll_DB) {
                    if (ID.equalsIgnoreCase(myentity.getSenderId()) || ID.equalsIgnoreCase(myentity.getReceiverId())) {
                        myDBSetData.add(myentity);
                    }
                }
                return myDBSetData;
            }
        }
        return null;
    }

    /**
     * When the current user sent the message, the receiver fields come from friendModel; otherwise
     * the current user is the receiver. The callback's onSuccess runs only after every row is
     * saved, and onFail is not called here, so a parse error or a null senderId or msgType
     * propagates as an exception.
     */
    public static void updateDb(String data, SortModel02 friendModel, UpdateDbOnCallBack onCallBack) {
        List<ChatMsgEntity02> mEntityList = JSON.parseArray(data, ChatMsgEntity02.class);
        for (ChatMsgEntity02 myentity : mEntityList) {
            myentity.setDate(ChatUtills.getDate(myentity.getSendTime()));
            myentity.setIsTimeVisiable(ChatUtills.setTimeIsVisiable(myentity));
            myentity.setIsComMeg(ChatUtills.setIsComMsg(myentity));
            if (myentity.getSenderId().equalsIgnoreCase(BaseApplication.getRegBean().getUserId())) {
                myentity.setReceiverId(friendModel.getStudentId());
                myentity.setReceiverName(friendModel.getName());
                myentity.setHeadImgUrl(friendModel.getHeadImgUrl());
            } else {
                myentity.setReceiverId(BaseApplication.getRegBean().getUserId());
                myentity.setReceiverName(BaseApplication.getRegBean().getName());
                myentity.setHeadImgUrl(BaseApplication.getRegBean().getHeadImgUrl());
            }
            myentity.setIsSendSuccess(-1);
            // Only msgType "1" is stored with isFinish 1; every other type gets 0.
            if (myentity.getMsgType().equalsIgnoreCase("1")) {
                myentity.setIsFinish(1);
            } else {
                myentity.setIsFinish(0);
            }
            BaseApplication.getmDbInfor().save(myentity);
        }
        onCallBack.onSuccess();
    }

    /**
     * Treats every message as received by the current user, saves it, then updates the sender's
     * chat-list row. Integer.parseInt throws if getNum returns null or a non-numeric string.
     */
    public static void updateDb(String data) {
        List<ChatMsgEntity02> mEntityList = JSON.parseArray(data, ChatMsgEntity02.class);
        // Reverses the list in place, so rows are saved in reverse JSON order. For a sender with
        // several messages, the chat-list row ends with the content and time of the message that
        // came first in the array.
        Collections.reverse(mEntityList);
        for (ChatMsgEntity02 myentity : mEntityList) {
            myentity.setDate(ChatUtills.getDate(myentity.getSendTime()));
            myentity.setIsTimeVisiable(ChatUtills.setTimeIsVisiable(myentity));
            myentity.setIsComMeg(ChatUtills.setIsComMsg(myentity));
            myentity.setReceiverId(BaseApplication.getRegBean().getUserId());
            myentity.setReceiverName(BaseApplication.getRegBean().getName());
            myentity.setHeadImgUrl(BaseApplication.getRegBean().getHeadImgUrl());
            myentity.setIsSendSuccess(-1);
            if (myentity.getMsgType().equalsIgnoreCase("1")) {
                myentity.setIsFinish(1);
            } else {
                myentity.setIsFinish(0);
            }
            BaseApplication.getmDbInfor().save(myentity);
            // Built fresh for each message, so id stays 0 and role stays 1.
            SchoolmateChatBeen02 schoolmateChat = new SchoolmateChatBeen02();
            schoolmateChat.setSchoolmate_chat_content(SchoolmateChatBeenTable.setChatContent(myentity));
            schoolmateChat.setSchoolmate_chat_img(myentity.getHeadImgUrl());
            schoolmateChat.setSchoolmate_chat_name(myentity.getSenderName());
            int num = 0;
            num = Integer.parseInt(SchoolmateChatBeenTable.getNum(myentity.getSenderId(), 1));
            // For example, a stored count of "2" is saved as "3".
            num++;
            schoolmateChat.setSchoolmate_chat_num(num + "");
            schoolmateChat.setSchoolmate_chat_time(myentity.getSendTime());
            schoolmateChat.setStudentId(myentity.getSenderId());
            SchoolmateChatBeenTable.updateOne(schoolmateChat);
        }
    }

    public static void downLoadImage(final ChatMsgEntity02 myentity) {
        // For sender "s1" and sendTime "1700", the file is CHAT_IMAGE_PATH/net/s1_1700/1700.png,
        // so each message gets its own folder.
        final String filePath = Constants.CHAT_IMAGE_PATH + "/" + "net" + "/" + myentity.getSenderId() + "_" + myentity.getSendTime() + "/";
        final String fileName = myentity.getSendTime() + ".png";
        // Replaces "|" with its percent-encoding, %7c, before the URL is requested.
        new StrongDownload().download(filePath + fileName, myentity.getMsgImageUrl().replace("|", "%7c"), new StrongDownload.OnCallBack() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onFinish() {
                // Type 2 replaces the image URL with the local file path once the download
                // completes.
                updateMsgUrl(myentity, 2, filePath + fileName);
            }

            @Override
            public void onFinish(Object... args) {
            }

            // Failures are ignored, so the row keeps its remote URL.
            @Override
            public void onFail() {
            }

            @Override
            public void onFail(Object... args) {
            }
        });
    }

    /**
     * Same flow as downLoadImage, but it saves an .amr file and on finish rewrites msgVideoUrl
     * through type 1.
     */
    public static void downLoadVoice(final ChatMsgEntity02 myentity) {
        final String filePath = Constants.CHAT_VOICE_PATH + "/" + "net" + "/" + myentity.getSenderId() + "_" + myentity.getSendTime() + "/";
        final String fileName = myentity.getSendTime() + ".amr";
        new StrongDownload().download(filePath + fileName, myentity.getMsgVideoUrl().replace("|", "%7c"), new StrongDownload.OnCallBack() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onFinish() {
                updateMsgUrl(myentity, 1, filePath + fileName);
            }

            @Override
            public void onFinish(Object... args) {
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onFail(Object... args) {
            }
        });
    }

    /**
     * Returns 0 when the read throws, for example when ChatActivity has not yet set its
     * preferences object.
     */
    public static long getLoadTime() {
        long getlong = 0l;
        try {
            getlong = ChatActivity.sharedPreferencesUtils_loadTime.getlong("loadTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getlong;
    }

    /**
     * Has no try block, so it throws if ChatActivity.sharedPreferencesUtils_loadTime is still
     * null.
     */
    public static void setLoadTime() {
        ChatActivity.sharedPreferencesUtils_loadTime.setlong("loadTime", System.currentTimeMillis());
    }

    /**
     * Reads the sendTime of the row with the largest id, which is the most recently inserted
     * message. It returns 0 when the query fails or finds no row, and Long.parseLong throws if the
     * stored value is not numeric.
     */
    public static long getlastSendTime() {
        DbModel model = null;
        try {
            model = BaseApplication.getmDbInfor().findDbModelBySQL("select * from com_weltaren_android_utt_ui_schoolmatechat_bean_ChatMsgEntity02" + " "
                    + "where id=(select max(id) from com_weltaren_android_utt_ui_schoolmatechat_bean_ChatMsgEntity02)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sendTime = "0";
        if (model != null) {
            sendTime = model.getString("sendTime");
        }
        long parseLong = Long.parseLong(sendTime);
        return parseLong;
    }

    /**
     * Builds the WHERE clause from the entity's current remote URL before the setter replaces it
     * with truePath; reversing these steps would match on the local path and update nothing. Any
     * type other than 1 or 2 leaves strWhere null and the entity unchanged. myEntity is the same
     * object as entity, so the caller's object changes as well.
     */
    public static void updateMsgUrl(ChatMsgEntity02 entity, int type, String truePath) {
        String strWhere = null;
        ChatMsgEntity02 myEntity = entity;
        if (type == 1) {
            strWhere = "msgVideoUrl = '" + escapeSql(entity.getMsgVideoUrl()) + "'";
            myEntity.setMsgVideoUrl(truePath);
        } else if (type == 2) {
            strWhere = "msgImageUrl = '" + escapeSql(entity.getMsgImageUrl()) + "'";
            myEntity.setMsgImageUrl(truePath);
        }
        BaseApplication.getmDbInfor().update(myEntity, strWhere);
    }

    /**
     * Matches rows on sendTime alone, so every row with the same sendTime is overwritten with
     * newEntity's fields.
     */
    public static void ModifyOne(ChatMsgEntity02 newEntity) {
        String strWhere = "sendTime = '" + escapeSql(newEntity.getSendTime()) + "'";
        BaseApplication.getmDbInfor().update(newEntity, strWhere);
    }

    // Doubles single quotes so a value cannot end the quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Only onSuccess is called in this class.
     */
    public interface UpdateDbOnCallBack {
        public void onSuccess();

        public void onFail();
    }
}
