package com.jalreto.zto.bean.management;

import java.util.List;

/**
 * The whole company at once: every staff member and every department.
 */
public class CompanyMembersEntity {
	private List<StaffEntity> staff;
	private List<Department> dept;

	public List<StaffEntity> getStaff() {
		return staff;
	}

	public List<Department> getDept() {
		return dept;
	}
}
