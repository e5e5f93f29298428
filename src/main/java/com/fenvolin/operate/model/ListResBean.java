package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * An answer whose data is a list: {ret, response:{message, data:{list:[T]}}, benchmark}.
 */
public class ListResBean<T> extends BaseResBean<ListResBean.ListData<T>> {

	public static class ListData<T> implements Serializable {

		/**
		 * Subclasses such as KLineListBean fix T, which lets Gson know the element type.
		 */
		private List<T> list;

		public List<T> getList() {
			return list;
		}

		public void setList(List<T> list) {
			this.list = list;
		}
	}
}
