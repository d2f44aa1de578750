/*
 * The goods row sent with a post. It uses the same four JSON keys as ShopGoodsBean but has no
 * Parcelable support. price stays a String, so it is sent exactly as entered. Serializable lets it
 * travel in Intent extras or Bundles.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One goods row as sent inside PostProductInfoBean's "introduction" list.
 */
public class PostProductBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "price")
	private String price;

	@JSONField(name = "image")
	private String image;

	@JSONField(name = "content")
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
