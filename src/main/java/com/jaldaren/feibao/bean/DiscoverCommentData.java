package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One comment of a discover post. id is the paging id of the next request.
 */
public class DiscoverCommentData implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	private String id;
	@JSONField(name = "name")
	private String name;
	@JSONField(name = "head")
	private String head;
	/**
	 * Base64-encoded text.
	 */
	@JSONField(name = "content")
	private String content;
	/**
	 * Seconds since the epoch, written as digits.
	 */
	@JSONField(name = "time")
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
