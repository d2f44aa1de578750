/*
 * Fastjson fills it through the setters; nothing here parses or checks the values.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Payload of the pre-exchange reply: the user's points and the exchange window. All strings.
 */
public class PreExchange implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Points balance as text.
	 */
	@JSONField(name = "integral")
	private String integral;
	/**
	 * Window start as served; its format is not checked here.
	 */
	@JSONField(name = "startTime")
	private String startTime;
	/**
	 * Window end, same form as startTime.
	 */
	@JSONField(name = "endTime")
	private String endTime;
	/**
	 * A string, unlike the int status of BaseBean; compare it as text.
	 */
	@JSONField(name = "status")
	private String status;

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
