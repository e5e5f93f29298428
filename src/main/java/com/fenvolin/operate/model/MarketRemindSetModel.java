/*
 * Response envelope like MarketRemindModel, with ret and benchmark ints, but its Response carries
 * only a message string and no data.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

public class MarketRemindSetModel implements Serializable{

	private int ret;
	private Response response;
	private int benchmark;

	public void setRet(int ret){
		this.ret = ret;
	}
	public int getRet(){
		return ret;
	}
	public void setResponse(Response response){
		this.response = response;
	}
	public Response getResponse(){
		return response;
	}
	public void setBenchmark(int benchmark){
		this.benchmark = benchmark;
	}
	public int getBenchmark(){
		return benchmark;
	}


	/**
	 * Non-static inner class, Serializable like its model.
	 */
	public class Response implements Serializable {
		private String message;

		public void setMessage(String message){
			this.message = message;
		}
		public String getMessage(){
			return message;
		}
	}
	
}
