/*
 * Envelope whose "info" is a bare int, not an object; a reply without it reads as 0 unread.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageNumBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The number of unread messages.
	 */
	@JSONField(name = "info")
	private int info;

	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}

}
