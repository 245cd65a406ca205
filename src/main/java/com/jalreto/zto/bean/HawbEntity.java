/*
 * Record for one hawb, with ids, a float weight and time strings; hawbId defaults to empty.
 */
package com.jalreto.zto.bean;

public class HawbEntity {
    public String hawbId = "";
    public String isNull;
    public String waybillId;
    public float hawbWeight;
    public String updateTime;
    public String createTime;
}
