/*
 * Response wrapper carrying one PosterEntity under "info" alongside two top-level strings,
 * "integral" and "selectTime", all read from the same object.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PosterBean extends BaseBean {
	/**
	 * Kept as a raw String, so code that needs a number must parse it and handle null when the key
	 * is missing.
	 */
	@JSONField(name = "integral")
	private String integral;

	@JSONField(name = "selectTime")
	private String selectTime;

	@JSONField(name = "info")
	private PosterEntity info;

	public PosterEntity getInfo() {
		return info;
	}

	public void setInfo(PosterEntity info) {
		this.info = info;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

}
