/*
 * Wraps a user response: fastjson parses the info object into a User, alongside whatever BaseBean
 * declares.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserBean extends BaseBean {
	public UserBean() {
		super();
	}
	private static final long serialVersionUID = -651656683179616156L;
	@JSONField(name = "info")
	private User info;

	public User getInfo() {
		return info;
	}

	public void setInfo(User info) {
		this.info = info;
	}
	
	
}
