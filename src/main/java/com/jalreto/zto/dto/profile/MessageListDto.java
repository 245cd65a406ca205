/*
 * Server reply whose resultText is a list of Message beans; this class adds nothing else to
 * BaseDto.
 */
package com.jalreto.zto.dto.profile;

import com.jalreto.zto.bean.Message;
import com.jalreto.zto.dto.BaseDto;

import java.util.List;

public class MessageListDto extends BaseDto {
	private List<Message> resultText;

	public List<Message> getResultText() {
		return resultText;
	}

	public void setResultText(List<Message> resultText) {
		this.resultText = resultText;
	}
	
	
}
