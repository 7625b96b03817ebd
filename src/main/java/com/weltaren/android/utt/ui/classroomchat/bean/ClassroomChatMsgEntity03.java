/*
 * Holds one classroom chat message: sender details and role, send time, text, image or video
 * links, playback length, and several int flags for send, display, voice and follow-read state.
 * The chat-message observer routes each entity by senderRole, parses sendTime as a long, and finds
 * entities in lists through equals, which like hashCode depends only on msgId. Only isTranslating
 * carries the afinal Transient annotation, which keeps it out of the stored SQLite columns.
 */
package com.weltaren.android.utt.ui.classroomchat.bean;

import com.weltaren.android.utt.ui.chat.MsgEntity;

import net.tsz.afinal.annotation.sqlite.Transient;

public class ClassroomChatMsgEntity03 implements MsgEntity {
	/**
	 * Role codes expected in senderRole; the observer compares roles with these same letters but
	 * ignoring case, so lower-case "t" and "s" are routed too.
	 */
	public static final String ROLE_TEACHER = "T";
	public static final String ROLE_STUDENT = "S";
	/**
	 * Values for isFollowReadPlaying, whose default of 0 equals NOTFOLLOWREADPLAYING.
	 */
	public static final int FOLLOWREADPLAYING = 1;
	public static final int NOTFOLLOWREADPLAYING = 0;
    private int id;
	private String msgType;
	private String senderId;
	private String senderName;
	private String senderHeadImgUrl;
	/**
	 * Compared case-insensitively with "S" and "T" by the observer; null sends the entity down the
	 * notice branch instead of into either chat list.
	 */
	private String senderRole;
	/**
	 * Must hold a decimal long, since the observer parses it with Long.parseLong to test the class
	 * time window; a non-numeric value throws NumberFormatException there.
	 */
	private String sendTime;
	private String date;
	/**
	 * Sole identity of the entity: equals and hashCode look at nothing else, so two objects with
	 * the same msgId count as one message in list lookups such as contains and indexOf.
	 */
	private String msgId;
	private int isSendSuccess = 0;
	private String msgText;
	private String msgImageUrl;
	private String msgVideoUrl;
	private long playLength;
	private int isComMeg;
	private int isTimeVisiable;
	private int voice_ani_status = 0;
	private int isClicked =0;
	private int isFinish = 0;
	private int isFollowReadPlaying = 0;
	private String classId;
	
	private int chatType;
	
	private String isToRead;
	public int getId() {
		return id;
	}
	public String getIsToRead() {
		return isToRead;
	}
	public int getIsFollowReadPlaying() {
		return isFollowReadPlaying;
	}
	public void setIsFollowReadPlaying(int isFollowReadPlaying) {
		this.isFollowReadPlaying = isFollowReadPlaying;
	}
	public void setIsToRead(String isToRead) {
		this.isToRead = isToRead;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String getMsgType() {
		return msgType;
	}
	@Override
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
	public String getMsgVideoUrl() {
		return msgVideoUrl;
	}
	public void setMsgVideoUrl(String msgVideoUrl) {
		this.msgVideoUrl = msgVideoUrl;
	}
	public String getMsgImageUrl() {
		return msgImageUrl;
	}
	public void setMsgImageUrl(String msgImageUrl) {
		this.msgImageUrl = msgImageUrl;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getIsComMeg() {
		return isComMeg;
	}
	public void setIsComMeg(int isComMeg) {
		this.isComMeg = isComMeg;
	}
	public long getPlayLength() {
		return playLength;
	}
	public void setPlayLength(long playLength) {
		this.playLength = playLength;
	}
	public int getIsTimeVisiable() {
		return isTimeVisiable;
	}
	public void setIsTimeVisiable(int isTimeVisiable) {
		this.isTimeVisiable = isTimeVisiable;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public int getIsSendSuccess() {
		return isSendSuccess;
	}
	public void setIsSendSuccess(int isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}
	public int getVoice_ani_status() {
		return voice_ani_status;
	}
	public void setVoice_ani_status(int voice_ani_status) {
		this.voice_ani_status = voice_ani_status;
	}
	public int getIsClicked() {
		return isClicked;
	}
	public void setIsClicked(int isClicked) {
		this.isClicked = isClicked;
	}
	
	public int getIsFinish() {
		return isFinish;
	}
	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}
	public String getSenderHeadImgUrl() {
		return senderHeadImgUrl;
	}
	public void setSenderHeadImgUrl(String senderHeadImgUrl) {
		this.senderHeadImgUrl = senderHeadImgUrl;
	}
	public String getSenderRole() {
		return senderRole;
	}
	public void setSenderRole(String senderRole) {
		this.senderRole = senderRole;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	
	/**
	 * Kept out of the afinal SQLite mapping, so it holds in-memory translation state only;
	 * translateContent below has no such annotation and starts as an empty string.
	 */
	@Transient
	private int isTranslating = 0;
	public int getIsTranslating() {
		return isTranslating;
	}
	public void setIsTranslating(int isTranslating) {
		this.isTranslating = isTranslating;
	}
	private String translateContent = "";
	public String getTranslateContent() {
		return translateContent;
	}
	public void setTranslateContent(String translateContent) {
		this.translateContent = translateContent;
	}
	public int getChatType() {
		return chatType;
	}
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	
	
	
	
	/**
	 * Every field keeps its Java default or the initial value given above.
	 */
	public ClassroomChatMsgEntity03(){
		
	}
	@Override
	public int hashCode() {
		// Hash from msgId only, matching equals: 31 * 1 + msgId.hashCode(), or 31 when msgId is
		// null.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Same runtime class is required above; after that only msgId decides, and two entities
		// whose msgId are both null are equal.
		ClassroomChatMsgEntity03 other = (ClassroomChatMsgEntity03) obj;
		if (msgId == null) {
			if (other.msgId != null)
				return false;
		} else if (!msgId.equals(other.msgId))
			return false;
		return true;
	}
	
	
}
