/*
 * Pairs a hawb id with its weight, both kept as strings, unlike the float weight in HawbEntity.
 */
package com.jalreto.zto.bean;

public class ScanfEntity {
    public String hawbId;
    public String weight;
}
