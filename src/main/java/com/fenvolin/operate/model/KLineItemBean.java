/*
 * Holds one candle of a K-line chart as six text fields read and written through plain accessors.
 * No field is parsed or checked here, so callers convert the numbers themselves.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * K线的一根: time in epoch ms, prices as text.
 */
public class KLineItemBean implements Serializable {

	/**
	 * Text, not a number, so a caller that treats it as epoch ms must parse it first; it stays
	 * null until set.
	 */
	private String time;
	private String open;
	private String high;
	private String low;
	private String close;
	private String now;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}
}
