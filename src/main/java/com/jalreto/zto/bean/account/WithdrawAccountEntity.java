/*
 * Describes one withdrawal account: bank name, logo image, account id, type and number, bank type
 * and a default-account flag. The String getters return "" in place of null or empty, so display
 * code can use them without null checks. The int fields read 0 until they are set.
 */
package com.jalreto.zto.bean.account;

import android.text.TextUtils;

public class WithdrawAccountEntity {

	/**
	 * Follows the same empty-to-"" rule as getAccountType and getAccountNo; the setters store
	 * values as given, null included.
	 */
	public String getBankName() {
		return TextUtils.isEmpty(bankName) ? "" : bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankLogoImg() {
		return TextUtils.isEmpty(bankLogoImg) ? "" : bankLogoImg;
	}

	public void setBankLogoImg(String bankLogoImg) {
		this.bankLogoImg = bankLogoImg;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getAccountType() {
		return TextUtils.isEmpty(accountType) ? "" : accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountNo() {
		return TextUtils.isEmpty(accountNo) ? "" : accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	private String bankName;
	private String bankLogoImg;
	private int accountId;
	private String accountType;
	private String accountNo;

	public int getBankType() {
		return bankType;
	}

	public void setBankType(int bankType) {
		this.bankType = bankType;
	}

	public int getDefaultAccountFlag() {
		return defaultAccountFlag;
	}

	public void setDefaultAccountFlag(int defaultAccountFlag) {
		this.defaultAccountFlag = defaultAccountFlag;
	}

	private int defaultAccountFlag;
	private int bankType;
}
