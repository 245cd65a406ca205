package com.jalreto.zto.dto;

/**
 * Pushed order as handed to DialogActivity: the order itself is under "data".
 */
public class PushOrderDto {
	private OrderDto data;

	public OrderDto getData() {
		return data;
	}
}
