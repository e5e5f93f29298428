/*
 * Holds one activity entry as a title and a URL, with plain accessors and no checks.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 充值页的活动.
 */
public class ReActivitysModel implements Serializable {

	private String title;
	private String url;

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
}
