/*
 * Plain record that fastjson fills from an exchange list reply through its setters; every field
 * but status stays a string, so points and money need parsing before any sum.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One exchange record (points for phone credit).
 */
public class BillListItem implements Serializable {

	/**
	 * Kept fixed so Java serialization accepts instances written before a compatible change.
	 */
	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	private String id;
	@JSONField(name = "phone")
	private String phone;
	/**
	 * Points spent, as text.
	 */
	@JSONField(name = "integral")
	private String integral;
	/**
	 * Credit received, as text, not parsed here.
	 */
	@JSONField(name = "money")
	private String money;
	/**
	 * Seconds since the epoch, written as digits.
	 */
	@JSONField(name = "time")
	private String time;
	/**
	 * 1 credited, 0 in progress, anything else failed.
	 */
	@JSONField(name = "status")
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * An absent status key in the JSON leaves the int at 0, which reads as in progress.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
