/*
 * Response envelope holding an int ret, an int benchmark and a Response whose RemindData carries
 * the reminder list. Reaching the reminders takes getResponse().getData().getList(), and each step
 * returns null if it was never set.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with its inner classes and the reminders they hold.
 */
public class MarketRemindModel implements Serializable{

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
	 * Non-static inner class, so each instance keeps a reference to its MarketRemindModel and Java
	 * serialization writes that outer object too; creating one in code needs an outer instance, as
	 * in model.new Response().
	 */
	public class Response implements Serializable {
		private String message;
		private RemindData data;

		public void setMessage(String message){
			this.message = message;
		}
		public String getMessage(){
			return message;
		}
		public void setData(RemindData data){
			this.data = data;
		}
		public RemindData getData(){
			return data;
		}  
	}  
	 

	/**
	 * getList returns the stored list itself, so edits to it change the model; it is null until
	 * set.
	 */
	public class RemindData implements Serializable {
		private List<RemindListModel> list;

		public void setList(List<RemindListModel> list){
			this.list = list;
		}
		public List<RemindListModel> getList(){
			return list;
		}
	}
	
	


}
