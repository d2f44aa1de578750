/*
 * Carries the images list of a post, which fastjson maps to and from JSON under the images key.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PublishPostBean {

	@JSONField(name = "images")
	List<PublishImageBean> images;

	public List<PublishImageBean> getImages() {
		return images;
	}

	public void setImages(List<PublishImageBean> images) {
		this.images = images;
	}

}
