/*
 * Carries an order id, its revenue and payment type as strings, and a waybill list that starts
 * empty rather than null.
 */
package com.jalreto.zto.bean;

import java.util.ArrayList;

// 已完成状态显示 接口
public class ConfirmOrderEntity {
    public String orderId;

    //快多分配费用
    public String orderTotalRevenue;

    public String paymentType;

    public ArrayList<WaybillEntity> waybill = new ArrayList<>();
}
