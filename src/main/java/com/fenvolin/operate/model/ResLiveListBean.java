/*
 * Wraps a list of live rooms as LiveInfoBean items and a list of disabled user ids in BaseResBean.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表和禁言用户.
 */
public class ResLiveListBean extends BaseResBean<ResLiveListBean.Data> {

	public static class Data implements Serializable {

		private List<LiveInfoBean> list;
		/**
		 * Typed as ArrayList, so a caller of the setter must pass that class rather than any List.
		 */
		private ArrayList<String> disable_user;

		public List<LiveInfoBean> getList() {
			return list;
		}

		public void setList(List<LiveInfoBean> list) {
			this.list = list;
		}

		public ArrayList<String> getDisable_user() {
			return disable_user;
		}

		public void setDisable_user(ArrayList<String> disable_user) {
			this.disable_user = disable_user;
		}
	}
}
