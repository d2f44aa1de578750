/*
 * Row type for the draft table, mapped by the xUtils ORM through the annotated fields. The place
 * is kept twice: lat and lng as doubles, and address and address_baidu as text.
 */
package com.jaldaren.feibao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A discover post saved locally until it is uploaded. status: 0 saved, 1 queued (create the image
 * objects first), 2 queued again (upload only), 3 image upload failed, 4 images uploaded. The
 * images are rows of upload_image pointing here through discovery_id; imageList only carries them
 * in memory and is not a column.
 */
@Table
public class DiscoveryCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key that upload_image rows copy into discovery_id, so the draft row must exist before its
	 * image rows point at it.
	 */
	@Id
	private int id;
	/**
	 * A new instance starts at 0, the saved state, until a caller sets it.
	 */
	@Column(column = "status")
	private int status;
	@Column(column = "content")
	private String content;
	/**
	 * A single image text column, apart from the upload_image rows.
	 */
	@Column(column = "image")
	private String image;
	/**
	 * Doubles here, while City and Shop keep their coordinates as strings.
	 */
	@Column(column = "lat")
	private double lat;
	@Column(column = "lng")
	private double lng;
	/**
	 * Province id as text but city id as int, matching City's own types.
	 */
	@Column(column = "province_id")
	private String provinceId;
	@Column(column = "city_id")
	private int cityId;
	@Column(column = "address")
	private String address;
	/**
	 * A second address column beside address; both are plain text.
	 */
	@Column(column = "address_baidu")
	private String address_baidu;
	/**
	 * Stored as a Date column by the ORM; null until set.
	 */
	@Column(column = "add_time")
	private Date addTime;

	/**
	 * Null until setImageList is called.
	 */
	private List<UploadImageBean> imageList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_baidu() {
		return address_baidu;
	}

	public void setAddress_baidu(String address_baidu) {
		this.address_baidu = address_baidu;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public List<UploadImageBean> getImageList() {
		return imageList;
	}

	public void setImageList(List<UploadImageBean> imageList) {
		this.imageList = imageList;
	}

}
