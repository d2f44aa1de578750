package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One city of the list served by City/allCityList and kept in the City table, which is looked up
 * by name. lat and lng stay strings, as they are sent on unchanged.
 */
@Table
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	@Id
	private int id;
	@JSONField(name = "name")
	@Column(column = "name")
	private String name;
	@JSONField(name = "cityId")
	@Column(column = "cityId")
	private int cityId;
	@JSONField(name = "provinceId")
	@Column(column = "provinceId")
	private String provinceId;
	@JSONField(name = "lat")
	@Column(column = "lat")
	private String lat;
	@JSONField(name = "lng")
	@Column(column = "lng")
	private String lng;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
