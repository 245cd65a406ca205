package com.jalreto.zto.dto;

import java.util.List;

/**
 * Detail of one group message: its title and text, and the receivers under "data".
 */
public class GroupDetailDto {
	private String title;
	private String message;
	private List<receiver> data;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public List<receiver> getData() {
		return data;
	}

	/**
	 * One receiver of the message.
	 */
	public static class receiver {
		private String name;

		public String getName() {
			return name;
		}
	}
}
