package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 证件/银行类型.
 */
public class BindItemModel implements Serializable {

	/**
	 * id is text, so compare it with equals, not ==.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
