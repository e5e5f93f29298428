/*
 * Gson-mapped answer holding share content (two urls, a text and a head image), all read as plain
 * strings under the envelope from BaseResBean.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 分享的内容.
 */
public class ResShareInfoBean extends BaseResBean<ResShareInfoBean.Data> {

	public static class Data implements Serializable {

		/**
		 * url and share_url are separate keys; renaming either field breaks Gson's name-based
		 * mapping and leaves it null.
		 */
		private String url;
		private String content;
		private String head_img;
		private String share_url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getHead_img() {
			return head_img;
		}

		public void setHead_img(String head_img) {
			this.head_img = head_img;
		}

		public String getShare_url() {
			return share_url;
		}

		public void setShare_url(String share_url) {
			this.share_url = share_url;
		}
	}
}
