/*
 * Carries withdrawal settings as plain fields: day and cost as text, times as an int and limit as
 * a double. Only getCost turns null or empty into "", so getDay can return null.
 */
package com.jalreto.zto.dto.profile;

import android.text.TextUtils;

public class WithdrawCashInfoDto {
    private String day;
    private int times;
    private double limit;
    private String cost;
    public String getDay() {
        return day;
    }
    public void setDay(String day) {
        this.day = day;
    }
    public int getTimes() {
        return times;
    }
    public void setTimes(int times) {
        this.times = times;
    }
    public double getLimit() {
        return limit;
    }
    public void setLimit(double limit) {
        this.limit = limit;
    }
    public String getCost() {
        return TextUtils.isEmpty(cost) ? "" : cost;
    }
    public void setCost(String cost) {
        this.cost = cost;
    }
    
    @Override
    public String toString() {
        // Prints the raw fields, so a null cost shows as null here even though getCost would
        // return an empty string.
        return "WithdrawCashInfoDto [day=" + day + ", times=" + times
                + ", limit=" + limit + ", cost=" + cost + "]";
    }
}
