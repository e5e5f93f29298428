/*
 * Wraps a list of FxGroupBean; the list stays null until setList is called.
 */
package com.fenvolin.operate.model;

import java.util.List;

public class FxGroupListBean {

	private List<FxGroupBean> list;

	public List<FxGroupBean> getList() {
		return list;
	}

	public void setList(List<FxGroupBean> list) {
		this.list = list;
	}
}
