/*
 * Holds a poster list response parsed by fastjson: public and business posters as two lists of
 * BussinessPoster, plus an integral value kept as text.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PosterEntity {
	/**
	 * Both lists use the same element type, so the two groups differ only by the JSON key they
	 * came from.
	 */
	@JSONField(name = "publicPosters")
	private List<BussinessPoster> publicPosters;
	@JSONField(name = "bussinessPosters")
	private List<BussinessPoster> bussinessPosters;
	@JSONField(name = "integral")
	private String integral;

	public List<BussinessPoster> getPublicPosters() {
		return publicPosters;
	}

	public void setPublicPosters(List<BussinessPoster> publicPosters) {
		this.publicPosters = publicPosters;
	}

	public List<BussinessPoster> getBussinessPosters() {
		return bussinessPosters;
	}

	public void setBussinessPosters(List<BussinessPoster> bussinessPosters) {
		this.bussinessPosters = bussinessPosters;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public PosterEntity(List<BussinessPoster> publicPosters,
			List<BussinessPoster> bussinessPosters, String integral) {
		super();
		this.publicPosters = publicPosters;
		this.bussinessPosters = bussinessPosters;
		this.integral = integral;
	}

	/**
	 * The no-argument constructor lets fastjson create the object and fill it through the setters.
	 */
	public PosterEntity() {
		super();
	}

	@Override
	public String toString() {
		return "PosterEntity [publicPosters=" + publicPosters
				+ ", bussinessPosters=" + bussinessPosters + ", integral="
				+ integral + "]";
	}

}
