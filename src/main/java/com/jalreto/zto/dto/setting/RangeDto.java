/*
 * Holds two text values, available and unavailable. Both getters return an empty string instead of
 * null or empty, so callers can use the result without a null check.
 */
package com.jalreto.zto.dto.setting;

import android.text.TextUtils;

public class RangeDto {
    private String available;
    private String unavailable;
    public String getAvailable() {
        return TextUtils.isEmpty(available) ? "" : available;
    }
    public void setAvailable(String available) {
        this.available = available;
    }
    public String getUnavailable() {
        return TextUtils.isEmpty(unavailable) ? "" : unavailable;
    }
    public void setUnavailable(String unavailable) {
        this.unavailable = unavailable;
    }
}
