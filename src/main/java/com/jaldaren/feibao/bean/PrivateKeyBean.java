package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the private-key request. private_key is the encoded key as served; keyValue is not
 * served but filled in by PrivateKeyCallback with Signer.decodePrivateKey(private_key).
 */
public class PrivateKeyBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "private_key")
	private String private_key;

	private String keyValue;

	public String getPrivate_key() {
		return private_key;
	}

	public void setPrivate_key(String private_key) {
		this.private_key = private_key;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

}
