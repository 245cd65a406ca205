/*
 * Serializable staff-member record: identity (uuid, courier id, name, phone, avatar), role flags,
 * department placement with its parent id, and several int selection and relation flags. equals
 * and hashCode identify a member by real name alone, not by uuid or courierId. getTitle,
 * getDeptName and getRealName return "" instead of null; the other getters return the stored
 * value.
 */
package com.jalreto.zto.bean.management;

import android.text.TextUtils;

import java.io.Serializable;

// 员工

public class StaffEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable while it stays unchanged; no field
	 * is transient, so all of them are written.
	 */
	private static final long serialVersionUID = -4526111360554186506L;
	private String uuid;
	private long courierId;
	private String realName;
	private String phoneNumber;
	private String avatar;
	private int isSpadmin;
	private int isAdmin;
	private int isAll;
	private int courierType;// 0--求职 1--员工",
	private int privilege;// 权限 0--无权限 1--有权限",
	private long departmentId;// "部门id",
	private String departmentName;// "部门名称",
	private String info;// 备注",
	private long parentmentId;// 父亲部门id",
	private String title;// 头衔",
	private int isSelect;
	private int hasTrace;
	private int isFriend;
	private int isDepartmentSelected;
	private boolean isStaff;
	private int enable;

	public int getHasTrace() {
		return hasTrace;
	}

	public void setHasTrace(int hasTrace) {
		this.hasTrace = hasTrace;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public int getIsDepartmentSelected() {
		return isDepartmentSelected;
	}

	public void setIsDepartmentSelected(int isDepartmentSelected) {
		this.isDepartmentSelected = isDepartmentSelected;
	}

	public boolean isStaff() {
		return isStaff;
	}

	public void setStaff(boolean isStaff) {
		this.isStaff = isStaff;
	}

	public String getTitle() {
		return TextUtils.isEmpty(title) ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getParentmentId() {
		return parentmentId;
	}

	public void setParentmentId(long parentmentId) {
		this.parentmentId = parentmentId;
	}

	public long getDeptId() {
		return departmentId;
	}

	public void setDeptId(long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDeptName() {
		return TextUtils.isEmpty(departmentName) ? "" : departmentName;
	}

	public void setDeptName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getCourierId() {
		return courierId;
	}

	public void setCourierId(long courierId) {
		this.courierId = courierId;
	}

	/**
	 * Maps null to "", but equals and hashCode read the raw field, where null and "" differ:
	 * TextUtils.equals(null, "") is false.
	 */
	public String getRealName() {
		return TextUtils.isEmpty(realName) ? "" : realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCourierType() {
		return courierType;
	}

	public void setCourierType(int courierType) {
		this.courierType = courierType;
	}

	public int getPrivilege() {
		return privilege;
	}

	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getIsSpadmin() {
		return isSpadmin;
	}

	public void setIsSpadmin(int isSpadmin) {
		this.isSpadmin = isSpadmin;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getIsAll() {
		return isAll;
	}

	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}

	/**
	 * Joins most raw fields for logging, so a null prints as "null"; hasTrace, isFriend,
	 * isDepartmentSelected and isStaff are left out.
	 */
	@Override
	public String toString() {
		return "StaffEntity [uuid=" + uuid + ", courierId=" + courierId + ", realName=" + realName + ", phoneNumber=" + phoneNumber + ", avatar="
				+ avatar + ", isDisabled=" + ", isSpadmin=" + isSpadmin + ", isAdmin=" + isAdmin + ", isAll=" + isAll + ", enable=" + ", courierType="
				+ courierType + ", privilege=" + privilege + ", isSelect=" + isSelect + ", departmentId=" + departmentId + ", departmentName="
				+ departmentName + ", info=" + info + ", parentmentId=" + parentmentId + ", title=" + title + "]";
	}

	/**
	 * True for the same object, or for an object whose class is exactly StaffEntity (subclasses
	 * never match) with an equal realName; TextUtils.equals treats two nulls as equal. The ids are
	 * ignored: courierId 1 and courierId 2, both named "Li", compare equal, and a HashSet keeps
	 * only one of them.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isResult = false;
		if (this == o) {
			isResult = true;
		} else if (o != null && o.getClass() == StaffEntity.class) {
			StaffEntity n = (StaffEntity) o;
			isResult = TextUtils.equals(n.realName, realName);
		}
		return isResult;
	}

	/**
	 * Hashes realName only, in line with equals, so members with equal names share a hash; a null
	 * name gives 0.
	 */
	@Override
	public int hashCode() {
		if (realName != null) {
			return realName.hashCode();
		}
		return 0;
	}

}
