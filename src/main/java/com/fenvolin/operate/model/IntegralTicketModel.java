/*
 * Holds one points-mall coupon, also used as an entry in the redemption history. It stores an id,
 * title, money value, points cost, exchange count, app_id, status and add_time, all as strings.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 积分商城的券.
 */
public class IntegralTicketModel implements Serializable {

	private String id;
	private String title;
	/**
	 * Every field is a String, including money and integral, so comparing prices or costs needs
	 * parsing first, and a value such as "10" sorts before "9" as text.
	 */
	private String money;
	private String integral;
	private String exchange_count;
	private String app_id;
	/**
	 * Status is free text here; no allowed values are checked.
	 */
	private String status;
	private String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getExchange_count() {
		return exchange_count;
	}

	public void setExchange_count(String exchange_count) {
		this.exchange_count = exchange_count;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
