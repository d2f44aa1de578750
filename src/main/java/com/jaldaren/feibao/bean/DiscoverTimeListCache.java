package com.jaldaren.feibao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The last newest-first discover list shown, kept in one row.
 */
@Table
public class DiscoverTimeListCache implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private int id;
	/**
	 * The list as a JSON array of DiscoverList.
	 */
	@Column(column = "discoverList")
	private String discoverList;
	/**
	 * Seconds since the epoch, written as digits.
	 */
	@Column(column = "lastUpdateTime")
	private String lastUpdateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDiscoverList() {
		return discoverList;
	}

	public void setDiscoverList(String discoverList) {
		this.discoverList = discoverList;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
