/*
 * Carries one person from a follow or fan list. Counts and flags are kept as the strings received,
 * so callers compare them as text, not numbers. Nothing is parsed or checked here.
 */
package com.weltaren.android.utt.ui.questionscircle.bean;

/**
 * 关注列表或粉丝列表中的一个人，由 attention_list.do 的列表读入。
 */
public class AttentionOrFansEntity {

	private String id; // 此人的 userId
	private String name;
	private String headImgUrl;
	private String signature; // 个性签名
	/**
	 * Shown as given, so any wording or number format comes straight from the server.
	 */
	private String attentionCount; // 显示在名字下的数量（文字）
	/**
	 * Null until set, and null equals neither "1" nor "0".
	 */
	private String isAttention; // "1" 我已关注此人，"0" 未关注
	private String state; // "1" 会员
	/**
	 * Kept as raw text so it can be sent back unchanged as the paging anchor.
	 */
	private String createTime; // 关注时间，分页时作为 loadTime 发回

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
