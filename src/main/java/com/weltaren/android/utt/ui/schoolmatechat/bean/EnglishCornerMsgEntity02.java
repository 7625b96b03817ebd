/*
 * Holds one message in an English corner group chat: the owning corner's id and title, text or
 * media, sender details, send time and per-row UI state. cornerId is a String while
 * EnglishCornerEntity.id is an int, so matching a message to its corner needs a conversion. equals
 * and hashCode use msgId when it is present and object identity otherwise, which keeps the two
 * consistent; since the hash changes on setMsgId, an instance should not be in a hash collection
 * while its msgId is being assigned.
 */
package com.weltaren.android.utt.ui.schoolmatechat.bean;

import com.weltaren.android.utt.ui.chat.MsgEntity;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 英语角（群聊）的一条消息，由 cornerChat 的接口读入或本地发送时生成，
 * 存入 FinalDb（按 msgId、cornerId、sendTime 查询）。
 * 两条消息是同一个对象，或有相同的非空 msgId 时相等。
 */
public class EnglishCornerMsgEntity02 implements MsgEntity {

	private static final long serialVersionUID = 1L;

	private int id; // 本地主键
	private String msgId; // 服务器的消息 id，发送成功后才有
	private String cornerId; // 所属英语角 id
	private String cornerTitle; // 所属英语角名称
	private String msgType; // "1" 文字，"2" 语音，"3" 图片，"4" 系统消息（见 MsgEntity.TYPE_*）
	private String msgText;
	private String msgImageUrl;
	private String msgVideoUrl; // 语音地址，下载后换成本地路径
	private long playLength; // 语音时长（秒）
	private String senderId;
	private String senderName;
	/**
	 * Unlike ChatMsgEntity02's headImgUrl, this holds the avatar of the sender, since a group has
	 * many senders.
	 */
	private String senderHeadImgUrl; // 发送者头像
	private String sendTime; // 发送时间，毫秒数的字符串
	private String date; // 由 sendTime 格式化的显示时间
	private int isComMeg; // 1 收到的，0 自己发的
	/**
	 * Defaults to 0 for messages built locally; code that builds received messages must set -1
	 * itself.
	 */
	private int isSendSuccess = 0; // 发送状态（见 MsgEntity.ISSENDSUCCESS_*），-1 表示从服务器收到的
	private int isFinish = 0; // 语音、图片的下载状态（见 MsgEntity.ISFINISH_*）
	private int isTimeVisiable; // 1 在这条消息上方显示时间
	private int isClicked = 0;
	private int voice_ani_status = 0; // 语音播放动画状态
	/**
	 * FinalDb skips Transient fields, so a message read back from the database always starts with
	 * isTranslating at 0.
	 */
	@Transient
	private int isTranslating = 0; // 是否正在翻译，不存库
	/**
	 * Defaults to an empty string and, unlike isTranslating, is persisted.
	 */
	private String translateContent = ""; // 翻译结果

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	/**
	 * Assigning msgId changes hashCode and equality; see the equals rules below.
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getCornerId() {
		return cornerId;
	}

	public void setCornerId(String cornerId) {
		this.cornerId = cornerId;
	}

	public String getCornerTitle() {
		return cornerTitle;
	}

	public void setCornerTitle(String cornerTitle) {
		this.cornerTitle = cornerTitle;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String getMsgImageUrl() {
		return msgImageUrl;
	}

	public void setMsgImageUrl(String msgImageUrl) {
		this.msgImageUrl = msgImageUrl;
	}

	public String getMsgVideoUrl() {
		return msgVideoUrl;
	}

	public void setMsgVideoUrl(String msgVideoUrl) {
		this.msgVideoUrl = msgVideoUrl;
	}

	public long getPlayLength() {
		return playLength;
	}

	public void setPlayLength(long playLength) {
		this.playLength = playLength;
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

	public String getSenderHeadImgUrl() {
		return senderHeadImgUrl;
	}

	public void setSenderHeadImgUrl(String senderHeadImgUrl) {
		this.senderHeadImgUrl = senderHeadImgUrl;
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

	public int getIsSendSuccess() {
		return isSendSuccess;
	}

	public void setIsSendSuccess(int isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}

	public int getIsTimeVisiable() {
		return isTimeVisiable;
	}

	public void setIsTimeVisiable(int isTimeVisiable) {
		this.isTimeVisiable = isTimeVisiable;
	}

	public int getIsClicked() {
		return isClicked;
	}

	public void setIsClicked(int isClicked) {
		this.isClicked = isClicked;
	}

	public int getVoice_ani_status() {
		return voice_ani_status;
	}

	public void setVoice_ani_status(int voice_ani_status) {
		this.voice_ani_status = voice_ani_status;
	}

	public int getIsTranslating() {
		return isTranslating;
	}

	public void setIsTranslating(int isTranslating) {
		this.isTranslating = isTranslating;
	}

	public String getTranslateContent() {
		return translateContent;
	}

	public void setTranslateContent(String translateContent) {
		this.translateContent = translateContent;
	}

	/**
	 * 同一个对象，或 msgId 都不为空且相同时相等；还没有 msgId 的消息（正在发送）只等于它自己。
	 */
	@Override
	public int hashCode() {
		// Example: msgId "7" on two instances gives identical hashes; a null msgId falls back to
		// System.identityHashCode, which gives each object its own identity hash.
		return msgId == null ? System.identityHashCode(this) : msgId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass rather than using instanceof keeps subclasses from equaling this
		// class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		EnglishCornerMsgEntity02 other = (EnglishCornerMsgEntity02) obj;
		// Returns false whenever this msgId is null, so two pending messages with the same text
		// never merge in a list or set.
		return msgId != null && msgId.equals(other.msgId);
	}

}
