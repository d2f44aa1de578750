package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One image of a poster detail ("images" of PosterDetailEntity).
 */
public class PosterImages implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "image")
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
