/*
 * Exposes resultText as a public field of type RedPacketResponse, with no getter or setter.
 */
package com.jalreto.zto.dto.redpacket;

import com.jalreto.zto.bean.redpacket.RedPacketResponse;
import com.jalreto.zto.dto.BaseDto;

public class RedPacketDto extends BaseDto {
	public RedPacketResponse resultText;
}
