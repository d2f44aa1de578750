package com.jaldaren.feibao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The last hot gallery shown, kept in one row.
 */
@Table
public class HotCahe implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private int id;
	/**
	 * The hot list as a JSON array of DiscoverHot.
	 */
	@Column(column = "discoverHot")
	private String discoverHot;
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

	public String getDiscoverHot() {
		return discoverHot;
	}

	public void setDiscoverHot(String discoverHot) {
		this.discoverHot = discoverHot;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
