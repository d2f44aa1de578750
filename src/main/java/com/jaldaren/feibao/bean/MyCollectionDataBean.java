/*
 * Inner payload of MyCollectionBean: a list of MyCollectionInfoBean entries read from the "data"
 * key.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MyCollectionDataBean{
	
	@JSONField(name = "data")
	private List<MyCollectionInfoBean> data;

	public List<MyCollectionInfoBean> getData() {
		return data;
	}

	public void setData(List<MyCollectionInfoBean> data) {
		this.data = data;
	}
}
