package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One image of a discover post (imagelist / images). For local drafts both fields hold the local
 * file path. Passed in Intent extras inside a list, so it is Serializable.
 */
public class DiscoveryImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "image")
	private String image;
	@JSONField(name = "thumbUrl")
	private String thumbUrl;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

}
