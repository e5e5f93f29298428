/*
 * Holds one comment under a post: author nickname, text, time, level, points and set_point
 * strings, plus a list of replies. It implements the adapter library's MultiItemEntity, so a
 * multi-type list can ask it for its row type. It always answers with the comment type constant
 * from CircleListAdapter.
 */
package com.fenvolin.operate.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvolin.operate.adapter.CircleListAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子的一条评论 (a sub-row of its CircleListModel).
 */
public class CircleCommentModel implements MultiItemEntity, Serializable {

	private String nickname;
	private String content;
	private String create_time;
	private String level1;
	private String points;
	private String set_point;
	private String reply_id;
	/**
	 * Nested replies, each a nickname and content; null when none were set.
	 */
	private List<CircleReplyModel> reply;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getLevel1() {
		return level1;
	}

	public void setLevel1(String level1) {
		this.level1 = level1;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getSet_point() {
		return set_point;
	}

	public void setSet_point(String set_point) {
		this.set_point = set_point;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public List<CircleReplyModel> getReply() {
		return reply;
	}

	public void setReply(List<CircleReplyModel> reply) {
		this.reply = reply;
	}

	/**
	 * Returns a fixed value that does not depend on any field, so every comment row uses the same
	 * layout type.
	 */
	@Override
	public int getItemType() {
		return CircleListAdapter.TYPE_LEVEL_COMMENT;
	}
}
