/*
 * Holds one app-version record read from a JSON object: a force-update flag, two version strings,
 * a numeric build code, a description and a download address. The two static methods each build an
 * instance from JSON and pass it to the InfoCache singleton's setVersion.
 */
package com.jalreto.zto.bean;

import com.jalreto.zto.common.InfoCache;

import org.json.JSONObject;

/**
 * 版本更新实体类
 */
public class VersionDetail {
	private boolean isForceUpdate; // 强制更新
	private String semiVersion; // 次要版本
	private String masterVersion; // 主要版本
	private int versionCode; // build版本
	private String description; // 版本描述信息
	private String appURL;

	/**
	 * Reads with the opt* methods, so a missing or mistyped key does not throw. It leaves false, 0
	 * or an empty string (optString's default) in the field instead. A null jo throws on the first
	 * call.
	 */
	public VersionDetail(JSONObject jo) {
		setForceUpdate(jo.optBoolean("forceUpdate"));
		this.semiVersion = jo.optString("semiVersion");
		this.masterVersion = jo.optString("masterVersion");
		this.versionCode = jo.optInt("versionCode");
		setAppURL(jo.optString("appURL"));
		setDescription(jo.optString("description"));
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * Does exactly what setVersion below does: parses jo and passes the new object to InfoCache.
	 */
	public static void setVersionCode(JSONObject jo) {
		InfoCache.getInstance().setVersion(new VersionDetail(jo));
	}

	public static void setVersion(JSONObject jo) {
		InfoCache.getInstance().setVersion(new VersionDetail(jo));
	}

	public String getSemiVersion() {
		return semiVersion;
	}

	public void setSemiVersion(String semiVersion) {
		this.semiVersion = semiVersion;
	}

	public String getMasterVersion() {
		return masterVersion;
	}

	public void setMasterVersion(String masterVersion) {
		this.masterVersion = masterVersion;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}
}
