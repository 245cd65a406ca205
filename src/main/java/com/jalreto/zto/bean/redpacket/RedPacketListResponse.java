package com.jalreto.zto.bean.redpacket;

import java.util.ArrayList;

/**
 * Red packet list with a total amount and a currency code.
 */
public class RedPacketListResponse {

	/*
	 * "rewards": [ { "id": 0, "cash": 0, "currencyType": 1, "validDate":
	 * "string" } ], "total": 0, "currencyType": 0.f
	 */

public	ArrayList<Reward> rewards;
public double total;
public int currencyType;
}
