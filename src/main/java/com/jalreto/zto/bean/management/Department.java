/*
 * Department node in a tree: an id, a name, a hasChild flag and the parent's id, which lets
 * callers link nodes. The accessors use short names (getDeptId, getpId) for the departmentId and
 * parentmentId fields.
 */
package com.jalreto.zto.bean.management;

public class Department {

	private long departmentId;// 部门id",
	private String departmentName;// 部门名称",
	private boolean hasChild;// 该部门是否有儿子",
	private long parentmentId;// 父亲部门id",

	public long getDeptId() {
		return departmentId;
	}

	public void setDeptId(long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDeptName() {
		return departmentName;
	}

	public void setDeptName(String departmentName) {
		this.departmentName = departmentName;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public long getpId() {
		return parentmentId;
	}

	public void setpId(long parentmentId) {
		this.parentmentId = parentmentId;
	}

	/**
	 * Prints all four fields for logging; a name that was never set prints as "null".
	 */
	@Override
	public String toString() {
		return "Department [departmentId=" + departmentId + ", departmentName=" + departmentName + ", hasChild=" + hasChild + ", parentmentId="
				+ parentmentId + "]";
	}

}
