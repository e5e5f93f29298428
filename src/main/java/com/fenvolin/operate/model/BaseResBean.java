package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * The envelope every answer comes in: {ret, response:{message, data}, benchmark}; ret 0 is success.
 * A subclass names the type of data (Gson reads it through the subclass).
 */
public class BaseResBean<D> implements Serializable {

	/**
	 * A missing ret stays 0, which reads as success, so check that response is present too.
	 */
	private int ret;
	private Response<D> response;
	private int benchmark;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public Response<D> getResponse() {
		return response;
	}

	public void setResponse(Response<D> response) {
		this.response = response;
	}

	public int getBenchmark() {
		return benchmark;
	}

	public void setBenchmark(int benchmark) {
		this.benchmark = benchmark;
	}

	/**
	 * Static so Gson can build it without an outer instance; D comes from the subclass.
	 */
	public static class Response<D> implements Serializable {

		private String message;
		private D data;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public D getData() {
			return data;
		}

		public void setData(D data) {
			this.data = data;
		}
	}
}
