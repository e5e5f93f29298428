/*
 * Answer for the points history, with its own ret, response and benchmark fields rather than the
 * generic envelope. The entries sit at response.data.list, and each has a type, remark, integral
 * amount and add_time, all as strings.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 积分明细: type "-1" spent, "1" earned.
 */
public class IntegralDetailsModel implements Serializable {

	private int ret;
	private ResponseBean response;
	private int benchmark;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public ResponseBean getResponse() {
		return response;
	}

	public void setResponse(ResponseBean response) {
		this.response = response;
	}

	public int getBenchmark() {
		return benchmark;
	}

	public void setBenchmark(int benchmark) {
		this.benchmark = benchmark;
	}

	/**
	 * Shadows the package's ResponseBean within this class, so any code here that names
	 * ResponseBean gets this nested type.
	 */
	public static class ResponseBean implements Serializable {

		private String message;
		private DataBean data;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public DataBean getData() {
			return data;
		}

		public void setData(DataBean data) {
			this.data = data;
		}

		public static class DataBean implements Serializable {

			/**
			 * Null when no list was set, so check it before iterating.
			 */
			private List<ListBean> list;

			public List<ListBean> getList() {
				return list;
			}

			public void setList(List<ListBean> list) {
				this.list = list;
			}

			public static class ListBean implements Serializable {

				/**
				 * A String, not an int, so matching its values is a text comparison in which "1"
				 * and "01" differ.
				 */
				private String type;
				private String remark;
				/**
				 * The amount as text; no sign or range is enforced here.
				 */
				private String integral;
				private String add_time;

				public String getType() {
					return type;
				}

				public void setType(String type) {
					this.type = type;
				}

				public String getRemark() {
					return remark;
				}

				public void setRemark(String remark) {
					this.remark = remark;
				}

				public String getIntegral() {
					return integral;
				}

				public void setIntegral(String integral) {
					this.integral = integral;
				}

				public String getAdd_time() {
					return add_time;
				}

				public void setAdd_time(String add_time) {
					this.add_time = add_time;
				}
			}
		}
	}
}
