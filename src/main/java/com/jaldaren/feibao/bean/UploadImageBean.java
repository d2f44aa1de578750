/*
 * Describes one uploaded image and is mapped twice: fastjson maps it to JSON and xUtils maps it to
 * the upload_image table, so each field has both a JSON key and a column name. The image is
 * identified by bucketName and key. linkUrl, thumbUrl and viewUrl hold remote addresses, localUrl
 * holds a path on the device, and location is free text. The disCovery field links the row to a
 * DiscoveryCache through the discovery_id column.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "upload_image")
public class UploadImageBean {

	/**
	 * One value serves as both the JSON id and the table's primary key, so a parsed object keeps
	 * its JSON id when it is saved.
	 */
	@JSONField(name = "id")
	@Id
	private int id;
	@JSONField(name = "bucketName")
	@Column(column = "bucket_name")
	private String bucketName;
	@JSONField(name = "key")
	@Column(column = "key")
	private String key;
	@JSONField(name = "linkUrl")
	@Column(column = "link_url")
	private String linkUrl;
	@JSONField(name = "thumbUrl")
	@Column(column = "thumb_url")
	private String thumbUrl;

	/**
	 * The JSON key is localUrl but the column is local_path, so queries against the table must use
	 * local_path.
	 */
	@JSONField(name = "localUrl")
	@Column(column = "local_path")
	private String localUrl;
	
	@JSONField(name = "location")
	@Column(column = "location")
	private String location;
	
	@JSONField(name = "viewUrl")
	@Column(column = "view_url")
	private String viewUrl;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

	/**
	 * Persisted even though it is declared after the accessors; xUtils links it through
	 * discovery_id, matched against the id column of DiscoveryCache.
	 */
	@JSONField(name = "disCovery")
	@Foreign(column = "discovery_id", foreign = "id")
	private DiscoveryCache disCovery;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public DiscoveryCache getDisCovery() {
		return disCovery;
	}

	public void setDisCovery(DiscoveryCache disCovery) {
		this.disCovery = disCovery;
	}

	@Override
	public String toString() {
		return "UploadImageBean [id=" + id + ", bucketName=" + bucketName
				+ ", key=" + key + ", linkUrl=" + linkUrl + ", thumbUrl="
				+ thumbUrl + ", localUrl=" + localUrl + ", location="
				+ location + ", viewUrl=" + viewUrl + ", disCovery="
				+ disCovery + "]";
	}

}
