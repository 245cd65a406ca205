package com.jalreto.zto.dto;

import java.io.Serializable;

/**
 * A bank offered for a new card account; bankType 1 is a debit card, others credit. Serializable for the picker result.
 */
public class ChooseBankDto implements Serializable {
	private int bankId;
	private String bankName;
	private int bankType;

	public int getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public int getBankType() {
		return bankType;
	}
}
