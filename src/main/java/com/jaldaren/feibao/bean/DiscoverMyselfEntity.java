/*
 * Holds one record with an id, image, content, author details, time, a cache flag with an attached
 * DiscoveryCache, a status, praise and stamp counts, several int flags, share HTML and an image
 * list. Unlike DiscoverList, counts are longs and flags are ints, so absent keys read as 0 rather
 * than null. Fastjson builds it through the no-argument constructor; the eighteen-argument
 * constructor sets each of the eighteen fields for code that builds records directly. toString
 * prints every field, including the nested cache and image list.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DiscoverMyselfEntity implements Serializable {
	/**
	 * Java serialization checks this value on read, so a stored copy written with a different
	 * value fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	@JSONField(name = "id")
	private String id;
	@JSONField(name = "image")
	private String image;
	@JSONField(name = "content")
	private String content;
	@JSONField(name = "userId")
	private String userId;
	@JSONField(name = "nickname")
	private String nickname;
	@JSONField(name = "userImage")
	private String userImage;
	@JSONField(name = "time")
	private String time;
	/**
	 * Its accessors are isCache() and setCache(boolean), so by JavaBeans naming the property is
	 * "cache", while the JSON key named here is "isCache"; keep both in mind when renaming.
	 */
	@JSONField(name = "isCache")
	private boolean isCache;
	/**
	 * Nested object parsed as a DiscoveryCache; null when the key is absent.
	 */
	@JSONField(name = "discoveryCache")
	private DiscoveryCache discoveryCache;
	@JSONField(name = "status")
	private int status;

	/**
	 * The key must match the incoming JSON spelling exactly; a different key would leave this
	 * count at 0.
	 */
	@JSONField(name = "praisenumuber")
	private long praisenumuber;
	// 印戳数
	@JSONField(name = "stampnumber")
	private long stampnumber;
	// 点赞标志
	@JSONField(name = "praiseflag")
	private int praiseflag;
	// 印什么戳
	@JSONField(name = "stampflag")
	private int stampflag;
	
	@JSONField(name = "collectflag")
	private int collectflag;
	
	@JSONField(name = "show")
	private int show;
	
	/**
	 * Capitalised to match the key "Sharehtml", while its getter and setter use the lowercase form
	 * getSharehtml and setSharehtml.
	 */
	@JSONField(name = "Sharehtml")
	private String Sharehtml;
	
	@JSONField(name = "imagelist")
	private List<DiscoveryImageBean> imagelist;

	
	public DiscoverMyselfEntity() {
		super();
	}

	/**
	 * Parameters follow field declaration order; several adjacent ones share a type, such as the
	 * five int values from status to show, so swapped arguments still compile.
	 */
	public DiscoverMyselfEntity(String id, String image, String content, String userId, String nickname, String userImage, String time, boolean isCache, DiscoveryCache discoveryCache, int status, long praisenumuber, long stampnumber, int praiseflag, int stampflag, int collectflag, int show, String sharehtml, List<DiscoveryImageBean> imagelist) {
		super();
		this.id = id;
		this.image = image;
		this.content = content;
		this.userId = userId;
		this.nickname = nickname;
		this.userImage = userImage;
		this.time = time;
		this.isCache = isCache;
		this.discoveryCache = discoveryCache;
		this.status = status;
		this.praisenumuber = praisenumuber;
		this.stampnumber = stampnumber;
		this.praiseflag = praiseflag;
		this.stampflag = stampflag;
		this.collectflag = collectflag;
		this.show = show;
		// Written without this because the parameter sharehtml differs from the field Sharehtml
		// only in case, so the bare name resolves to the field.
		Sharehtml = sharehtml;
		this.imagelist = imagelist;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public DiscoveryCache getDiscoveryCache() {
		return discoveryCache;
	}

	public void setDiscoveryCache(DiscoveryCache discoveryCache) {
		this.discoveryCache = discoveryCache;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public long getPraisenumuber() {
		return praisenumuber;
	}

	public void setPraisenumuber(long praisenumuber) {
		this.praisenumuber = praisenumuber;
	}

	public long getStampnumber() {
		return stampnumber;
	}

	public void setStampnumber(long stampnumber) {
		this.stampnumber = stampnumber;
	}

	public int getPraiseflag() {
		return praiseflag;
	}

	public void setPraiseflag(int praiseflag) {
		this.praiseflag = praiseflag;
	}

	public int getStampflag() {
		return stampflag;
	}

	public void setStampflag(int stampflag) {
		this.stampflag = stampflag;
	}
	
	public int getCollectflag() {
		return collectflag;
	}
	
	public void setCollectflag(int collectflag) {
		this.collectflag = collectflag;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public String getSharehtml() {
		return Sharehtml;
	}

	public void setSharehtml(String sharehtml) {
		Sharehtml = sharehtml;
	}

	public List<DiscoveryImageBean> getImagelist() {
		return imagelist;
	}

	public void setImagelist(List<DiscoveryImageBean> imagelist) {
		this.imagelist = imagelist;
	}

	@Override
	public String toString() {
		return "DiscoverMyselfEntity [id=" + id + ", image=" + image + ", content=" + content + ", userId=" + userId + ", nickname=" + nickname + ", userImage=" + userImage + ", time=" + time + ", isCache=" + isCache + ", discoveryCache=" + discoveryCache
				+ ", status=" + status + ", praisenumuber=" + praisenumuber + ", stampnumber=" + stampnumber + ", praiseflag=" + praiseflag + ", stampflag=" + stampflag + ", collectflag=" + collectflag + ", show=" + show + ", Sharehtml=" + Sharehtml
				+ ", imagelist=" + imagelist + "]";
	}

	

	

}
