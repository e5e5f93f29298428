/*
 * Wraps a list of ADInfo items in BaseResBean; the list is typed as ArrayList, not List.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图.
 */
public class ResImageListBean extends BaseResBean<ResImageListBean.Data> {

	public static class Data implements Serializable {

		private ArrayList<ADInfo> list;

		public ArrayList<ADInfo> getList() {
			return list;
		}

		public void setList(ArrayList<ADInfo> list) {
			this.list = list;
		}
	}
}
