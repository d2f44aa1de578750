/*
 * Holds one list entry parsed from JSON: id, text content, author id, nickname and image, range,
 * praise and stamp numbers, three flags, a time, share HTML, an image list and a top flag. Most
 * values stay raw strings; only topflag is an int, and it starts at 0 so an entry lacking that key
 * keeps 0. The nickname setter is the one member that transforms its input, decoding HTML through
 * Android's Html class, so a nickname read back can differ from the string passed in whenever the
 * setter runs.
 */
package com.jaldaren.feibao.bean;

import android.text.Html;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DiscoverList implements Serializable {

	@JSONField(name = "id")
	private String id;
	@JSONField(name = "content")
	private String content;
	@JSONField(name = "userId")
	private String userId;
	@JSONField(name = "nickname")
	private String nickname;
	@JSONField(name = "userImage")
	private String userImage;
	/**
	 * Kept as a String here, while DiscoverListBean holds its own range as an int.
	 */
	@JSONField(name = "range")
	private String range;
	/**
	 * The key must match the incoming JSON exactly, so changing this spelling would leave the
	 * field null after parsing.
	 */
	@JSONField(name = "praisenumuber")
	private String praisenumuber;
	@JSONField(name = "stampnumber")
	private String stampnumber;
	@JSONField(name = "praiseflag")
	private String praiseflag;
	@JSONField(name = "stampflag")
	private String stampflag;
	@JSONField(name = "collectflag")
	private String collectflag;
	@JSONField(name = "time")
	private String time;
	@JSONField(name = "sharehtml")
	private String sharehtml;
	/**
	 * Parsed as DiscoveryImageBean elements; stays null, not an empty list, when the key is
	 * missing.
	 */
	@JSONField(name = "imagelist")
	private List<DiscoveryImageBean> imagelist;

	/**
	 * 置顶
	 */
	@JSONField(name = "topflag")
	private int topflag = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	/**
	 * Null is stored as null without calling Html; only non-null input goes through the decoding.
	 */
	public void setNickname(String nickname) {
		// Decodes HTML twice, so double-escaped input comes out as plain text. For example,
		// "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;" after the first pass and the literal text "<b>"
		// after the second. Tags are dropped. Passing the returned value back into this setter
		// decodes it again.
		this.nickname = nickname == null ? null
				: Html.fromHtml(Html.fromHtml(nickname).toString()).toString();
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getPraisenumuber() {
		return praisenumuber;
	}

	public void setPraisenumuber(String praisenumuber) {
		this.praisenumuber = praisenumuber;
	}

	public String getStampnumber() {
		return stampnumber;
	}

	public void setStampnumber(String stampnumber) {
		this.stampnumber = stampnumber;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSharehtml() {
		return sharehtml;
	}

	public void setSharehtml(String sharehtml) {
		this.sharehtml = sharehtml;
	}

	public List<DiscoveryImageBean> getImagelist() {
		return imagelist;
	}

	public void setImagelist(List<DiscoveryImageBean> imagelist) {
		this.imagelist = imagelist;
	}

	public int getTopflag() {
		return topflag;
	}

	public void setTopflag(int topflag) {
		this.topflag = topflag;
	}

}
