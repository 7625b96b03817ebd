/*
 * Holds one consumption record: a numeric id, the month it falls in and the amount spent, with
 * month and amount both kept as text behind plain getters and setters.
 */
package com.weltaren.android.utt.ui.schoolmatebook.bean;

/**
 * 消费记录实体类
 */
public class ConsumptionEntity {
	private int id;//编号
    private  String useMonth;//月份
    private  String payUB;//消费金额
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUseMonth() {
		return useMonth;
	}
	public void setUseMonth(String useMonth) {
		this.useMonth = useMonth;
	}
	public String getPayUB() {
		return payUB;
	}
	public void setPayUB(String payUB) {
		this.payUB = payUB;
	}
    
    
}
