/*
 * Server reply whose resultText is a list of OrderDto, next to the fields BaseDto defines.
 */
package com.jalreto.zto.dto;

import java.util.List;

public class OrdersDto extends BaseDto {
	private List<OrderDto> resultText;

	public List<OrderDto> getResultText() {
		return resultText;
	}

	public void setResultText(List<OrderDto> resultText) {
		this.resultText = resultText;
	}
}
