/*
 * Response wrapper whose info key maps to a list of ShopGoodsBean items, read and written by
 * fastjson alongside the BaseBean fields.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaldaren.feibao.bean.BaseBean;

import java.util.List;

public class StoreProBean extends BaseBean {
	
	@JSONField(name = "info")
	private List<ShopGoodsBean> info;

	public List<ShopGoodsBean> getInfo() {
		return info;
	}

	public void setInfo(List<ShopGoodsBean> info) {
		this.info = info;
	}
	
}
