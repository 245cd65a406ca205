/*
 * Holds device facts to be written out as JSON. It has setters only, so no code reads the values
 * back through this class, and the field names, including the upper-case OS, are what a
 * field-based JSON writer would use as keys.
 */
package com.jalreto.zto.bean;

/**
 * Device facts sent once as JSON (the "device" field) after start-up.
 */
public class DeviceInfoDto {
	private String uuid;
	private String brand;
	private String model;
	private int OS;
	private int osVersion;
	private String cpu;
	private int dpi;
	private int resolutionWidth;
	private int resolutionHeight;
	private int networkType;
	private String machineCode;
	/**
	 * Screen size is kept as a float, unlike the whole-number pixel and dpi fields above.
	 */
	private float inch;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOS(int OS) {
		this.OS = OS;
	}

	public void setOsVersion(int osVersion) {
		this.osVersion = osVersion;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	public void setResolutionWidth(int resolutionWidth) {
		this.resolutionWidth = resolutionWidth;
	}

	public void setResolutionHeight(int resolutionHeight) {
		this.resolutionHeight = resolutionHeight;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public void setInch(float inch) {
		this.inch = inch;
	}
}
