package com.jalreto.zto.bean.management;

import java.util.List;

/**
 * Department list reply of the manager console (depts).
 */
public class DepartmentResponse {
	private List<Department> depts;

	public List<Department> getDepts() {
		return depts;
	}
}
