/*
 * Holds the registered user's profile under two mappings at once: fastjson fills it from the
 * JSONField keys of a reply, and xUtils writes it to the User table under Column names that match
 * those keys. The id field has only the xUtils Id annotation and no JSONField name. The accessors
 * copy values in and out with no checks, so a null from the reply or the table reaches the caller
 * as null.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The registered user, served under "info" of UserBean and kept in the User table, where it is
 * found again by imei. id is the local row key only; userId is the server's id.
 */
@Table
public class User implements Serializable {

	/**
	 * Changing this value makes User objects serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	private int id;
	/**
	 * The server's numeric id, kept as an int, while cityId below stays text.
	 */
	@JSONField(name = "userId")
	@Column(column = "userId")
	private int userId;
	@JSONField(name = "code")
	@Column(column = "code")
	private String code;
	/**
	 * The points balance as text, exactly as served; callers that do arithmetic must parse it.
	 */
	@JSONField(name = "integral")
	@Column(column = "integral")
	private String integral;
	@JSONField(name = "name")
	@Column(column = "name")
	private String name;
	@JSONField(name = "jpush")
	@Column(column = "jpush")
	private String jpush;
	@JSONField(name = "cityId")
	@Column(column = "cityId")
	private String cityId;
	@JSONField(name = "image")
	@Column(column = "image")
	private String image;
	@JSONField(name = "imageUrl")
	@Column(column = "imageUrl")
	private String imageUrl;
	@JSONField(name = "imei")
	@Column(column = "imei")
	private String imei;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJpush() {
		return jpush;
	}

	public void setJpush(String jpush) {
		this.jpush = jpush;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

}
