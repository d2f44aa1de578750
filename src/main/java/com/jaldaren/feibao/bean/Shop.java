/*
 * Row type for one table of the xUtils ORM, built from a server reply and read back on later
 * screens. Nested data is flattened to text: goods and tag hold JSON arrays that must be parsed
 * back into lists, so editing either one means rewriting the whole string.
 */
package com.jaldaren.feibao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The user's own shop, copied from the server's reply and looked up by storeid. Every value is
 * kept as a string; lat and lng are parsed where they are used.
 */
@Table
public class Shop implements Serializable {

	/**
	 * Fixed version for Java serialization of instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Local row key, separate from the server's storeid.
	 */
	@Id
	private int id;
	/**
	 * The server's id of the shop, as text.
	 */
	@Column(column = "storeid")
	private String storeid;
	@Column(column = "name")
	private String name;
	@Column(column = "image")
	private String image;
	/**
	 * Token served with the shop, stored as text beside storeid.
	 */
	@Column(column = "storetoken")
	private String storetoken;
	@Column(column = "phone")
	private String phone;
	@Column(column = "content")
	private String content;
	@Column(column = "address")
	private String address;
	/**
	 * A second address text beside address; neither is parsed.
	 */
	@Column(column = "address_baidu")
	private String address_baidu;
	/**
	 * Latitude as text; Double.parseDouble throws on an empty or null value.
	 */
	@Column(column = "lat")
	private String lat;
	/**
	 * Longitude, with the same form and parsing rule as lat.
	 */
	@Column(column = "lng")
	private String lng;
	/**
	 * Rating as text, parsed with Float.parseFloat like the collected-store star.
	 */
	@Column(column = "star")
	private String star;
	/**
	 * Collect flag as text.
	 */
	@Column(column = "isCollect")
	private String isCollect;
	/**
	 * Shop status as text, unlike the int status of BaseBean.
	 */
	@Column(column = "status")
	private String status;
	/**
	 * Distance as text, kept as served.
	 */
	@Column(column = "distance")
	private String distance;
	/**
	 * The goods as a JSON array of ShopGoodsBean.
	 */
	@Column(column = "goods")
	private String goods;
	/**
	 * The tags as a JSON array of strings.
	 */
	@Column(column = "tag")
	private String tag;
	/**
	 * The shop's pattern password, never served; kept from what the user entered.
	 */
	@Column(column = "pwd")
	private String pwd;

	/**
	 * Zero on a new instance until set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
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

	public String getStoretoken() {
		return storetoken;
	}

	public void setStoretoken(String storetoken) {
		this.storetoken = storetoken;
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

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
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

	/**
	 * Returns raw JSON text; parse it to get the goods.
	 */
	public String getGoods() {
		return goods;
	}

	/**
	 * Expects a whole JSON array string; the text is stored as given.
	 */
	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Takes the whole tag array as one JSON string.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
