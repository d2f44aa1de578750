/*
 * Response wrapper whose "info" key holds a list of DiscoverMyselfEntity records; the one-argument
 * constructor lets code build it with a list already in hand.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DiscoverMyselfBean extends BaseBean {
	@JSONField(name = "info")
	private List<DiscoverMyselfEntity> info;

	public DiscoverMyselfBean() {
		super();
	}

	public DiscoverMyselfBean(List<DiscoverMyselfEntity> info) {
		super();
		this.info = info;
	}

	public List<DiscoverMyselfEntity> getInfo() {
		return info;
	}

	public void setInfo(List<DiscoverMyselfEntity> info) {
		this.info = info;
	}

}
