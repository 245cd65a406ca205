/*
 * Flat record of an address from country code down to street detail, plus contact, remark and time
 * strings, tied to one waybill by waybillId. Every field is a public String with no default.
 */
package com.jalreto.zto.bean;

public class ReceiveAddressEntity {
    public String countryCode;
    public String countryName;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String areaCode;
    public String areaName;
    public String addressDetail;
    public String remark;
    public String contactPerson;
    public String contactPhone;
    public String contactPersonPY;
    public String createTime;
    public String updateTime;
    public String waybillId;
}
