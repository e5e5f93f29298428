package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一类优惠券: the goods it applies to and how many.
 */
public class TicketBean implements Serializable {

	/**
	 * Null, not an empty list, when the answer lacks the key; count then stays 0.
	 */
	private List<String> goods_id;
	private int count;

	public List<String> getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(List<String> goods_id) {
		this.goods_id = goods_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
