/*
 * A reply to a comment: just the replier's nickname and text, as two plain strings with getters
 * and setters.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;

/**
 * 评论的回复.
 */
public class CircleReplyModel implements Serializable {

	private String nickname;
	private String content;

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
}
