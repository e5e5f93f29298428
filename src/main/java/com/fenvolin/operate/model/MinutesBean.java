/*
 * Mutable public-field record of one timed row of float values plus a display color.
 */
package com.fenvolin.operate.model;

import android.graphics.Color;

public class MinutesBean {

	public String time;

	public float cjprice;

	/**
	 * Starts as NaN, not 0, so test with Float.isNaN because any == comparison with NaN is false.
	 */
	public float avprice = Float.NaN;

	public float cjnum;

	public float total;

	public float per;

	public float cha;

	/**
	 * Defaults to opaque black.
	 */
	public int color = Color.BLACK;


}
