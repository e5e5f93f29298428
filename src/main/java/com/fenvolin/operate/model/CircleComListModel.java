/*
 * Typed answer that holds a post's comments in two CircleCommentModel lists, hot_list and
 * reply_list, under the shared envelope's data.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子的热门评论和全部评论.
 */
public class CircleComListModel extends BaseResBean<CircleComListModel.Data> {

	/**
	 * The two lists are independent fields, and either one stays null until it is set.
	 */
	public static class Data implements Serializable {

		private List<CircleCommentModel> hot_list;
		private List<CircleCommentModel> reply_list;

		public List<CircleCommentModel> getHot_list() {
			return hot_list;
		}

		public void setHot_list(List<CircleCommentModel> hot_list) {
			this.hot_list = hot_list;
		}

		public List<CircleCommentModel> getReply_list() {
			return reply_list;
		}

		public void setReply_list(List<CircleCommentModel> reply_list) {
			this.reply_list = reply_list;
		}
	}
}
