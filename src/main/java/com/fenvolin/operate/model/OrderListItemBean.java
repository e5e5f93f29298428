/*
 * Holds one closed trade: direction and product, amount, two profit-or-loss values, open and close
 * prices and times, a close type, a ticket flag, deposit, fee, deferred money and a user nickname.
 * Apart from three int codes every field is text, so callers parse numbers before doing
 * arithmetic.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 一笔已平仓的交易.
 */
public class OrderListItemBean implements Serializable {

	/**
	 * Int code that reads 0 until set; this class does not define its values.
	 */
	private int trade_type;
	private String pro_name;
	private String amount;
	/**
	 * pro_loss and actual_pro_loss are stored separately, and nothing here derives one from the
	 * other.
	 */
	private String pro_loss;
	private String actual_pro_loss;
	private String build_price;
	private String liqui_price;
	private String build_time;
	private String liqui_time;
	/**
	 * Int code like trade_type; its meaning is not fixed in this class.
	 */
	private int liqui_type;
	/**
	 * An int rather than a boolean, so any value is possible; compare it against the exact code.
	 */
	private int use_ticket;
	private String trade_deposit;
	private String trade_fee;
	private String deferred_money;
	private String user_nickname;

	public int getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(int trade_type) {
		this.trade_type = trade_type;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPro_loss() {
		return pro_loss;
	}

	public void setPro_loss(String pro_loss) {
		this.pro_loss = pro_loss;
	}

	public String getActual_pro_loss() {
		return actual_pro_loss;
	}

	public void setActual_pro_loss(String actual_pro_loss) {
		this.actual_pro_loss = actual_pro_loss;
	}

	public String getBuild_price() {
		return build_price;
	}

	public void setBuild_price(String build_price) {
		this.build_price = build_price;
	}

	public String getLiqui_price() {
		return liqui_price;
	}

	public void setLiqui_price(String liqui_price) {
		this.liqui_price = liqui_price;
	}

	public String getBuild_time() {
		return build_time;
	}

	public void setBuild_time(String build_time) {
		this.build_time = build_time;
	}

	public String getLiqui_time() {
		return liqui_time;
	}

	public void setLiqui_time(String liqui_time) {
		this.liqui_time = liqui_time;
	}

	public int getLiqui_type() {
		return liqui_type;
	}

	public void setLiqui_type(int liqui_type) {
		this.liqui_type = liqui_type;
	}

	public int getUse_ticket() {
		return use_ticket;
	}

	public void setUse_ticket(int use_ticket) {
		this.use_ticket = use_ticket;
	}

	public String getTrade_deposit() {
		return trade_deposit;
	}

	public void setTrade_deposit(String trade_deposit) {
		this.trade_deposit = trade_deposit;
	}

	public String getTrade_fee() {
		return trade_fee;
	}

	public void setTrade_fee(String trade_fee) {
		this.trade_fee = trade_fee;
	}

	public String getDeferred_money() {
		return deferred_money;
	}

	public void setDeferred_money(String deferred_money) {
		this.deferred_money = deferred_money;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
}
