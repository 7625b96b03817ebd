/*
 * Getter and setter holder for the logged-in user's profile, filled by field name both from the
 * server reply and from the single stored row. Every field except id is a string, flags and
 * numeric ids included, so they are compared as text.
 */
package com.weltaren.android.utt.bean;

/**
 * 当前登录用户的信息:登录/注册时由服务器返回(fastjson解析),
 * 保存在BaseApplication.mDb中(只存一条),由BaseApplication.getRegBean()读出
 */
public class RegBean {

	/**
	 * 0 until the row is saved, as on the empty RegBean returned when nobody is logged in.
	 */
	private int id;// 本地数据库主键
	/**
	 * Also names the per-user database file (utt_<userId>.db) in BaseApplication.getmDbInfor; null
	 * or empty selects the guest file.
	 */
	private String userId;// 用户id
	private String mobile;// 手机号
	private String password;// 密码(登录时存入,用于自动登录)
	private String name;// 昵称
	private String headImgUrl;// 头像地址
	/**
	 * Text, so compare with "1" or "2" rather than numbers.
	 */
	private String sexId;// 性别 1男 2女
	private String signature;// 个性签名
	/**
	 * Matches AreaBean.my_id, not AreaBean's local id.
	 */
	private String areaId;// 地区id(AreaBean.my_id)
	private String areaName;// 地区名称
	private String classesId;// 班级id
	private String classesName;// 班级名称
	private String classesLevel;// 班级级别id
	/**
	 * This flag and the next two are compared with "Y"; on the empty RegBean they are null and
	 * equal neither value.
	 */
	private String isAuth;// 是否已认证 Y/N
	private String isAnonymous;// 是否匿名用户 Y/N
	private String isEnable;// UTT助手是否可用 Y/N
	private String ttCode;// 邀请码
	/**
	 * A number held as text; parse it before doing arithmetic.
	 */
	private String loginDay;// 连续登录天数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getSexId() {
		return sexId;
	}

	public void setSexId(String sexId) {
		this.sexId = sexId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getClassesId() {
		return classesId;
	}

	public void setClassesId(String classesId) {
		this.classesId = classesId;
	}

	public String getClassesName() {
		return classesName;
	}

	public void setClassesName(String classesName) {
		this.classesName = classesName;
	}

	public String getClassesLevel() {
		return classesLevel;
	}

	public void setClassesLevel(String classesLevel) {
		this.classesLevel = classesLevel;
	}

	public String getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(String isAuth) {
		this.isAuth = isAuth;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public String getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(String isEnable) {
		this.isEnable = isEnable;
	}

	public String getTtCode() {
		return ttCode;
	}

	public void setTtCode(String ttCode) {
		this.ttCode = ttCode;
	}

	public String getLoginDay() {
		return loginDay;
	}

	public void setLoginDay(String loginDay) {
		this.loginDay = loginDay;
	}

}
