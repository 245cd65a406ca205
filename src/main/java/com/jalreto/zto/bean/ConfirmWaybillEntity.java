/*
 * Wraps a list of HawbEntity items that starts empty rather than null.
 */
package com.jalreto.zto.bean;

import java.util.ArrayList;

// 已完成订单确认运单 接口
public class ConfirmWaybillEntity {
    public ArrayList<HawbEntity> hawb = new ArrayList<>();
}
