package com.jaldaren.feibao.shopping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Carries an album's photos in a fragment's arguments.
 */
public class PhotoSerializable implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
