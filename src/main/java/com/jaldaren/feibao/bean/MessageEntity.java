/*
 * Plain record that fastjson fills from a message list reply; id and time stay text, and isRead is
 * an int.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One message of the message list.
 */
public class MessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Message id as text, as served.
	 */
	@JSONField(name = "id")
	private String id;
	/**
	 * Plain text field; this class applies no decoding.
	 */
	@JSONField(name = "content")
	private String content;
	/**
	 * Seconds since the epoch, written as digits.
	 */
	@JSONField(name = "addTime")
	private String addTime;
	/**
	 * 0 means unread.
	 */
	@JSONField(name = "isRead")
	private int isRead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * A missing isRead key leaves 0, so such a message shows as unread.
	 */
	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

}
