/*
 * Wraps the card id returned after a card is bound, as one text field inside BaseResBean.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 绑卡的结果.
 */
public class ResCardIdBean extends BaseResBean<ResCardIdBean.Data> {

	public static class Data implements Serializable {

		private String card_id;

		public String getCard_id() {
			return card_id;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}
	}
}
