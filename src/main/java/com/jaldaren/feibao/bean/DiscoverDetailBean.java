/*
 * Response wrapper whose "info" key holds one DiscoverDetailData record, read through the
 * annotated field.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DiscoverDetailBean extends BaseBean {
	@JSONField(name = "info")
	private DiscoverDetailData info;

	public DiscoverDetailData getInfo() {
		return info;
	}

	public void setInfo(DiscoverDetailData info) {
		this.info = info;
	}

}
