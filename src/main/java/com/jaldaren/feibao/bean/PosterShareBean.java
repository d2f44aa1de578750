/*
 * Wraps a share response: fastjson parses the info object into a PosterShare, alongside whatever
 * BaseBean declares.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PosterShareBean extends BaseBean {
	private static final long serialVersionUID = 5031435506491332744L;
	@JSONField(name = "info")
	private PosterShare info;

	public PosterShare getInfo() {
		return info;
	}

	public void setInfo(PosterShare info) {
		this.info = info;
	}

}
