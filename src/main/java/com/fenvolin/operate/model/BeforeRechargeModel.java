/*
 * Typed answer for the recharge page. It fixes the envelope's data type to Data, which carries
 * three lists: amounts, payment methods and activities.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 充值页: 金额、支付方式和活动.
 */
public class BeforeRechargeModel extends BaseResBean<BeforeRechargeModel.Data> {

	/**
	 * Each list stays null until it is set, so callers must check it before iterating.
	 */
	public static class Data implements Serializable {

		private List<ReAmountsModel> amounts;
		private List<RePaymentModel> payments;
		private List<ReActivitysModel> activities;

		public List<ReAmountsModel> getAmounts() {
			return amounts;
		}

		public void setAmounts(List<ReAmountsModel> amounts) {
			this.amounts = amounts;
		}

		public List<RePaymentModel> getPayments() {
			return payments;
		}

		public void setPayments(List<RePaymentModel> payments) {
			this.payments = payments;
		}

		public List<ReActivitysModel> getActivities() {
			return activities;
		}

		public void setActivities(List<ReActivitysModel> activities) {
			this.activities = activities;
		}
	}
}
