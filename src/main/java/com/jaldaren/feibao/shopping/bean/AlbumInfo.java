/*
 * Holds the data one album cell needs. PhotoFolderAdapter builds the label from name_album and the
 * size of list, and locates the cover through image_id, path_file and path_absolute.
 */
package com.jaldaren.feibao.shopping.bean;

import java.util.List;

/**
 * One MediaStore bucket: its name, the cover image (the newest one) and its photos.
 */
public class AlbumInfo {
	private int image_id;

	private String path_file;

	private String path_absolute;

	private String name_album;

	/**
	 * This field has no default and stays null until setList is called. PhotoFolderAdapter calls
	 * size() on it for every cell.
	 */
	private List<PhotoInfo> list;

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getName_album() {
		return name_album;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
