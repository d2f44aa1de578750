package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DiscoverHotBean extends BaseBean {
	/**
	 * Hot entries from "info". The list is null rather than empty when the key is missing.
	 */
	@JSONField(name = "info")
	private List<DiscoverHot> info;

	public List<DiscoverHot> getInfo() {
		return info;
	}

	public void setInfo(List<DiscoverHot> info) {
		this.info = info;
	}

}
