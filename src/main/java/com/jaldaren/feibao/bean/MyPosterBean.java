/*
 * Response wrapper whose "info" key holds a list of MyPosterInfoBean entries, null when the key is
 * absent.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MyPosterBean extends BaseBean{
	
	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "info")
	private List<MyPosterInfoBean> info;

	public List<MyPosterInfoBean> getInfo() {
		return info;
	}

	public void setInfo(List<MyPosterInfoBean> info) {
		this.info = info;
	}
}
