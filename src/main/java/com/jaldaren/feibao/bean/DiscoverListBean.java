/*
 * Response wrapper for a page of DiscoverList entries under "info", plus paging values minId and
 * page, a selectTime string and an int range, all read from the same top-level object.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DiscoverListBean extends BaseBean {

	private static final long serialVersionUID = -4616755349487068646L;

	@JSONField(name = "info")
	private List<DiscoverList> info;
	/**
	 * Primitive ints read 0 when their keys are absent, so a real 0 cannot be told apart from a
	 * missing value.
	 */
	@JSONField(name = "minId")
	private int minId;
	@JSONField(name = "page")
	private int page;
	@JSONField(name = "selectTime")
	private String selectTime;
	@JSONField(name = "range")
	private int range;

	public List<DiscoverList> getInfo() {
		return info;
	}

	public void setInfo(List<DiscoverList> info) {
		this.info = info;
	}

	public int getMinId() {
		return minId;
	}

	public void setMinId(int minId) {
		this.minId = minId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}
}
