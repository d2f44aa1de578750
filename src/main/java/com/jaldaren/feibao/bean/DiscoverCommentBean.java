/*
 * Response wrapper carrying one DiscoverCommentEntity under "info"; it can be built empty for
 * fastjson or prefilled through the one-argument constructor.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DiscoverCommentBean extends BaseBean {
	@JSONField(name = "info")
	private DiscoverCommentEntity info;

	public DiscoverCommentBean() {
	}

	public DiscoverCommentEntity getInfo() {
		return info;
	}

	public void setInfo(DiscoverCommentEntity info) {
		this.info = info;
	}

	public DiscoverCommentBean(DiscoverCommentEntity info) {
		this.info = info;
	}
	

}
