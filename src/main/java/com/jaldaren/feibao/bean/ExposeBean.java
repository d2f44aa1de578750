/*
 * Response wrapper adding two string fields, "integral" and "lastShareNumber", to BaseBean; the
 * one-argument constructor sets integral alone and leaves lastShareNumber null.
 */
package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ExposeBean extends BaseBean {

	@JSONField(name = "integral")
	private String integral;
	
	@JSONField(name = "lastShareNumber")
	private String lastShareNumber;

	public ExposeBean(String integral) {
		super();
		this.integral = integral;
	}



	public ExposeBean() {
		super();
	}



	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	


	public String getLastShareNumber() {
		return lastShareNumber;
	}



	public void setLastShareNumber(String lastShareNumber) {
		this.lastShareNumber = lastShareNumber;
	}



	@Override
	public String toString() {
		return "ExposeBean [integral=" + integral + "]";
	}
	
	

}
