/*
 * Response wrapper that adds an info payload of CreateShopInfoBean to the BaseBean fields;
 * fastjson fills it from the JSON key info.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaldaren.feibao.bean.BaseBean;

public class CreateShopBean extends  BaseBean {
	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "info")
	private CreateShopInfoBean info;

	public CreateShopInfoBean getInfo() {
		return info;
	}

	public void setInfo(CreateShopInfoBean info) {
		this.info = info;
	}
	
}
