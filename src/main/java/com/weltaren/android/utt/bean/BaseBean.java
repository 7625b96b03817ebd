/*
 * Holds one server reply before its payload is read. Callers check code first, then parse data,
 * which stays a raw JSON string, into their own bean. code and totalScore are strings while score
 * is an int, so a missing score reads as 0.
 */
package com.weltaren.android.utt.bean;

/**
 * 服务器返回的统一结果(由fastjson解析)
 * code:"1"为成功,100/101为登录失效;message:提示信息;data:业务数据(JSON字符串);
 * score:本次操作获得的积分;totalScore:操作前的总积分;sessionId:发送验证码时返回的会话id
 */
public class BaseBean {

	private String code;
	private String message;
	private String data;
	private int score;
	private String totalScore;
	private String sessionId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		// sessionId is left out of this string form.
		return "BaseBean [code=" + code + ", message=" + message + ", data=" + data + ", score=" + score
				+ ", totalScore=" + totalScore + "]";
	}
}
