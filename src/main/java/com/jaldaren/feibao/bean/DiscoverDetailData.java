/*
 * Plain record that fastjson fills through its setters; nothing here validates or converts, so
 * each field holds what the reply sent, or null when its key is missing. The images list and the
 * place fields are independent: a post may have a place and no images, or the reverse. A flag
 * counts as set only when it is "1", so "0", an empty string and null all read as not set.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one discover post, under "info" of DiscoverDetailBean. Counts and flags are strings,
 * as they go back into Intent extras read with getStringExtra. An empty lat, lng or address means
 * the post has no place.
 */
public class DiscoverDetailData implements Serializable {

	/**
	 * Fixed version for Java serialization, since instances travel inside Intent extras.
	 */
	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	private String id;
	/**
	 * The author's id, distinct from the post id above.
	 */
	@JSONField(name = "userId")
	private String userId;
	@JSONField(name = "nickname")
	private String nickname;
	/**
	 * The author's avatar image as served.
	 */
	@JSONField(name = "userimage")
	private String userimage;
	/**
	 * Base64-encoded text.
	 */
	@JSONField(name = "content")
	private String content;
	/**
	 * Seconds since the epoch, written as digits.
	 */
	@JSONField(name = "time")
	private String time;
	@JSONField(name = "address")
	private String address;
	@JSONField(name = "lat")
	private String lat;
	@JSONField(name = "lng")
	private String lng;
	/**
	 * Null when the reply has no images key, so check before iterating.
	 */
	@JSONField(name = "images")
	private List<DiscoveryImageBean> images;
	/**
	 * Comment total as text; parse it before any arithmetic.
	 */
	@JSONField(name = "commentNum")
	private String commentNum;
	/**
	 * Praise total as text, paired with the isPraise flag below.
	 */
	@JSONField(name = "praiseTimes")
	private String praiseTimes;
	/**
	 * "1" when this user has praised the post.
	 */
	@JSONField(name = "isPraise")
	private String isPraise;
	/**
	 * Stamp total as text, paired with stampflag.
	 */
	@JSONField(name = "stampnumber")
	private String stampnumber;
	/**
	 * "1" when this user has stamped the post.
	 */
	@JSONField(name = "stampflag")
	private String stampflag;
	/**
	 * "1" when this user has collected the post.
	 */
	@JSONField(name = "collectflag")
	private String collectflag;
	/**
	 * Link used when sharing the post, as served.
	 */
	@JSONField(name = "sharePath")
	private String sharePath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserimage() {
		return userimage;
	}

	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	/**
	 * Returns the list itself, so changes made by a caller show in this object.
	 */
	public List<DiscoveryImageBean> getImages() {
		return images;
	}

	/**
	 * Stores the caller's list without copying it.
	 */
	public void setImages(List<DiscoveryImageBean> images) {
		this.images = images;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPraiseTimes() {
		return praiseTimes;
	}

	public void setPraiseTimes(String praiseTimes) {
		this.praiseTimes = praiseTimes;
	}

	/**
	 * May return null when the reply omits the key.
	 */
	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getStampnumber() {
		return stampnumber;
	}

	public void setStampnumber(String stampnumber) {
		this.stampnumber = stampnumber;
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

	public String getSharePath() {
		return sharePath;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}

}
