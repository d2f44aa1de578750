/*
 * fastjson fills the four string fields from JSON. Parcelable carries the same fields through
 * Intent extras: writeToParcel writes name, price, image and content in that order, and the Parcel
 * constructor reads them back in the same order. CREATOR is the hook Android uses to rebuild
 * instances.
 */
package com.jaldaren.feibao.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One goods item of a shop. It travels to ProductDetailActivity in an ArrayList extra that is read
 * back with getParcelableArrayListExtra, hence Parcelable.
 */
public class ShopGoodsBean implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "price")
	private String price;

	@JSONField(name = "image")
	private String image;

	@JSONField(name = "content")
	private String content;

	/**
	 * fastjson needs this no-argument constructor to create an instance before it sets the fields.
	 */
	public ShopGoodsBean() {
	}

	/**
	 * The read order must match writeToParcel exactly. Swapping two reads would shift values
	 * between fields, for example putting the price into name.
	 */
	ShopGoodsBean(Parcel in) {
		name = in.readString();
		price = in.readString();
		image = in.readString();
		content = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(image);
		dest.writeString(content);
	}

	/**
	 * Android finds this public static field named CREATOR by reflection whenever it unparcels a
	 * ShopGoodsBean or an array of them.
	 */
	public static final Parcelable.Creator<ShopGoodsBean> CREATOR = new Parcelable.Creator<ShopGoodsBean>() {
		@Override
		public ShopGoodsBean createFromParcel(Parcel in) {
			return new ShopGoodsBean(in);
		}

		@Override
		public ShopGoodsBean[] newArray(int size) {
			return new ShopGoodsBean[size];
		}
	};
}
