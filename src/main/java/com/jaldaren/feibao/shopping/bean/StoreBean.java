/*
 * Response wrapper whose info key fastjson turns into one AllStoreInfoBean holding the three
 * grouped store lists.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaldaren.feibao.bean.BaseBean;

public class StoreBean extends BaseBean {
	
	@JSONField(name = "info")
	private AllStoreInfoBean info;

	public AllStoreInfoBean getInfo() {
		return info;
	}

	public void setInfo(AllStoreInfoBean info) {
		this.info = info;
	}
	
}
