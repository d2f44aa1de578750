package com.jaldaren.feibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the collect / cancel-collect / collect-status requests.
 */
public class OptionBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The collect state after the call ("1" collected, "0" not); null leaves the caller's
	 * flag as it was.
	 */
	@JSONField(name = "flag")
	private String flag;
	/**
	 * The collect state, as answered by the status query.
	 */
	@JSONField(name = "info")
	private String info;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
