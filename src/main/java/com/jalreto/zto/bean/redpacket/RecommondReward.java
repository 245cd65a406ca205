package com.jalreto.zto.bean.redpacket;

/**
 * Invite campaign summary for the inviting user, tied to a single eventId.
 */
public class RecommondReward {

	public int type;//[int]赠送类型(1：红包或现金券；2：卡或积分)
	public String title;//[string]列表标题
	public String description;//[string]列表描述
	public String descriptionImage;//[string]描述的小图
	public long eventId;//	[long]此次活动ID
	public int recommonds;//	[int]总邀请数(上级)
	public int lastRecommonds;//	[int]上次邀请数(上级)
	public int rewardTotal;//	[int]奖励
}
