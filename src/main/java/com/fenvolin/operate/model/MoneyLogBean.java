/*
 * Holds one funds record line with a title, an amount, a balance and a time, all as text with
 * plain accessors.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 资金明细的一条.
 */
public class MoneyLogBean implements Serializable {

	private String title;
	/**
	 * Text, so the sign and the format arrive exactly as sent; parse it before any arithmetic.
	 */
	private String amount;
	private String balance;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
