package com.jaldaren.feibao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A phone number that points were once exchanged for, offered again as the user types.
 */
@Table
public class CachePhone implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private int id;
	@Column(column = "phone_num")
	private String phone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
