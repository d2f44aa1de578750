/*
 * Holds the result of sharing a poster as parsed by fastjson: integral, increament, lastShare and
 * totalintegral. Each is kept as text, so any arithmetic on them needs parsing first.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PosterShare {

	@JSONField(name = "integral")
	private String integral;
	/**
	 * The JSON key is spelled increament, and the JSONField name must keep that spelling to match
	 * the incoming data.
	 */
	@JSONField(name = "increament")
	private String increament;
	@JSONField(name = "lastShare")
	private String lastShare;
	@JSONField(name = "totalintegral")
	private String totalintegral;

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIncreament() {
		return increament;
	}

	public void setIncreament(String increament) {
		this.increament = increament;
	}

	public String getLastShare() {
		return lastShare;
	}

	public void setLastShare(String lastShare) {
		this.lastShare = lastShare;
	}

	public String getTotalintegral() {
		return totalintegral;
	}

	public void setTotalintegral(String totalintegral) {
		this.totalintegral = totalintegral;
	}

}
