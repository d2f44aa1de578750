/*
 * Response wrapper whose "info" key holds a MyCollectionDataBean, which in turn carries the list
 * under "data".
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MyCollectionBean extends BaseBean{

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "info")
	private MyCollectionDataBean info;

	public MyCollectionDataBean getInfo() {
		return info;
	}

	public void setInfo(MyCollectionDataBean info) {
		this.info = info;
	}
}
