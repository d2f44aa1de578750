/*
 * Response wrapper whose "info" key holds a list of MessageEntity records, null when the key is
 * absent.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageBean extends BaseBean {

	private static final long serialVersionUID = 3802128251055566001L;
	@JSONField(name = "info")
	private List<MessageEntity> info;

	public List<MessageEntity> getInfo() {
		return info;
	}

	public void setInfo(List<MessageEntity> info) {
		this.info = info;
	}

}
