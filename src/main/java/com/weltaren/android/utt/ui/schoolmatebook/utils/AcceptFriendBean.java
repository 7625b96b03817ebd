/*
 * Plain holder for one pending friend notice. It holds the notice's own id, used for deletion once
 * the notice is handled, a text type code, and the other person's id, name and avatar. Values are
 * kept as received without checks, so a type other than "1" or "2" is stored as given.
 */
package com.weltaren.android.utt.ui.schoolmatebook.utils;

/**
 * 一条待处理的好友消息，由 friend_processingFriendMsgList.do 的列表读入；处理后按 processId 删除。
 */
public class AcceptFriendBean {

	private String processId; // 这条消息的 id
	private String processType; // "1" 对方同意了我的请求，"2" 对方接受我为好友
	private String senderId; // 对方的 userId
	private String name; // 对方名字
	private String headImgUrl; // 对方头像

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

}
