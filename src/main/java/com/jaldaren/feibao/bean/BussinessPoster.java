package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One poster of the poster lists (publicPosters / bussinessPosters), also cached as JSON in
 * PosterCache and passed in Intent extras. type "2" marks a business poster.
 */
public class BussinessPoster implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	private String id;
	@JSONField(name = "type")
	private String type;
	@JSONField(name = "image")
	private String image;
	/**
	 * 0 while the poster has not been exposed yet (shown as new), 1 after.
	 */
	@JSONField(name = "isExpose")
	private int isExpose;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIsExpose() {
		return isExpose;
	}

	public void setIsExpose(int isExpose) {
		this.isExpose = isExpose;
	}

}
