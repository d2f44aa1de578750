/*
 * Wraps a poster search response: fastjson parses the info array into a list of PosterSearch and
 * selectTime into a string, alongside whatever BaseBean declares.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PosterSearchBean extends BaseBean {

	@JSONField(name = "info")
	private List<PosterSearch> info;

	@JSONField(name = "selectTime")
	private String selectTime;

	public PosterSearchBean() {
		super();
	}

	/**
	 * Leaves selectTime null; only the setter fills it.
	 */
	public PosterSearchBean(List<PosterSearch> info) {
		super();
		this.info = info;
	}

	public List<PosterSearch> getInfo() {
		return info;
	}

	public void setInfo(List<PosterSearch> info) {
		this.info = info;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

}
