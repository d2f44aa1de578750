/*
 * Holds a list of City records under "data" together with a numeric "nowUpdateTime" value from the
 * same JSON object.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CityEntity {
	private static final long serialVersionUID = 7933175759281326697L;
	@JSONField(name = "nowUpdateTime")
	private long nowUpdateTime;
	@JSONField(name = "data")
	private List<City> data;

	public long getNowUpdateTime() {
		return nowUpdateTime;
	}

	public void setNowUpdateTime(long nowUpdateTime) {
		this.nowUpdateTime = nowUpdateTime;
	}

	public List<City> getData() {
		return data;
	}

	public void setData(List<City> data) {
		this.data = data;
	}

}
