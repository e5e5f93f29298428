/*
 * Gson-mapped recharge answer whose data is the nested Data; the field names stay in snake_case
 * because Gson matches them to the JSON keys by name.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 充值: type "open_url" or "open_wx".
 */
public class ResRechargeBean extends BaseResBean<ResRechargeBean.Data> {

	public static class Data implements Serializable {

		/**
		 * Fields absent from the JSON stay null, so check type before reading url or the two ids.
		 */
		private String type;
		private String url;
		private String token_id;
		private String order_id;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getToken_id() {
			return token_id;
		}

		public void setToken_id(String token_id) {
			this.token_id = token_id;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
	}
}
