/*
 * Stores poster data as one database row through xUtils annotations. The row holds both poster
 * groups and the integral value as plain text columns, plus three spare text columns and a
 * last-update time, keyed by an integer id. It implements Serializable, and the fixed
 * serialVersionUID keeps serialized objects readable after the field set changes.
 */
package com.jaldaren.feibao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table
public class PosterCache implements Serializable {

	private static final long serialVersionUID = -5040432449220934742L;

	@Id
	private int id;

	/**
	 * Held as one String, while PosterEntity keeps the same data as lists, so any list must be
	 * turned into text before it is cached here and parsed back after it is read.
	 */
	@Column(column = "publicPosters")
	private String publicPosters;
	@Column(column = "bussinessPosters")
	private String bussinessPosters;
	@Column(column = "integral")
	private String integral;
	@Column(column = "field1")
	private String field1;
	@Column(column = "field2")
	private String field2;
	@Column(column = "field3")
	private String field3;
	/**
	 * Stored as text, so any ordering or comparison of update times depends on the format that
	 * callers write.
	 */
	@Column(column = "lastUpdateTime")
	private String lastUpdateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPublicPosters() {
		return publicPosters;
	}

	public void setPublicPosters(String publicPosters) {
		this.publicPosters = publicPosters;

	}

	public String getBussinessPosters() {
		return bussinessPosters;
	}

	public void setBussinessPosters(String bussinessPosters) {
		this.bussinessPosters = bussinessPosters;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
