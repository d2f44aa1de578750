/*
 * Wraps a response whose info object fastjson parses into a PreExchange, alongside whatever
 * BaseBean declares.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PreExchangeBean extends BaseBean {

	private static final long serialVersionUID = -5721618486278763748L;

	@JSONField(name = "info")
	private PreExchange info;

	public PreExchange getInfo() {
		return info;
	}

	public void setInfo(PreExchange info) {
		this.info = info;
	}

}
