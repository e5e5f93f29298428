/*
 * One reminder record of string fields, an int cycle_type and a toDel flag, each with a getter and
 * setter. String fields stay null until set.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * One price reminder; Serializable, as MarketRemindModel holds a list of these.
 */
public class RemindListModel implements Serializable {

	private String id;
	private String app_id;
	private String user_id;
	private String pro_code;
	private String customized_point;
	private String float_point;
	private String expiration_date;
	/**
	 * Unlike the string fields, this int reads as 0 when never set, so 0 cannot be told apart from
	 * a missing value.
	 */
	private int cycle_type;
	private String update_time;
	private String add_time;
	/**
	 * Public and not transient, so it is written out with the other fields during Java
	 * serialization and starts false on new objects.
	 */
	public boolean toDel = false;

	/**
	 * Writes the same public field that code may also set directly, so both routes stay
	 * interchangeable.
	 */
	public void setToDel(boolean b) {
		toDel = b;
	}

	/**
	 * Named getToDel rather than isToDel; callers and any bean-based tools must use this exact
	 * name.
	 */
	public boolean getToDel() {
		return toDel;
	}

	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return id;
	}
	public void setApp_id(String app_id){
		this.app_id = app_id;
	}
	public String getApp_id(){
		return app_id;
	}
	public void setUser_id(String user_id){
		this.user_id = user_id;
	}
	public String getUser_id(){
		return user_id;
	}
	public void setPro_code(String pro_code){
		this.pro_code = pro_code;
	}
	public String getPro_code(){
		return pro_code;
	}
	public void setCustomized_point(String customized_point){
		this.customized_point = customized_point;
	}
	public String getCustomized_point(){
		return customized_point;
	}
	public void setFloat_point(String float_point){
		this.float_point = float_point;
	}
	public String getFloat_point(){
		return float_point;
	}
	public void setExpiration_date(String expiration_date){
		this.expiration_date = expiration_date;
	}
	public String getExpiration_date(){
		return expiration_date;
	}
	public void setCycle_type(int cycle_type){
		this.cycle_type = cycle_type;
	}
	public int getCycle_type(){
		return cycle_type;
	}
	public void setUpdate_time(String update_time){
		this.update_time = update_time;
	}
	public String getUpdate_time(){
		return update_time;
	}
	public void setAdd_time(String add_time){
		this.add_time = add_time;
	}
	public String getAdd_time(){
		return add_time;
	}
	
	
	

}
