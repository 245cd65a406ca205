/*
 * Accumulates a province, city and district choice as code and name pairs. Each level is set by
 * its own setters, so a caller that changes the province has to clear or reset city and area
 * itself. Nothing here keeps the levels consistent.
 */
package com.jalreto.zto.bean;

/**
 * Service area picked step by step (province, city, district); held in InfoCache while choosing. Unset parts stay null.
 */
public class ServiceRequestEntity {
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	/**
	 * The area fields hold the district level, the third step after province and city.
	 */
	private String areaCode;
	private String areaName;

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
