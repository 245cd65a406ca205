package com.jalreto.zto.dto;

/**
 * Base of the Gson-parsed replies: "result" and "code" as the server sends them; subclasses add resultText.
 */
public class BaseDto {
	private String result;
	private int code;

	public String getResult() {
		return result;
	}

	public int getCode() {
		return code;
	}
}
