/*
 * Wraps home page data in BaseResBean: a Live object holding one image URL, and a list of closed
 * trades as OrderListItemBean items.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页的直播入口和盈利播报.
 */
public class ResGuideLiveBean extends BaseResBean<ResGuideLiveBean.Data> {

	public static class Data implements Serializable {

		private Live live;
		/**
		 * Reuses the closed-trade type OrderListItemBean and stays null until set.
		 */
		private List<OrderListItemBean> profit_broadcast;

		public Live getLive() {
			return live;
		}

		public void setLive(Live live) {
			this.live = live;
		}

		public List<OrderListItemBean> getProfit_broadcast() {
			return profit_broadcast;
		}

		public void setProfit_broadcast(List<OrderListItemBean> profit_broadcast) {
			this.profit_broadcast = profit_broadcast;
		}

		public static class Live implements Serializable {

			private String index_img;

			public String getIndex_img() {
				return index_img;
			}

			public void setIndex_img(String index_img) {
				this.index_img = index_img;
			}
		}
	}
}
