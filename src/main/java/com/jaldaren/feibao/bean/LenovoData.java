/*
 * Holds three strings from one JSON object, "connector", "session" and "bucket", each null when
 * its key is absent; LenovoDataBean carries it as its payload.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LenovoData {
	@JSONField(name = "connector")
	private String connector;
	@JSONField(name = "session")
	private String session;
	@JSONField(name = "bucket")
	private String bucket;

	public String getConnector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

}
