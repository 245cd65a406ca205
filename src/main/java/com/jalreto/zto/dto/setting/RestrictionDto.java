package com.jalreto.zto.dto.setting;

/**
 * A group of the restricted-goods enquiry: its name, its text (value) and whether its row is expanded.
 */
public class RestrictionDto {
	private String name;
	private String value;
	private boolean expand;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
