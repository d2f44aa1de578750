/*
 * Response wrapper whose "info" key holds one LenovoData object.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LenovoDataBean extends BaseBean {
	@JSONField(name = "info")
	private LenovoData info;

	public LenovoData getInfo() {
		return info;
	}
	

	public void setInfo(LenovoData info) {
		this.info = info;
	}


}
