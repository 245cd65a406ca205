/*
 * Server reply whose resultText is a list of LocusDto, next to whatever BaseDto defines.
 */
package com.jalreto.zto.dto;

import java.util.List;

public class LocusesDto extends BaseDto {
	private List<LocusDto> resultText;

	public List<LocusDto> getResultText() {
		return resultText;
	}

	public void setResultText(List<LocusDto> resultText) {
		this.resultText = resultText;
	}
	
	
}
