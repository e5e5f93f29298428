/*
 * Typed answer whose data holds only reply_id, an id string, as the result of a comment or like.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 评论/点赞的结果.
 */
public class ComReplyModel extends BaseResBean<ComReplyModel.Data> {

	public static class Data implements Serializable {

		private String reply_id;

		public String getReply_id() {
			return reply_id;
		}

		public void setReply_id(String reply_id) {
			this.reply_id = reply_id;
		}
	}
}
