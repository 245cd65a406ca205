/*
 * Combines recommendation and collection reward data in one response.
 */
package com.jalreto.zto.bean.redpacket;

public class RedPacketResponse {

	public RecommondReward recommondReward;// [整合类]推荐红包礼物信息,无他，则空
	public CollectReward collectReward;// [整合类]查询红包礼物信息
}
