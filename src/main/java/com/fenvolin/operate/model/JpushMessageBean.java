/*
 * Holds the list of user ids carried by one push message, as a single serializable field with a
 * getter and setter.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 推送的禁言用户.
 */
public class JpushMessageBean implements Serializable {

	private List<String> uid_list;

	public List<String> getUid_list() {
		return uid_list;
	}

	public void setUid_list(List<String> uid_list) {
		this.uid_list = uid_list;
	}
}
