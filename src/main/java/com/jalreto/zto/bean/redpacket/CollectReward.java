/*
 * Invitation reward summary: more-rewards flag, invite count and a Reward list.
 */
package com.jalreto.zto.bean.redpacket;

import java.util.ArrayList;

public class CollectReward {

	public boolean isMore;// Boolean]是否有和多的奖励信息
	public int times;// int]邀请下级人数
	public ArrayList<Reward> rewards;// 下级注册的现金红包奖励信息，如果没有注册则为空
}
