/*
 * Gson-mapped vote answer whose data holds a single int, up_percent; a missing key leaves it 0.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 投票的结果.
 */
public class ResVoteBean extends BaseResBean<ResVoteBean.Data> {

	public static class Data implements Serializable {

		private int up_percent;

		public int getUp_percent() {
			return up_percent;
		}

		public void setUp_percent(int up_percent) {
			this.up_percent = up_percent;
		}
	}
}
