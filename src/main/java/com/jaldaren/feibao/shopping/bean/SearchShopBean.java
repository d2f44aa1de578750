/*
 * Shop search response: the BaseBean fields plus a list of SearchShopInfoBean results mapped from
 * the JSON key info, so one reply can carry many shops.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaldaren.feibao.bean.BaseBean;

import java.util.List;

/**
 * 搜索店铺类
 * 
 */
public class SearchShopBean extends BaseBean {
	private static final long serialVersionUID = -3283985308072219644L;

	@JSONField(name = "info")
	private List<SearchShopInfoBean> info;

	public List<SearchShopInfoBean> getInfo() {
		return info;
	}

	public void setInfo(List<SearchShopInfoBean> info) {
		this.info = info;
	}
	
}
