/*
 * Holds a courier id, an order id and two URL strings behind getters and setters, with no checks
 * or conversion.
 */
package com.jalreto.zto.bean;

//签到
public class SignEntity {
    /**
     * All four fields start null, and no constructor sets them, so each getter returns null until
     * its setter has run.
     */
    private String courierId; //员工id
    private String signURL; //URL地址
    private String orderId; //流水号
    private String fileURL; //货品二维码

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public String getSignURL() {
        return signURL;
    }

    public void setSignURL(String signURL) {
        this.signURL = signURL;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }
}
