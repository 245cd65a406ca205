package com.jalreto.zto.dto;

import com.jalreto.zto.bean.management.StaffEntity;

import java.util.List;

/**
 * One group of the friends list: its name and its members.
 */
public class StaffFriendDto {
	private String groupName;
	private List<StaffEntity> members;

	public String getGroupName() {
		return groupName;
	}

	public List<StaffEntity> getMembers() {
		return members;
	}
}
