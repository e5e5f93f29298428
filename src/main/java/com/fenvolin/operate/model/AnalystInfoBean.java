/*
 * Holds an analyst's name, head image, status code and tag string. There are no setters, so the
 * values are fixed once the constructor runs.
 */
package com.fenvolin.operate.model;

/**
 * 分析师, built from a LiveInfoBean: status 1 = online, tags separated by commas.
 */
public class AnalystInfoBean {

	private String name;
	private String head_img;
	private int status;
	private String tags;

	/**
	 * Stores each argument as given, with no null checks and no splitting of tags.
	 */
	public AnalystInfoBean(String name, String head_img, int status, String tags) {
		this.name = name;
		this.head_img = head_img;
		this.status = status;
		this.tags = tags;
	}

	public String getName() {
		return name;
	}

	public String getHead_img() {
		return head_img;
	}

	public int getStatus() {
		return status;
	}

	public String getTags() {
		return tags;
	}
}
