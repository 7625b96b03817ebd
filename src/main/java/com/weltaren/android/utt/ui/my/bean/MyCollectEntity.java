/*
 * Holds one saved chat message. Which of the text, image and voice fields carry a value depends on
 * msgType, and the rest may stay null. Every field except the check flag is written to the local
 * database, so an entity read back from storage always starts with isChecked false. The ordering
 * key createTime is plain text.
 */
package com.weltaren.android.utt.ui.my.bean;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 我收藏的一条聊天消息（文字、语音或图片），由 studentCollect 的列表读入或收藏时在本地生成，
 * 存入 FinalDb（主键 id 即服务器的收藏 id，按 createTime 排序）。
 */
public class MyCollectEntity {

	private String id; // 收藏记录 id，服务器给的
	private String createTime; // 收藏时间，毫秒数的字符串
	private String ownerId; // 消息发送者 id
	private String ownerName; // 消息发送者名字
	private String headImgUrl; // 发送者头像
	private String role; // 发送者角色："S" 学生，"T" 老师
	private String msgType; // "1" 文字，"2" 语音，"3" 图片
	private String msgText;
	private String msgImageUrl;
	private String msgVideoUrl; // 语音地址
	/**
	 * A newly built entity starts at 0, so an unset status reads as waiting for download.
	 */
	private int voiceStatus; // 语音文件状态：0 待下载，1 已在本地，2 下载失败
	/**
	 * FinalDb skips fields marked with this annotation, so a selection made in delete mode is
	 * never written and is lost once the list is reloaded from the database.
	 */
	@Transient
	private boolean isChecked; // 删除模式下是否选中，只在界面上用，不存库

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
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

	public int getVoiceStatus() {
		return voiceStatus;
	}

	public void setVoiceStatus(int voiceStatus) {
		this.voiceStatus = voiceStatus;
	}

	/**
	 * Pairs with setChecked below; the value only matters while the list is in delete mode.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
