/*
 * Holds one post in the circle list, with its author, time, counts, subject and image fields. It
 * extends the adapter library's AbstractExpandableItem typed on CircleCommentModel, so a post can
 * hold comments as expandable sub-items. It reports the list-level row type through
 * MultiItemEntity. The reply field has the same element type as the sub-items but is a separate
 * list, and the class itself does not copy reply into the sub-items.
 */
package com.fenvolin.operate.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvolin.operate.adapter.CircleListAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子里的一个帖子; its comments (reply) become its sub-rows in CircleListAdapter.
 */
public class CircleListModel extends AbstractExpandableItem<CircleCommentModel> implements MultiItemEntity, Serializable {

	private String nickname;
	private String create_time;
	private String points;
	/**
	 * The comment count is kept as a String, not a number, so any arithmetic needs parsing first.
	 */
	private String comments;
	private String set_point;
	/**
	 * Kept as a String flag, so callers compare text rather than a boolean.
	 */
	private String is_choice;
	private String level0;
	private String subject;
	private String subject_id;
	private String subject_image;
	private String thumb_subject_image;
	/**
	 * A list of plain strings with no structure imposed here; null until set.
	 */
	private List<String> richData;
	private List<CircleCommentModel> reply;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSet_point() {
		return set_point;
	}

	public void setSet_point(String set_point) {
		this.set_point = set_point;
	}

	public String getIs_choice() {
		return is_choice;
	}

	public void setIs_choice(String is_choice) {
		this.is_choice = is_choice;
	}

	public String getLevel0() {
		return level0;
	}

	public void setLevel0(String level0) {
		this.level0 = level0;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_image() {
		return subject_image;
	}

	public void setSubject_image(String subject_image) {
		this.subject_image = subject_image;
	}

	public String getThumb_subject_image() {
		return thumb_subject_image;
	}

	public void setThumb_subject_image(String thumb_subject_image) {
		this.thumb_subject_image = thumb_subject_image;
	}

	public List<String> getRichData() {
		return richData;
	}

	public void setRichData(List<String> richData) {
		this.richData = richData;
	}

	public List<CircleCommentModel> getReply() {
		return reply;
	}

	public void setReply(List<CircleCommentModel> reply) {
		this.reply = reply;
	}

	/**
	 * Always returns the list-level constant, so posts and their comments get different row types
	 * within the same adapter.
	 */
	@Override
	public int getItemType() {
		return CircleListAdapter.TYPE_LEVEL_LIST;
	}
}
