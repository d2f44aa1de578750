package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Common part of every response: status (1 means success; callers branch on the other codes) and
 * message. Envelopes extend this and add their payload under "info".
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "status")
	private int status;
	@JSONField(name = "message")
	private String message;

	public BaseBean() {
		super();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
