/*
 * A fastjson bean that maps each field to the JSON key named in its @JSONField annotation. Every
 * scalar value is kept as a String, so callers have to parse numbers and flags themselves. tag
 * decodes into a list of strings and goods into ShopGoodsBean objects. CreateShopInfoBean and
 * SearchShopInfoBean extend this class without adding fields.
 */
package com.jaldaren.feibao.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One shop as the shop replies carry it (list rows, detail, create, import, edit). star and
 * distance are numeric strings; status "1" closed, "2" open, other under review; isCollect and
 * isStar are "1" for yes.
 */
public class ImportShopInfoBean {
	@JSONField(name = "id")
	private String id;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "image")
	private String image;

	@JSONField(name = "phone")
	private String phone;

	@JSONField(name = "content")
	private String content;

	@JSONField(name = "address")
	private String address;

	@JSONField(name = "address_baidu")
	private String address_baidu;

	/**
	 * Latitude and longitude arrive as text. A caller needing numbers has to parse them, for
	 * example Double.parseDouble("31.23"). A null or non-numeric value throws there, not during
	 * decoding.
	 */
	@JSONField(name = "lat")
	private String lat;

	@JSONField(name = "lng")
	private String lng;

	@JSONField(name = "star")
	private String star;

	@JSONField(name = "status")
	private String status;

	@JSONField(name = "distance")
	private String distance;

	@JSONField(name = "isCollect")
	private String isCollect;

	@JSONField(name = "isStar")
	private String isStar;

	@JSONField(name = "storetoken")
	private String storetoken;

	/**
	 * "tag" is a JSON array of strings. If the key is missing, the field stays null rather than an
	 * empty list.
	 */
	@JSONField(name = "tag")
	private List<String> tag;

	@JSONField(name = "goods")
	private List<ShopGoodsBean> goods;

	/**
	 * The public getters and setters let fastjson read and write these private fields when
	 * decoding and encoding.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsStar() {
		return isStar;
	}

	public void setIsStar(String isStar) {
		this.isStar = isStar;
	}

	public String getStoretoken() {
		return storetoken;
	}

	public void setStoretoken(String storetoken) {
		this.storetoken = storetoken;
	}

	public List<String> getTag() {
		return tag;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}

	public List<ShopGoodsBean> getGoods() {
		return goods;
	}

	public void setGoods(List<ShopGoodsBean> goods) {
		this.goods = goods;
	}
}
