/*
 * Links a waybill id, which defaults to empty, to an order id, with timestamps and an isWrite
 * flag.
 */
package com.jalreto.zto.bean;

public class OrderWaybillEntity {
    public String waybillId = "";
    public String orderId;
    public String createTime;
    public String updateTime;
    public boolean isWrite;
}
