/*
 * Holds one poster's detail as fastjson parses it from the info object: an image list, plus
 * integral, num, total, title, content, web URL and isExpose, all kept as text. Two setters change
 * their input rather than storing it: setTitle removes HTML escaping and setContent base64-decodes
 * through StringUtils. Values read back can therefore differ from the raw JSON. The all-argument
 * constructor assigns fields directly and skips both of these changes.
 */
package com.jaldaren.feibao.bean;

import android.text.Html;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaldaren.feibao.db.StringUtils;

import java.util.List;

public class PosterDetailEntity {
	@JSONField(name = "images")
	private List<PosterImages> images;
	@JSONField(name = "integral")
	private String integral;
	@JSONField(name = "num")
	private String num;
	@JSONField(name = "total")
	private String total;
	@JSONField(name = "title")
	private String title;
	@JSONField(name = "content")
	private String content;
	@JSONField(name = "weburl")
	private String weburl;

	@JSONField(name = "isExpose")
	private String isExpose;

	/**
	 * Assigns title and content exactly as given, unlike setTitle and setContent, so text passed
	 * here stays escaped or encoded.
	 */
	public PosterDetailEntity(List<PosterImages> images, String integral,
			String num, String total, String title, String content,
			String weburl, String isExpose) {
		super();
		this.images = images;
		this.integral = integral;
		this.num = num;
		this.total = total;
		this.title = title;
		this.content = content;
		this.weburl = weburl;
		this.isExpose = isExpose;
	}

	/**
	 * The no-argument constructor lets fastjson build the object and then fill it through the
	 * setters, so title and content get decoded.
	 */
	public PosterDetailEntity() {
		super();
	}

	public List<PosterImages> getImages() {
		return images;
	}

	public void setImages(List<PosterImages> images) {
		this.images = images;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Decodes HTML twice so that double-escaped text ends up plain: "&amp;amp;" becomes
		// "&amp;" after the first pass, then "&".
		this.title = title == null ? null
				: Html.fromHtml(Html.fromHtml(title).toString()).toString();
	}

	public String getContent() {
		return content;
	}

	/**
	 * Content arrives base64-encoded, so the stored value is whatever StringUtils.decodeBase64
	 * returns, including for null or malformed input.
	 */
	public void setContent(String content) {
		this.content = StringUtils.decodeBase64(content);
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getIsExpose() {
		return isExpose;
	}

	public void setIsExpose(String isExpose) {
		this.isExpose = isExpose;
	}

	@Override
	public String toString() {
		return "PosterDetailEntity [images=" + images + ", integral="
				+ integral + ", num=" + num + ", total=" + total + ", title="
				+ title + ", content=" + content + ", weburl=" + weburl
				+ ", isExpose=" + isExpose + "]";
	}

}
