/*
 * Wraps a one-field data object, which holds the verification status as an int, in BaseResBean.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 实名认证: status 1 = verified.
 */
public class RealNameBean extends BaseResBean<RealNameBean.Data> {

	public static class Data implements Serializable {

		private int status;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
