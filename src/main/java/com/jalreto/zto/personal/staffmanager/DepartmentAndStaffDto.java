/*
 * Holds one department's child departments and employees. There are no setters, and each list
 * stays null until the fields are filled.
 */
package com.jalreto.zto.personal.staffmanager;

import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.management.StaffEntity;

import java.util.List;

/**
 * Sub-departments (deptList) and staff (employeeList) of one department.
 */
public class DepartmentAndStaffDto {
	private List<Department> deptList;
	private List<StaffEntity> employeeList;

	public List<Department> getDeptList() {
		return deptList;
	}

	public List<StaffEntity> getEmployeeList() {
		return employeeList;
	}
}
