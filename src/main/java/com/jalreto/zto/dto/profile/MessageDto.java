package com.jalreto.zto.dto.profile;

import com.jalreto.zto.bean.Message;

/**
 * Pushed activity or news message: push id and theme, with the message itself under "data".
 */
public class MessageDto {
	private String messageId;
	private int theme;
	private Message data;

	public String getMessageId() {
		return messageId;
	}

	public int getTheme() {
		return theme;
	}

	public Message getData() {
		return data;
	}
}
