/*
 * One element of branchCustomer; the number is kept as text, so leading zeros and symbols survive.
 */
package com.jaldaren.feibao.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One phone number of the contact list.
 */
public class PhoneBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "phone")
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
