/*
 * Holds an account answer with its own ret, response and benchmark fields rather than extending
 * BaseResBean. The nested Response holds a message and a Data object with balances, tickets as
 * TicketBean items, level, points and experience values.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 账户信息.
 */
public class ResAccountBean implements Serializable {

	private int ret;
	private Response response;
	private int benchmark;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	public int getBenchmark() {
		return benchmark;
	}

	public void setBenchmark(int benchmark) {
		this.benchmark = benchmark;
	}

	public static class Response implements Serializable {

		private String message;
		private Data data;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public Data getData() {
			return data;
		}

		public void setData(Data data) {
			this.data = data;
		}

		public static class Data implements Serializable {

			/**
			 * Balances arrive as text, so callers parse them before any arithmetic or comparison.
			 */
			private String available_balance;
			private String total_balance;
			/**
			 * Null until set, so callers should check it before iterating.
			 */
			private List<TicketBean> ticket;
			private String level;
			private String integral;
			/**
			 * exp and upgrade_exp are both text, and comparing "90" with "100" as strings puts
			 * "100" first because '1' is less than '9', so parse them as numbers.
			 */
			private String exp;
			private String upgrade_exp;

			public String getAvailable_balance() {
				return available_balance;
			}

			public void setAvailable_balance(String available_balance) {
				this.available_balance = available_balance;
			}

			public String getTotal_balance() {
				return total_balance;
			}

			public void setTotal_balance(String total_balance) {
				this.total_balance = total_balance;
			}

			public List<TicketBean> getTicket() {
				return ticket;
			}

			public void setTicket(List<TicketBean> ticket) {
				this.ticket = ticket;
			}

			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}

			public String getIntegral() {
				return integral;
			}

			public void setIntegral(String integral) {
				this.integral = integral;
			}

			public String getExp() {
				return exp;
			}

			public void setExp(String exp) {
				this.exp = exp;
			}

			public String getUpgrade_exp() {
				return upgrade_exp;
			}

			public void setUpgrade_exp(String upgrade_exp) {
				this.upgrade_exp = upgrade_exp;
			}
		}
	}
}
