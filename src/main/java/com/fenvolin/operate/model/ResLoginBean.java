/*
 * Gson-mapped body of a login or registration answer: the envelope comes from BaseResBean and its
 * data part is the nested Data, whose field names must match the JSON keys exactly.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 登录/注册的结果.
 */
public class ResLoginBean extends BaseResBean<ResLoginBean.Data> {

	public static class Data implements Serializable {

		private String token;
		private String user_id;
		private String mobile;
		private String nickname;
		private String count_subject;
		/**
		 * Declared as Object, so Gson fills it with whatever JSON shape arrives, such as a map,
		 * list, number or string; callers must check the type before casting.
		 */
		private Object ticket_info;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getCount_subject() {
			return count_subject;
		}

		public void setCount_subject(String count_subject) {
			this.count_subject = count_subject;
		}

		public Object getTicket_info() {
			return ticket_info;
		}

		public void setTicket_info(Object ticket_info) {
			this.ticket_info = ticket_info;
		}
	}
}
