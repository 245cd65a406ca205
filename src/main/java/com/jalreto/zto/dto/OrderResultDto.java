/*
 * resultText starts as an empty string, so it stays non-null until someone sets it to null.
 */
package com.jalreto.zto.dto;

public class OrderResultDto extends BaseDto {
	private String resultText = "";
	public String getResultText() {
		return resultText;
	}
	public void setResultText(String resultText) {
		this.resultText = resultText;
	}
}
