/*
 * Holds the latest quote for one product: current, opening, previous close, high and low prices,
 * plus a period code and an update time. ProGroupBean extends this class, so every product group
 * also carries these quote fields and their accessors.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 一个产品的最新价格 (the price push keeps one per pro_code).
 */
public class LatestProPriceBean implements Serializable {

	/**
	 * Primitive double, so a quote that was never set reads 0.0 rather than null, and callers
	 * cannot tell a missing price from a zero price.
	 */
	private double latest_price;
	private double price_beginning;
	private double price_end_lastday;
	private double high_price;
	private double lowwest_price;
	/**
	 * Plain int code that reads 0 until set; this class gives its values no meaning.
	 */
	private int during_type;
	/**
	 * Kept as text, unlike the numeric prices above.
	 */
	private String update_time;

	public double getLatest_price() {
		return latest_price;
	}

	public void setLatest_price(double latest_price) {
		this.latest_price = latest_price;
	}

	public double getPrice_beginning() {
		return price_beginning;
	}

	public void setPrice_beginning(double price_beginning) {
		this.price_beginning = price_beginning;
	}

	public double getPrice_end_lastday() {
		return price_end_lastday;
	}

	public void setPrice_end_lastday(double price_end_lastday) {
		this.price_end_lastday = price_end_lastday;
	}

	public double getHigh_price() {
		return high_price;
	}

	public void setHigh_price(double high_price) {
		this.high_price = high_price;
	}

	public double getLowwest_price() {
		return lowwest_price;
	}

	public void setLowwest_price(double lowwest_price) {
		this.lowwest_price = lowwest_price;
	}

	public int getDuring_type() {
		return during_type;
	}

	public void setDuring_type(int during_type) {
		this.during_type = during_type;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
