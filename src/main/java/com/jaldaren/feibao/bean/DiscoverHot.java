/*
 * Holds one list item parsed from JSON: an id, an image, the user id and user image, a picture
 * count, praise and tread numbers, and three flags. Every value, counts included, is kept as the
 * raw string from the JSON, so callers must parse numbers themselves and handle null when a key is
 * missing. Fastjson uses the no-argument constructor and setters; the ten-argument constructor
 * sets each of the ten fields in declaration order.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DiscoverHot implements Serializable {

	/**
	 * Each field carries its JSON key explicitly, so renaming a Java field does not change the key
	 * it is read from.
	 */
	@JSONField(name = "id")
	private String id;
	@JSONField(name = "image")
	private String image;
	@JSONField(name = "userid")
	private String userid;
	@JSONField(name = "userImage")
	private String userImage;
	/**
	 * Counts here are Strings: code that needs "3" as the number 3 must parse it, and a missing
	 * key leaves null rather than 0.
	 */
	@JSONField(name = "pictureCount")
	private String pictureCount;
	@JSONField(name = "praiseNum")
	private String praiseNum;
	@JSONField(name = "treadNum")
	private String treadNum;
	@JSONField(name = "praiseflag")
	private String praiseflag;
	// 印什么戳
	@JSONField(name = "stampflag")
	private String stampflag;
	// 收藏标志
	@JSONField(name = "collectflag")
	private String collectflag;



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(String pictureCount) {
		this.pictureCount = pictureCount;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getTreadNum() {
		return treadNum;
	}

	public void setTreadNum(String treadNum) {
		this.treadNum = treadNum;
	}

	public String getPraiseflag() {
		return praiseflag;
	}

	public void setPraiseflag(String praiseflag) {
		this.praiseflag = praiseflag;
	}

	public String getStampflag() {
		return stampflag;
	}

	public void setStampflag(String stampflag) {
		this.stampflag = stampflag;
	}

	public String getCollectflag() {
		return collectflag;
	}

	public void setCollectflag(String collectflag) {
		this.collectflag = collectflag;
	}

	public DiscoverHot() {
		super();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return "DiscoverHot [id=" + id + ", image=" + image + ", userid=" + userid + ", userImage=" + userImage + ", pictureCount=" + pictureCount + ", praiseNum=" + praiseNum + ", treadNum=" + treadNum + ", praiseflag=" + praiseflag + ", stampflag="
				+ stampflag + ", collectflag=" + collectflag + "]";
	}

	public DiscoverHot(String id, String image, String userid, String userImage, String pictureCount, String praiseNum, String treadNum, String praiseflag, String stampflag, String collectflag) {
		super();
		this.id = id;
		this.image = image;
		this.userid = userid;
		this.userImage = userImage;
		this.pictureCount = pictureCount;
		this.praiseNum = praiseNum;
		this.treadNum = treadNum;
		this.praiseflag = praiseflag;
		this.stampflag = stampflag;
		this.collectflag = collectflag;
	}

}
