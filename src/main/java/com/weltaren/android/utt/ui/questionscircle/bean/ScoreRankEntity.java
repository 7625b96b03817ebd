/*
 * Holds one leaderboard row. The same class serves both the daily board and the overall board.
 * Every value is text and is shown without conversion.
 */
package com.weltaren.android.utt.ui.questionscircle.bean;

/**
 * 积分排行榜的一行（今日榜或总榜），由排行接口的列表读入。
 */
public class ScoreRankEntity {

	private String id; // 此人的 userId
	private String name;
	private String headImgfilePath; // 头像地址
	private String rank; // 名次
	/**
	 * For example, "120" means two full medals, with 20 points toward a third.
	 */
	private String score; // 总积分（整数的文字），每 50 分一枚奖章
	/**
	 * Null on overall-board rows, so any shared row layout has to cope with a missing value.
	 */
	private String todayScore; // 今日积分，总榜没有此项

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

	public String getHeadImgfilePath() {
		return headImgfilePath;
	}

	public void setHeadImgfilePath(String headImgfilePath) {
		this.headImgfilePath = headImgfilePath;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTodayScore() {
		return todayScore;
	}

	public void setTodayScore(String todayScore) {
		this.todayScore = todayScore;
	}

}
