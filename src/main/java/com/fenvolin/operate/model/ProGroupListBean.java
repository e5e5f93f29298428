/*
 * Wraps a list of ProGroupBean; the list stays null until setList is called.
 */
package com.fenvolin.operate.model;

import java.util.List;

public class ProGroupListBean {

	private List<ProGroupBean> list;

	public List<ProGroupBean> getList() {
		return list;
	}

	public void setList(List<ProGroupBean> list) {
		this.list = list;
	}


}
