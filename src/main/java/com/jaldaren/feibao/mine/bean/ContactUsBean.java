/*
 * Envelope of the contact-us reply: status and message come from BaseBean, and the "info" object
 * parses into ContactUsInfoBean.
 */
package com.jaldaren.feibao.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.jaldaren.feibao.bean.BaseBean;

/**
 * Reply of the contact-us request.
 */
public class ContactUsBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "info")
	private ContactUsInfoBean info;

	public ContactUsInfoBean getInfo() {
		return info;
	}

	public void setInfo(ContactUsInfoBean info) {
		this.info = info;
	}

}
