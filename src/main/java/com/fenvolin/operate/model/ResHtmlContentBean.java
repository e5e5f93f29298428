/*
 * Wraps one HTML text string in BaseResBean, with no parsing or escaping here.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 一段 HTML 内容.
 */
public class ResHtmlContentBean extends BaseResBean<ResHtmlContentBean.Data> {

	public static class Data implements Serializable {

		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
