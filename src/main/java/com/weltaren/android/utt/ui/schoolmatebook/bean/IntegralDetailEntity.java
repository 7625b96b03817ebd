/*
 * Plain holder for one score-history record. All three fields are raw strings, and the list
 * adapter does the formatting: the millisecond text becomes a date, and positive scores get a plus
 * sign.
 */
package com.weltaren.android.utt.ui.schoolmatebook.bean;

/**
 * 积分（U币）明细中的一条记录，由 appOper_query.do 返回的 rulesList 读入。
 */
public class IntegralDetailEntity {

	private String remark; // 得分或花费的缘由（规则说明）
	private String score; // 本条的积分变化
	private String createTime; // 发生时间，毫秒数的字符串

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
