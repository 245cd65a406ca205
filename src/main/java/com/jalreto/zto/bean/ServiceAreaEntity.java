/*
 * Code and name pairs for country, province, city and area, all as public strings; User holds one
 * as its area.
 */
package com.jalreto.zto.bean;

public class ServiceAreaEntity {
    public String countryCode;
    public String countryName;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String areaCode;
    public String areaName;
}
