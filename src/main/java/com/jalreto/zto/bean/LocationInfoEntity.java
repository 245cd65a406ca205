/*
 * Holds an address and a distanse value, both as strings, behind plain getters and setters;
 * nothing is computed or checked.
 */
package com.jalreto.zto.bean;

public class LocationInfoEntity {
    private String address;
    private String distanse;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistanse() {
        return distanse;
    }

    public void setDistanse(String distanse) {
        this.distanse = distanse;
    }
}
