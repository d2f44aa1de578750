/*
 * Maps only "praiseNum" of a search hit; fastjson skips every other key of the reply for this
 * type.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One discover post of a search result.
 */
public class DiscoverSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Praise count kept as text.
	 */
	@JSONField(name = "praiseNum")
	private String praiseNum;

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

}
