package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One published image, sent as an element of PublishPostBean.images: the full image url and its
 * thumbnail, each a view url with "?location=" appended.
 */
public class PublishImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "url")
	private String url;
	@JSONField(name = "thumbUrl")
	private String thumbUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

}
