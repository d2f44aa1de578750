/*
 * Response wrapper for a shop import: fastjson maps the JSON key info to one ImportShopInfoBean,
 * which ImportCallback passes to ShopPasswordPopup.saveShop on status 1.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaldaren.feibao.bean.BaseBean;

public class ImportShopBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "info")
	private ImportShopInfoBean info;

	public ImportShopInfoBean getInfo() {
		return info;
	}

	public void setInfo(ImportShopInfoBean info) {
		this.info = info;
	}
	
}
