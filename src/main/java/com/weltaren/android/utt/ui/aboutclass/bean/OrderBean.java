/*
 * Serializable carrier for one new order's payment details: the order ids, the Alipay merchant
 * parameters and the amount arrive together from the server. They then travel between the
 * ordering, teacher-choice and push pages. isFree marks orders that skip payment.
 */
package com.weltaren.android.utt.ui.aboutclass.bean;

import java.io.Serializable;

/**
 * 下单后服务器返回的支付信息（订单、支付宝商户参数、金额），
 * 在下单、选老师和推送的 Intent 之间传递，所以是 Serializable。
 */
public class OrderBean implements Serializable {

	/**
	 * An explicit id keeps serialization from depending on the default one, which changes with any
	 * edit to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String userid; // 下单用户
	private int orderid; // 订单 id
	private String orderNo; // 订单号，也是支付宝的 out_trade_no
	private String partner; // 支付宝合作者 id
	private String seller; // 支付宝收款账号
	private String privateKey; // 商户 RSA 私钥
	private String subject; // 商品名称
	private String body; // 商品详情
	/**
	 * An int, so a missing amount reads as 0.
	 */
	private int price; // 金额
	private String isFree; // "Y" 表示免费，不必付款

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * 不是 boolean：返回 "Y" 或 "N"。
	 */
	public String isFree() {
		return isFree;
	}

	/**
	 * Takes the same "Y"/"N" text that isFree returns.
	 */
	public void setFree(String isFree) {
		this.isFree = isFree;
	}

}
