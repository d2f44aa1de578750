/*
 * Plain holder for a list of PostProductBean entries that fastjson reads from and writes to the
 * JSON key introduction; it extends no base class.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PostProductInfoBean {
	@JSONField(name = "introduction")
	private List<PostProductBean> introduction;

	public List<PostProductBean> getIntroduction() {
		return introduction;
	}

	public void setIntroduction(List<PostProductBean> introduction) {
		this.introduction = introduction;
	}
}
