/*
 * Answer listing the users that can be mentioned with @. Like CircleProTypeModel, it uses its own
 * ret, response and benchmark fields instead of the generic envelope. The users sit at
 * response.data.list, and each entry holds an id and a nickname.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可@的用户.
 */
public class CircleUserModel implements Serializable {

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
	 * Within this class, this nested type shadows the package's top-level ResponseBean.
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
			 * Null when data had no list, so check it before iterating.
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
				 * Kept as a String, so any numeric use needs parsing.
				 */
				private String id;
				private String nickname;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getNickname() {
					return nickname;
				}

				public void setNickname(String nickname) {
					this.nickname = nickname;
				}
			}
		}
	}
}
