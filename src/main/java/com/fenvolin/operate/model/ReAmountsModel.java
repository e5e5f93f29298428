/*
 * Serializable pair of ints for one amount, with the JSON key "default" mapped onto a legal Java
 * field name.
 */
package com.fenvolin.operate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReAmountsModel implements Serializable{

	private int amount;
	/**
	 * Gson reads and writes the JSON key "default" into this field, since default is a reserved
	 * Java word and cannot be a field name.
	 */
	@SerializedName("default")
	private int defaultX;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getDefaultX() {
		return defaultX;
	}

	public void setDefaultX(int defaultX) {
		this.defaultX = defaultX;
	}
	
}
