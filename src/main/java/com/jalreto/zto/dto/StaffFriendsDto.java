/*
 * Server reply whose resultText is a list of StaffFriendDto, next to the fields BaseDto defines.
 */
package com.jalreto.zto.dto;

import java.util.List;

public class StaffFriendsDto extends BaseDto {
	private List<StaffFriendDto> resultText;

	public List<StaffFriendDto> getResultText() {
		return resultText;
	}

	public void setResultText(List<StaffFriendDto> resultText) {
		this.resultText = resultText;
	}
}
