package com.jalreto.zto.bean.management;

/**
 * A hit of the communication search: type 0 a staff member (name, phone), 1 a department (name, deptId); structure is the path of parent departments.
 */
public class SearchEntity {
	private String name;
	private String phone;
	private String deptId;
	private String structure;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
