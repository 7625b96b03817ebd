/*
 * One recorded user action: when it happened, its type code and the schedule and message it
 * concerns. It is stored as a database row through the afinal SQLite annotations and serialised by
 * CalculateDao.toJsonArray.
 */
package com.weltaren.android.utt.utils.calculate;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

public class CalculateModel {
    /**
     * Key used by the database mapping for save and delete, and the value CalculateModelComparator
     * sorts by.
     */
    @Id
    private int id;
    private long appOperTime;
    /**
     * Holds one of the ACTIONTYPE_* codes 1 to 5, which match the server's type numbers listed
     * below.
     */
    private int actionType;
    /**
     * scheduleId and msgId are written into the upload JSON without quotes.
     */
    private String scheduleId;
    private String msgId;

    /*
     * 服务端的类型如下 发送语音： 1 发送文本聊天消息： 2 点击语音消息: 3 点击图片消息： 4 点击跟读按钮： 5
     */
    @Transient
    public static final int ACTIONTYPE_SEND_VOICE = 1;// 发送语音
    @Transient
    public static final int ACTIONTYPE_SEND_TEXT = 2;// 发送文本聊天消息
    @Transient
    public static final int ACTIONTYPE_CLICK_VOICE = 3;// 点击语音消息
    @Transient
    public static final int ACTIONTYPE_CLICK_IMG = 4;// 点击图片消息
    @Transient
    public static final int ACTIONTYPE_CLICK_FOLLOWREAD = 5;// 单击选中整句跟读

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAppOperTime() {
        return appOperTime;
    }

    public void setAppOperTime(long appOperTime) {
        this.appOperTime = appOperTime;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }


}
