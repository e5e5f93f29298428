/*
 * Holds one order record: ids, product fields, amounts, several prices, stop and target levels,
 * fees, a status and times, all set through plain accessors. Its natural order compares pro_code
 * alone, and the class is Serializable, so a whole order can be carried in serialized form.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 持仓或挂单; sorted by pro_code, so one product's orders stand together.
 */
public class OrderInfoBean implements Comparable<OrderInfoBean>, Serializable {

	/**
	 * order_id and id are separate fields, and this class never sets one from the other.
	 */
	private String order_id;
	private String id;
	private String goods_id;
	/**
	 * This is the only key compareTo uses, so it must be non-null on every order that gets sorted.
	 */
	private String pro_code;
	private String pro_name;
	private String pro_amount;
	private String pro_unit;
	/**
	 * A whole count, while k_amount beside it is a double; the two are stored independently.
	 */
	private int amount;
	private double k_amount;
	private int trade_type;
	private double build_price;
	private String build_time;
	/**
	 * new_price, latest_price and price are three separate doubles. Nothing here updates one from
	 * another, so callers must pick the one they need.
	 */
	private double new_price;
	private double latest_price;
	private double price_end_lastday;
	private double price;
	/**
	 * Text, like the stop and target levels below, while the prices are doubles; parse it before
	 * comparing it with build_price.
	 */
	private String float_point;
	private String stop_loss;
	private String stop_profit;
	private String target_profit;
	private double trade_deposit;
	private double trade_fee;
	private int use_ticket;
	/**
	 * The only camelCase field; it is set and read like the others, and nothing here computes it.
	 */
	private double profitAndLoss;
	/**
	 * Int code that reads 0 until set; status_desc holds its text separately.
	 */
	private int status;
	private String status_desc;
	private String unit_price;
	private String add_time;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getPro_code() {
		return pro_code;
	}

	public void setPro_code(String pro_code) {
		this.pro_code = pro_code;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getPro_amount() {
		return pro_amount;
	}

	public void setPro_amount(String pro_amount) {
		this.pro_amount = pro_amount;
	}

	public String getPro_unit() {
		return pro_unit;
	}

	public void setPro_unit(String pro_unit) {
		this.pro_unit = pro_unit;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public double getK_amount() {
		return k_amount;
	}

	public void setK_amount(double k_amount) {
		this.k_amount = k_amount;
	}

	public int getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(int trade_type) {
		this.trade_type = trade_type;
	}

	public double getBuild_price() {
		return build_price;
	}

	public void setBuild_price(double build_price) {
		this.build_price = build_price;
	}

	public String getBuild_time() {
		return build_time;
	}

	public void setBuild_time(String build_time) {
		this.build_time = build_time;
	}

	public double getNew_price() {
		return new_price;
	}

	public void setNew_price(double new_price) {
		this.new_price = new_price;
	}

	public double getLatest_price() {
		return latest_price;
	}

	public void setLatest_price(double latest_price) {
		this.latest_price = latest_price;
	}

	public double getPrice_end_lastday() {
		return price_end_lastday;
	}

	public void setPrice_end_lastday(double price_end_lastday) {
		this.price_end_lastday = price_end_lastday;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getFloat_point() {
		return float_point;
	}

	public void setFloat_point(String float_point) {
		this.float_point = float_point;
	}

	public String getStop_loss() {
		return stop_loss;
	}

	public void setStop_loss(String stop_loss) {
		this.stop_loss = stop_loss;
	}

	public String getStop_profit() {
		return stop_profit;
	}

	public void setStop_profit(String stop_profit) {
		this.stop_profit = stop_profit;
	}

	public String getTarget_profit() {
		return target_profit;
	}

	public void setTarget_profit(String target_profit) {
		this.target_profit = target_profit;
	}

	public double getTrade_deposit() {
		return trade_deposit;
	}

	public void setTrade_deposit(double trade_deposit) {
		this.trade_deposit = trade_deposit;
	}

	public double getTrade_fee() {
		return trade_fee;
	}

	public void setTrade_fee(double trade_fee) {
		this.trade_fee = trade_fee;
	}

	public int getUse_ticket() {
		return use_ticket;
	}

	public void setUse_ticket(int use_ticket) {
		this.use_ticket = use_ticket;
	}

	public double getProfitAndLoss() {
		return profitAndLoss;
	}

	public void setProfitAndLoss(double profitAndLoss) {
		this.profitAndLoss = profitAndLoss;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Compares pro_code by char values: "AG" sorts before "CU" because 'A' (65) is less than 'C'
	 * (67). Two orders for the same product return 0, so a stable sort keeps their earlier order,
	 * and a sorted set or map would treat them as equal. A null pro_code on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(OrderInfoBean other) {
		return pro_code.compareTo(other.pro_code);
	}
}
