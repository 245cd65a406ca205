package com.jalreto.zto.bean;

/**
 * A system message shown in the personal centre (title, time, body) with its type label.
 */
public class MessageEntity {
	private String title;
	private String time;
	private String body;
	private String type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setType(String type) {
		this.type = type;
	}
}
