/*
 * Holds the outcome of a batch upload as parsed by fastjson: how many items failed and succeeded,
 * and the keys in each group.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadResult {

	/**
	 * Counts and key arrays are filled separately, so nothing here keeps failCount equal to the
	 * length of failKeys. A missing array stays null, while a missing count stays 0.
	 */
	@JSONField(name = "failCount")
	private int failCount;
	@JSONField(name = "failKeys")
	private String[] failKeys;
	@JSONField(name = "successCount")
	private int successCount;
	@JSONField(name = "successKeys")
	private String[] successKeys;

	public int getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public String[] getSuccessKeys() {
		return successKeys;
	}

	public void setSuccessKeys(String[] successKeys) {
		this.successKeys = successKeys;
	}

	public String[] getFailKeys() {
		return failKeys;
	}

	public void setFailKeys(String[] failKeys) {
		this.failKeys = failKeys;
	}

}
