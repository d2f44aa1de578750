/*
 * Payload of the contact-us reply, read by fastjson from the "info" object; it holds only the list
 * of branch phone entries.
 */
package com.jaldaren.feibao.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the contact-us reply: the branch customer-service numbers.
 */
public class ContactUsInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the reply has no branchCustomer key.
	 */
	@JSONField(name = "branchCustomer")
	private List<PhoneBean> branchCustomer;

	public List<PhoneBean> getBranchCustomer() {
		return branchCustomer;
	}

	public void setBranchCustomer(List<PhoneBean> branchCustomer) {
		this.branchCustomer = branchCustomer;
	}

}
