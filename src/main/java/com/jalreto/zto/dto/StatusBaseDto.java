/*
 * Keeps resultText as a plain Object, so callers must check its type and cast it.
 */
package com.jalreto.zto.dto;

public class StatusBaseDto extends BaseDto {
	private Object resultText;

	public Object getResultText() {
		return resultText;
	}

	public void setResultText(Object resultText) {
		this.resultText = resultText;
	}
}
