package com.jalreto.zto.dto.setting;

/**
 * A currency of the exchange-rate enquiry: its code and display name (value).
 */
public class CurrencyDto {
	private String code;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
