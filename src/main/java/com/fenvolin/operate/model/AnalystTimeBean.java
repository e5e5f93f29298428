/*
 * Holds a title and a timespan string for one live broadcast slot of an analyst. Both are raw
 * text, with no parsing or validation.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 分析师的直播时段.
 */
public class AnalystTimeBean implements Serializable {

	private String title;
	private String timespan;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimespan() {
		return timespan;
	}

	public void setTimespan(String timespan) {
		this.timespan = timespan;
	}
}
