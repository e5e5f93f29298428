/*
 * Wraps app setup data in BaseResBean: data holds a Switcher, and the Switcher's only text field
 * is trade.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 应用初始化: switcher.trade "off" turns trading off.
 */
public class ResAppInitBean extends BaseResBean<ResAppInitBean.Data> {

	public static class Data implements Serializable {

		private Switcher switcher;

		public Switcher getSwitcher() {
			return switcher;
		}

		public void setSwitcher(Switcher switcher) {
			this.switcher = switcher;
		}

		public static class Switcher implements Serializable {

			/**
			 * Read as text, and a null value here differs from every string value.
			 */
			private String trade;

			public String getTrade() {
				return trade;
			}

			public void setTrade(String trade) {
				this.trade = trade;
			}
		}
	}
}
