package com.jalreto.zto.bean;

import com.jalreto.zto.common.InfoCache;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Country or region with its phone prefix, read from the country list asset. setCountrys fills the
 * shared list in InfoCache; sortLetters is the pinyin index letter set by the picker.
 */
public class Country implements Serializable {
	private String nationName;
	private String phonePrefix;
	private String sortLetters;

	public Country(JSONObject jo) {
		nationName = jo.optString("nationName");
		phonePrefix = jo.optString("phonePrefix");
	}

	/**
	 * Replaces the cached country list with the array's contents; elements that are not objects are skipped.
	 */
	public static void setCountrys(JSONArray ja) {
		InfoCache.getInstance().getArrCountry().clear();
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				InfoCache.getInstance().getArrCountry().add(new Country(jo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getNationName() {
		return nationName;
	}

	public String getPhonePrefix() {
		return phonePrefix;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
