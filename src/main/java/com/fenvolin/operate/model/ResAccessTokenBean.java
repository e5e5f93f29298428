/*
 * Holds a token answer: top-level ret and benchmark ints, and a nested Response with message,
 * token, uid and validtime strings. It does not extend BaseResBean, so it declares these envelope
 * fields itself.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * token 信息: token, uid and validtime sit directly under response.
 */
public class ResAccessTokenBean implements Serializable {

	/**
	 * Reads 0 until set; this class does not decide which values mean success.
	 */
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
		private String token;
		private String uid;
		/**
		 * Text, not a number, so a caller that compares it with the clock must parse it first.
		 */
		private String validtime;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getValidtime() {
			return validtime;
		}

		public void setValidtime(String validtime) {
			this.validtime = validtime;
		}
	}
}
