/*
 * Describes one live room: display text, image and stream URLs, lecturer details, an online flag
 * and a schedule of live time spans held as AnalystTimeBean items. Each private field has one
 * getter and one setter, and nothing is derived or validated.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个直播间.
 */
public class LiveInfoBean implements Serializable {

	private String title;
	private String url;
	private String cover_img;
	private String head_img;
	/**
	 * Int flag that reads 0 until set; this class does not fix which values mean online.
	 */
	private int is_online;
	private String lecturer;
	private String lecturer_rank;
	private String description;
	private String prompt;
	private String text_live;
	private String q_start;
	/**
	 * Held as text, so a caller that needs a number must parse it.
	 */
	private String online_user;
	/**
	 * Null until set, so callers should check it before iterating.
	 */
	private List<AnalystTimeBean> live_timespan;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public int getIs_online() {
		return is_online;
	}

	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}

	public String getLecturer() {
		return lecturer;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public String getLecturer_rank() {
		return lecturer_rank;
	}

	public void setLecturer_rank(String lecturer_rank) {
		this.lecturer_rank = lecturer_rank;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getText_live() {
		return text_live;
	}

	public void setText_live(String text_live) {
		this.text_live = text_live;
	}

	public String getQ_start() {
		return q_start;
	}

	public void setQ_start(String q_start) {
		this.q_start = q_start;
	}

	public String getOnline_user() {
		return online_user;
	}

	public void setOnline_user(String online_user) {
		this.online_user = online_user;
	}

	public List<AnalystTimeBean> getLive_timespan() {
		return live_timespan;
	}

	/**
	 * Stores the given list reference as is, so later changes to that list show through this bean.
	 */
	public void setLive_timespan(List<AnalystTimeBean> live_timespan) {
		this.live_timespan = live_timespan;
	}
}
