package com.jalreto.zto.personal.staffmanager;

/**
 * Reply of the department-and-staff lookup; the departments and staff are under resultText.
 */
public class DepartmentAndStaffsDto {
	private DepartmentAndStaffDto resultText;

	public DepartmentAndStaffDto getResultText() {
		return resultText;
	}
}
