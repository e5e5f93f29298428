/*
 * Describes one lot option inside a product group: ids and text, an integer price and limits,
 * double fee, amount and deferred values, and a checked flag. Fields are set and read through
 * plain accessors with no checks.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 产品组里的一手规格.
 */
public class ProInfoItemBean implements Serializable {

	private String goods_id;
	private String pro_name;
	private String remark;
	/**
	 * An int, unlike the double prices in LatestProPriceBean, so this field cannot hold a
	 * fractional value.
	 */
	private int unit_price;
	/**
	 * max_buy and the two max limits below are ints that read 0 until set, so callers cannot tell
	 * an unset limit from a limit of 0.
	 */
	private int max_buy;
	private int max_target_profit;
	private int max_stop_loss;
	private double trade_free;
	private double k_amount;
	private double deferred;
	/**
	 * Plain boolean, false until set; setting it here does not uncheck the other items in the
	 * group.
	 */
	private boolean checked;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(int unit_price) {
		this.unit_price = unit_price;
	}

	public int getMax_buy() {
		return max_buy;
	}

	public void setMax_buy(int max_buy) {
		this.max_buy = max_buy;
	}

	public int getMax_target_profit() {
		return max_target_profit;
	}

	public void setMax_target_profit(int max_target_profit) {
		this.max_target_profit = max_target_profit;
	}

	public int getMax_stop_loss() {
		return max_stop_loss;
	}

	public void setMax_stop_loss(int max_stop_loss) {
		this.max_stop_loss = max_stop_loss;
	}

	public double getTrade_free() {
		return trade_free;
	}

	public void setTrade_free(double trade_free) {
		this.trade_free = trade_free;
	}

	public double getK_amount() {
		return k_amount;
	}

	public void setK_amount(double k_amount) {
		this.k_amount = k_amount;
	}

	public double getDeferred() {
		return deferred;
	}

	public void setDeferred(double deferred) {
		this.deferred = deferred;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
