/*
 * Holds one bound bank card as three strings: card_id, the card number card_no, and bank_name.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 已绑定的银行卡.
 */
public class BankCardBean implements Serializable {

	private String card_id;
	/**
	 * Kept as a String, so leading zeros survive and no digit check is done.
	 */
	private String card_no;
	private String bank_name;

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
