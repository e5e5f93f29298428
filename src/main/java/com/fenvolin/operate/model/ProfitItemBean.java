/*
 * Serializable holder of string fields for one item, each with a plain getter and setter. No field
 * has a default, so every getter returns null until its setter runs.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

public class ProfitItemBean implements Serializable {

	/**
	 * Fixed version ID: serialized instances still read back after compatible field changes, and
	 * changing this number makes reading older data throw InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String top_no;
	private String goods_id; // 品种id
	private String mobile;
	// 等级
	private String lv;
	// 品种名称
	private String goods_name;
	// 优惠券
	private String coupon;

	public String getTop_no() {
		return top_no;
	}

	public void setTop_no(String top_no) {
		this.top_no = top_no;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

}
