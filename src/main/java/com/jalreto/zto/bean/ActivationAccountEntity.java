package com.jalreto.zto.bean;

/**
 * Account state from the phone check (verifyPhone) or the registration form. active: 0 new number,
 * 1 already registered, 2 pre-created and waiting for a password. Also kept as JSON in SpUtil.
 */
public class ActivationAccountEntity {
	private int active;
	private int courierId;
	private String realName;
	private String roleName;
	private String companyName;
	private String certNumber;
	private int bankAccount;
	private String psd;

	public int getActive() {
		return active;
	}

	public int getCourierId() {
		return courierId;
	}

	public void setCourierId(int courierId) {
		this.courierId = courierId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCertNumber() {
		return certNumber;
	}

	public void setCertNumber(String certNumber) {
		this.certNumber = certNumber;
	}

	public void setBankAccount(int bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getPsd() {
		return psd;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}
}
