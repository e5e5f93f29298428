/*
 * Holds one news item: id, title, description, tag, author name, times, a data type, a product
 * name, an integer percentage and a vote field. Every field is set and read through plain
 * accessors with no checks.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 一条资讯.
 */
public class NewsItemBean implements Serializable {

	private String id;
	private String title;
	private String description;
	private String tag;
	private String add_name;
	private String add_time;
	/**
	 * Text like the other times, so check for null before you compare or parse it.
	 */
	private String deadline;
	/**
	 * Held as a string, not an enum, so callers compare the text directly.
	 */
	private String data_type;
	private String pro_name;
	/**
	 * The only int field; it reads 0 until set, so a missing value and a real 0 look the same.
	 */
	private int up_percent;
	private String vote;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAdd_name() {
		return add_name;
	}

	public void setAdd_name(String add_name) {
		this.add_name = add_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public int getUp_percent() {
		return up_percent;
	}

	public void setUp_percent(int up_percent) {
		this.up_percent = up_percent;
	}

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}
}
