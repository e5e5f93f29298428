/*
 * Holds one forex quote row: code and name, the open, high, low, previous close, last and sell
 * prices as doubles, and the quote time as a string.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 外汇行情里的一个品种.
 */
public class FxGroupBean implements Serializable {

	private String code;
	private String name;
	/**
	 * Prices are primitive doubles, so an unset price reads 0.0 rather than null and cannot be
	 * told apart from a real zero.
	 */
	private double open;
	private double high;
	private double low;
	private double lastClose;
	private double last;
	private double sell;
	/**
	 * Kept as raw text; no time parsing or time zone handling happens here.
	 */
	private String quoteTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getLastClose() {
		return lastClose;
	}

	public void setLastClose(double lastClose) {
		this.lastClose = lastClose;
	}

	public double getLast() {
		return last;
	}

	public void setLast(double last) {
		this.last = last;
	}

	public double getSell() {
		return sell;
	}

	public void setSell(double sell) {
		this.sell = sell;
	}

	public String getQuoteTime() {
		return quoteTime;
	}

	public void setQuoteTime(String quoteTime) {
		this.quoteTime = quoteTime;
	}
}
