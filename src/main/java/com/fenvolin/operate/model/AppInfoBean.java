/*
 * Describes one exchange by app_id and name, with a boolean fromFx flag.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 交易所.
 */
public class AppInfoBean implements Serializable {

	private String app_id;
	private String name;
	/**
	 * A primitive boolean, so it reads false until setFromFx is called.
	 */
	private boolean fromFx;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFromFx() {
		return fromFx;
	}

	public void setFromFx(boolean fromFx) {
		this.fromFx = fromFx;
	}

	/**
	 * 交易所切换列表（ArrayAdapter）显示的文字
	 */
	@Override
	public String toString() {
		// Returns null if name was never set.
		return name;
	}
}
