/*
 * Holds two strings, img and url, for one carousel entry, read and written through plain getters
 * and setters.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 轮播图.
 */
public class ADInfo implements Serializable {

	private String img;
	private String url;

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
