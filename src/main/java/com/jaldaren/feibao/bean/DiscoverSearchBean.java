/*
 * Response wrapper with a list of DiscoverSearch entries; the field has no JSONField annotation,
 * so fastjson maps it by the property name "info" taken from its accessors.
 */
package com.jaldaren.feibao.bean;

import java.util.List;

/**
 * 发现搜索
 */
public class DiscoverSearchBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private List<DiscoverSearch> info;

	public DiscoverSearchBean() {
		super();
	}

	public DiscoverSearchBean(List<DiscoverSearch> info) {
		super();
		this.info = info;
	}

	public List<DiscoverSearch> getInfo() {
		return info;
	}

	public void setInfo(List<DiscoverSearch> info) {
		this.info = info;
	}

	

}
