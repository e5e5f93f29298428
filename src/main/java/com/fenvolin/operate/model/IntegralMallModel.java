/*
 * Answer for the points mall, with its own envelope fields. response.data holds goods, a list of
 * IntegralTicketModel, and user_info, which carries the user's level, integral balance and
 * discount.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城: 商品和用户的等级、积分、折扣.
 */
public class IntegralMallModel implements Serializable {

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
	 * Within this class, this nested ResponseBean shadows the package's top-level one.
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
			 * Items reuse IntegralTicketModel, the same type the redemption history lists, so one
			 * row layout can serve both.
			 */
			private List<IntegralTicketModel> goods;
			/**
			 * Null when absent, so check it before reading the level or the balance.
			 */
			private UserInfoBean user_info;

			public List<IntegralTicketModel> getGoods() {
				return goods;
			}

			public void setGoods(List<IntegralTicketModel> goods) {
				this.goods = goods;
			}

			public UserInfoBean getUser_info() {
				return user_info;
			}

			public void setUser_info(UserInfoBean user_info) {
				this.user_info = user_info;
			}

			public static class UserInfoBean implements Serializable {

				private String level;
				private String integral;
				/**
				 * Only discount is an int, so an unset value reads 0, while level and integral are
				 * Strings that stay null until set.
				 */
				private int discount;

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

				public int getDiscount() {
					return discount;
				}

				public void setDiscount(int discount) {
					this.discount = discount;
				}
			}
		}
	}
}
