/*
 * Data for the home-page activity popup: two image strings, s_img and img, and a url, all set
 * through setters.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 首页活动弹窗.
 */
public class IndexActivityBean implements Serializable {

	private String s_img;
	private String img;
	private String url;

	public String getS_img() {
		return s_img;
	}

	public void setS_img(String s_img) {
		this.s_img = s_img;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
