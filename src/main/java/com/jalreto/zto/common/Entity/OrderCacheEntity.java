/*
 * Plain record of a cached order with info text, an int status and a date string.
 */
package com.jalreto.zto.common.Entity;

public class OrderCacheEntity extends Entity {
    public String Info;
    public String orderId;
    public int status;
    public String date;
}
