package com.jalreto.zto.dto.profile;

/**
 * One line of the credit detail list. type 0 is a gain, other types a spend; the list screen adds
 * rows of its own with type 2 (header carrying the integral total) and -1 (footer).
 */
public class CreditDto {
	private String name;
	private String time;
	private int count;
	private int type;
	public long integral;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
