/*
 * Title, description and note for one reward rule entry.
 */
package com.jalreto.zto.bean.redpacket;

public class RewardInfo {
	/*
	 *  title:[string]标题
	 *  description:[string]描述
	 *  note:[string]备注
	 */

	public String title;
	public String description;
	public String note;
}
