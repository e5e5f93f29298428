/*
 * Holds one recommended product on the home page, identified by pro_code, with a name, image, city
 * and unit price.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 首页推荐的商品.
 */
public class HomeRecommItemModel implements Serializable {

	private String pro_code;
	private String pro_name;
	private String img;
	private String city;
	/**
	 * The price is a String, so formatting and arithmetic need parsing, and a malformed value
	 * fails only at the point where it is parsed.
	 */
	private String unit_price;

	public String getPro_code() {
		return pro_code;
	}

	public void setPro_code(String pro_code) {
		this.pro_code = pro_code;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}
}
