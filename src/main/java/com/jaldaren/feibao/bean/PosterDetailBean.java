/*
 * Wraps a poster detail response: fastjson parses the info object into a PosterDetailEntity,
 * alongside whatever BaseBean declares.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PosterDetailBean extends BaseBean {
	@JSONField(name = "info")
	private PosterDetailEntity info;

	public PosterDetailEntity getInfo() {
		return info;
	}

	public void setInfo(PosterDetailEntity info) {
		this.info = info;
	}

	public PosterDetailBean(PosterDetailEntity info) {
		super();
		this.info = info;
	}

	/**
	 * The no-argument constructor lets fastjson create the bean before it sets info.
	 */
	public PosterDetailBean() {
		super();
	}

	@Override
	public String toString() {
		return "PosterDetailBean [info=" + info + "]";
	}

}
