/*
 * Models a company record and fills a shared cache of them from JSON. The JSON constructor reads
 * twelve named keys with optString. setCompanys empties the company collection held by
 * InfoCache.getInstance() and refills it with one Company per array element, so readers of that
 * cache see only the latest array. The three-argument constructor sets just the name, id and auth
 * fields.
 */
package com.jalreto.zto.bean;

import com.jalreto.zto.common.InfoCache;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so instances can be written by Java object serialization; every field is a String.
 */
public class Company implements Serializable {
    private String adminId;
    private String enterPriseId;
    private String enterprisename;
    private String isAuth;
    private String lisenceFaceA;
    private String lisenceFaceB;
    private String lisenceNo;
    private String location;
    private String logoPath;
    private String ownerName;
    private String type;
    private String sortLetters;

    /**
     * Leaves the other nine fields null, unlike the JSON constructor, which stores an empty string
     * for any missing key.
     */
    public Company(String enterprisename, String enterPriseId, String isAuth) {
        this.enterprisename = enterprisename;
        this.enterPriseId = enterPriseId;
        this.isAuth = isAuth;
    }

    /**
     * optString returns an empty string for an absent key, so each field ends up non-null, and a
     * value that is not a string is stored in its string form.
     */
    public Company(JSONObject jo) {
        adminId = jo.optString("adminId") != null ? jo.optString("adminId") : "";
        enterPriseId = jo.optString("enterPriseId") != null ? jo.optString("enterPriseId") : "";
        enterprisename = jo.optString("enterprisename") != null ? jo.optString("enterprisename") : "";
        isAuth = jo.optString("isAuth") != null ? jo.optString("isAuth") : "";
        lisenceFaceA = jo.optString("lisenceFaceA") != null ? jo.optString("lisenceFaceA") : "";
        lisenceFaceB = jo.optString("lisenceFaceB") != null ? jo.optString("lisenceFaceB") : "";
        lisenceNo = jo.optString("lisenceNo") != null ? jo.optString("lisenceNo") : "";
        location = jo.optString("location") != null ? jo.optString("location") : "";
        logoPath = jo.optString("logoPath") != null ? jo.optString("logoPath") : "";
        ownerName = jo.optString("ownerName") != null ? jo.optString("ownerName") : "";
        type = jo.optString("type") != null ? jo.optString("type") : "";
        sortLetters = jo.optString("sortLetters") != null ? jo.optString("sortLetters") : "";
    }

    /**
     * Clearing comes before the loop, so an empty array leaves the cache empty and old entries are
     * never mixed with new ones.
     */
    public static void setCompanys(JSONArray ja) {
        InfoCache.getInstance().getArrCompany().clear();
        for (int i = 0; i < ja.length(); i++) {
            try {
                JSONObject jo = ja.getJSONObject(i);
                InfoCache.getInstance().getArrCompany().add(new Company(jo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain accessors follow, with no conversion or validation.
     */
    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public String getEnterprisename() {
        return enterprisename;
    }

    public void setEnterprisename(String enterprisename) {
        this.enterprisename = enterprisename;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getLisenceFaceA() {
        return lisenceFaceA;
    }

    public void setLisenceFaceA(String lisenceFaceA) {
        this.lisenceFaceA = lisenceFaceA;
    }

    public String getLisenceFaceB() {
        return lisenceFaceB;
    }

    public void setLisenceFaceB(String lisenceFaceB) {
        this.lisenceFaceB = lisenceFaceB;
    }

    public String getLisenceNo() {
        return lisenceNo;
    }

    public void setLisenceNo(String lisenceNo) {
        this.lisenceNo = lisenceNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
