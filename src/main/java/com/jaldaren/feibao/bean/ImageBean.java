package com.jaldaren.feibao.bean;

/**
 * An image picked on the shop screens: the local file and, once uploaded, its url.
 */
public class ImageBean {

	private String localUrl;
	private String url;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
