package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One collected store. id is the paging id, tid the store id.
 */
public class MyCollectionInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	private String id;
	@JSONField(name = "tid")
	private String tid;
	@JSONField(name = "name")
	private String name;
	@JSONField(name = "image")
	private String image;
	/**
	 * A number, parsed with Float.parseFloat.
	 */
	@JSONField(name = "star")
	private String star;
	/**
	 * Metres as a number string; null or empty shows as "<50m".
	 */
	@JSONField(name = "distance")
	private String distance;
	@JSONField(name = "tag")
	private List<String> tag;
	/**
	 * "1" when the store is open.
	 */
	@JSONField(name = "status")
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<String> getTag() {
		return tag;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
