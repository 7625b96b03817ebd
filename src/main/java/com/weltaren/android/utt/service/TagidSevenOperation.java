package com.weltaren.android.utt.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.EnglishCornerEntityTable;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.contentobserver.EnglishcornerChatMsg;
import com.weltaren.android.utt.ui.schoolmatechat.EnglishcornerChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.SchoolmateChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.ui.schoolmatechat.utils.CornerInfroFactory;

import java.util.List;

import org.json.JSONObject;

/**
 * 角落会话聊天tagid为7
 */
public class TagidSevenOperation implements IOperation {

    /**
     * Shared instance; operate()'s callback stores the msgId its own request sent, and reads
     * instance.adminId.
     */
    private Context context;

    private String msgId;

    private String adminId;

    private static TagidSevenOperation instance;

    public static final String tag = "TagidSevenOperation";

    private TagidSevenOperation(Context context, String msgId, String adminId) {
        this.msgId = msgId;
        this.adminId = adminId;
        this.context = context;
    }

    public TagidSevenOperation() {

    }

    /**
     * Parameter order is (adminId, msgId), while the private constructor takes (msgId, adminId).
     */
    public static TagidSevenOperation create(Context context, String adminId, String msgId) {
        if (instance == null) {
            instance = new TagidSevenOperation(context, msgId, adminId);
        } else {
            instance.setContext(context);
            instance.setAdminId(adminId);
            instance.setMsgId(msgId);
        }
        return instance;
    }

    /**
     * msgId is required and its absence returns null, so callers must check the result; adminId is
     * optional and stays null.
     */
    public static TagidSevenOperation create(Context context, JSONObject json) {
        try {
            String msgId = json.getString("msgId");
            String adminId = null;
            try {
                adminId = json.getString("adminId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (instance == null) {
                instance = new TagidSevenOperation();
            }
            instance.setContext(context);
            instance.setAdminId(adminId);
            instance.setMsgId(msgId);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void operate() {
        final String sentMsgId = instance.msgId;
        BaseApplication.mNetUtils.requestHttpsPost(context, "cornerChat_chatMsgByMsgId.do?", new Object[] { "msgId" },
                new Object[] { sentMsgId }, new OnCallBackListener() {
                    @Override
                    public void OnCallBackData(BaseBean baseBean) {
                        EnglishCornerMsgEntity02 msgEntity02 = null;
                        SchoolmateChatBeen02 schoolmateChat = null;
                        // With a code other than 1, msgEntity02 and schoolmateChat stay null and
                        // are still dereferenced by the notification checks below.
                        if (Integer.parseInt(baseBean.getCode()) == 1) {
                            msgEntity02 = JSON.parseObject(baseBean.getData(), EnglishCornerMsgEntity02.class);
                            msgEntity02.setDate(ChatUtills.getDate(msgEntity02.getSendTime()));
                            msgEntity02.setIsComMeg(1);
                            msgEntity02.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(msgEntity02));
                            msgEntity02.setMsgId(sentMsgId);
                            msgEntity02.setIsSendSuccess(-1);
                            // Types "1" and "4" are stored as finished; others get isFinish 0.
                            if (msgEntity02.getMsgType().equalsIgnoreCase(1 + "")
                                    || msgEntity02.getMsgType().equalsIgnoreCase(4 + "")) {
                                msgEntity02.setIsFinish(1);
                            } else {
                                msgEntity02.setIsFinish(0);
                            }
                            try {
                                // skip messages that are already stored
                                StringBuffer strWhere = new StringBuffer();
                                // Single quotes are doubled so a msgId containing ' stays a valid
                                // SQL string literal.
                                strWhere.append("msgId").append(" = '")
                                        .append(String.valueOf(msgEntity02.getMsgId()).replace("'", "''")).append("'");
                                List<EnglishCornerMsgEntity02> list = BaseApplication.getmDbInfor().findAllByWhere(
                                        EnglishCornerMsgEntity02.class, strWhere.toString());
                                // An already stored msgId returns early, so it is not saved twice,
                                // no counters change and no notification is shown.
                                if (list != null && list.size() != 0) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BaseApplication.getmDbInfor().save(msgEntity02);
                            EnglishcornerChatMsg.notifyAddOne(msgEntity02);
                            schoolmateChat = new SchoolmateChatBeen02();
                            // With a sender name the preview reads "name:content"; without one it
                            // is the content alone.
                            if (msgEntity02.getSenderName() != null) {
                                schoolmateChat.setSchoolmate_chat_content(msgEntity02.getSenderName() + ":"
                                        + SchoolmateChatBeenTable.setChatContent(msgEntity02));
                            } else {
                                schoolmateChat.setSchoolmate_chat_content(SchoolmateChatBeenTable
                                        .setChatContent(msgEntity02));
                            }
                            schoolmateChat.setSchoolmate_chat_name(msgEntity02.getCornerTitle());
                            // Unread count for this corner in role 2 plus one, e.g. 0 becomes 1.
                            int num = Integer.parseInt(SchoolmateChatBeenTable.getNum(msgEntity02.getCornerId(),
                                    2));
                            Log.i(tag, "num = " + num);
                            num += 1;
                            schoolmateChat.setSchoolmate_chat_num((num) + "");
                            schoolmateChat.setSchoolmate_chat_time(msgEntity02.getSendTime());
                            schoolmateChat.setStudentId(msgEntity02.getCornerId());
                            schoolmateChat.setRole(2);
                            SchoolmateChatBeenTable.updateOne(schoolmateChat);
                            // Type "4" fetches corner info that is not cached locally, or, when
                            // the corner is cached and adminId was given, updates its admin.
                            if (msgEntity02.getMsgType().equalsIgnoreCase(4 + "")) {
                                if (!EnglishCornerEntityTable.exist(msgEntity02.getCornerId())) {
                                    CornerInfroFactory.getEntityById(context, msgEntity02.getCornerId(),
                                            new CornerInfroFactory.OnCallBack() {

                                                @Override
                                                public void onSuccess(EnglishCornerEntity entity) {
                                                    EnglishCornerEntityTable.sava(entity);
                                                }

                                                @Override
                                                public void onFail() {

                                                }
                                            });
                                } else {
                                    if (instance.adminId != null) {
                                        EnglishCornerEntity entity = EnglishCornerEntityTable.find(msgEntity02
                                                .getCornerId());
                                        entity.setAdminId(instance.adminId);
                                        // The corner id is quote-escaped the same way for the
                                        // update's where clause.
                                        EnglishCornerEntityTable.update(entity, "id='"
                                                + String.valueOf(msgEntity02.getCornerId()).replace("'", "''") + "'");
                                    }
                                }
                            }
                        }
                        // Notifies when neither chat list nor corner chat is in front.
                        if (!SchoolmateChatActivity.isForeground && !EnglishcornerChatActivity.isForeground) {
                            MyNotification.showNotify("7", msgEntity02.getSenderName(),
                                    schoolmateChat.getSchoolmate_chat_content());
                        }
                        // Also notifies when the corner chat is open on a different corner than
                        // this message's.
                        if (EnglishcornerChatActivity.isForeground
                                && !msgEntity02.getCornerId().equalsIgnoreCase(
                                        EnglishcornerChatActivity.cur_cornerId)) {
                            MyNotification.showNotify("7", msgEntity02.getSenderName(),
                                    schoolmateChat.getSchoolmate_chat_content());
                        }
                        MainActivity.initMainPageButtonStatus();
                    }
                }, false);// 获取角落会话聊天消息
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
