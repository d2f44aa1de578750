/*
 * Response wrapper whose "info" key holds a single CityEntity, parsed by fastjson through the
 * annotated field.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CityBean extends BaseBean {
	private static final long serialVersionUID = 4815102690693663783L;
	@JSONField(name = "info")
	private CityEntity info;

	public CityEntity getInfo() {
		return info;
	}

	public void setInfo(CityEntity info) {
		this.info = info;
	}
}
