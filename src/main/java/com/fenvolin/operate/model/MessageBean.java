/*
 * Holds one immutable chat or text-live message. A constructor sets every field and getters read
 * them, and there are no setters.
 */
package com.fenvolin.operate.model;

/**
 * 聊天室或文字直播的一条消息; key is the message's key in the sync tree (messages sort by it).
 */
public class MessageBean {

	private String name;
	private String content;
	private String uid;
	private String key;
	private long time;

	public MessageBean(String name, String content, String uid, String key, long time) {
		this.name = name;
		this.content = content;
		this.uid = uid;
		this.key = key;
		this.time = time;
	}

	/**
	 * Short form for messages with no sender: name and uid stay null, so readers of getName and
	 * getUid must handle null.
	 */
	public MessageBean(String content, String key, long time) {
		this(null, content, null, key, time);
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getUid() {
		return uid;
	}

	public String getKey() {
		return key;
	}

	public long getTime() {
		return time;
	}
}
