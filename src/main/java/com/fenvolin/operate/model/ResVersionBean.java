/*
 * Gson-mapped version-check answer, produced by AccessToken.checkUpdateVersion through
 * GsonUtil.json2bean.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 新版本信息: an empty url means no update.
 */
public class ResVersionBean extends BaseResBean<ResVersionBean.Data> {

	public static class Data implements Serializable {

		private String version;
		/**
		 * Null when the key is missing, which is a different case from the empty string the class
		 * comment treats as no update.
		 */
		private String url;
		private String content;
		/**
		 * Kept as a String like the other fields, so a missing key gives null rather than false.
		 */
		private String is_update;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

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

		public String getIs_update() {
			return is_update;
		}

		public void setIs_update(String is_update) {
			this.is_update = is_update;
		}
	}
}
