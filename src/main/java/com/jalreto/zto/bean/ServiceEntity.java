package com.jalreto.zto.bean;

/**
 * A province, city or district row of the area database: its name and code.
 */
public class ServiceEntity {
	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
