package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The shop's tags as sent in the "tag" field: {"tag":["..",".."]}.
 */
public class PostTagBean {
	@JSONField(name = "tag")
	private List<String> tag;

	public PostTagBean(List<String> tag) {
		this.tag = tag;
	}

	public List<String> getTag() {
		return tag;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}
}
