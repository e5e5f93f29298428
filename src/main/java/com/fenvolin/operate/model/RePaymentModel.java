/*
 * Holds one payment method: a type code, title, description, icon and a default marker, all with
 * plain accessors.
 */
package com.fenvolin.operate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付方式: type 2 opens RechargeActivity.
 */
public class RePaymentModel implements Serializable {

	private int type;
	private String title;
	private String desc;
	private String icon;
	/**
	 * default is a Java keyword, so the field is named defaultX, and Gson's SerializedName maps
	 * the JSON key default onto it.
	 */
	@SerializedName("default")
	private int defaultX;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getDefaultX() {
		return defaultX;
	}

	public void setDefaultX(int defaultX) {
		this.defaultX = defaultX;
	}
}
