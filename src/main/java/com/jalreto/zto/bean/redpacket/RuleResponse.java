/*
 * Rule response: a title, RewardInfo entries and a time range string.
 */
package com.jalreto.zto.bean.redpacket;

import java.util.ArrayList;

public class RuleResponse {

	public String title;
	public ArrayList<RewardInfo> rewards;
	public String rangeTime;
}
