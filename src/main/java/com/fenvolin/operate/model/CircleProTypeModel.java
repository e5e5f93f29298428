/*
 * Answer listing the products a post can be tagged with, modelled without the shared generic
 * envelope. It repeats ret, response and benchmark and nests its own ResponseBean, DataBean and
 * ListBean types. The caller reads ret and message at the top level, then data.list, where each
 * entry holds a product name, number and sum as strings.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 发帖可选的产品.
 */
public class CircleProTypeModel implements Serializable {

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
	 * Inside this class, the name ResponseBean means this nested type. It shadows the package's
	 * ResponseBean that other models extend, so the two are not interchangeable.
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

				private String pro_name;
				/**
				 * pro_number and pro_sum are Strings, so any numeric use needs parsing.
				 */
				private String pro_number;
				private String pro_sum;

				public String getPro_name() {
					return pro_name;
				}

				public void setPro_name(String pro_name) {
					this.pro_name = pro_name;
				}

				public String getPro_number() {
					return pro_number;
				}

				public void setPro_number(String pro_number) {
					this.pro_number = pro_number;
				}

				public String getPro_sum() {
					return pro_sum;
				}

				public void setPro_sum(String pro_sum) {
					this.pro_sum = pro_sum;
				}
			}
		}
	}
}
