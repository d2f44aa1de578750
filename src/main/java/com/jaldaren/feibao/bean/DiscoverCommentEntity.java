/*
 * Holds one page of comments: the DiscoverCommentData list under "data" plus "total" and
 * "isIncrement", both kept as raw strings. Fastjson fills it through the no-argument constructor
 * and setters, while the three-argument constructor lets code build it directly. Absent keys leave
 * their fields null.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DiscoverCommentEntity implements Serializable {
	@JSONField(name = "data")
	private List<DiscoverCommentData> data;
	@JSONField(name = "total")
	private String total;
	@JSONField(name = "isIncrement")
	private String isIncrement;

	public List<DiscoverCommentData> getData() {
		return data;
	}

	public void setData(List<DiscoverCommentData> data) {
		this.data = data;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getIsIncrement() {
		return isIncrement;
	}

	public void setIsIncrement(String isIncrement) {
		this.isIncrement = isIncrement;
	}

	@Override
	public String toString() {
		return "DiscoverCommentEntity [data=" + data + ", total=" + total + ", isIncrement=" + isIncrement + "]";
	}

	public DiscoverCommentEntity() {
		super();
	}

	public DiscoverCommentEntity(List<DiscoverCommentData> data, String total, String isIncrement) {
		super();
		this.data = data;
		this.total = total;
		this.isIncrement = isIncrement;
	}

}
