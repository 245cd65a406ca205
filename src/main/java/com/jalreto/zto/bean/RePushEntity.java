/*
 * Pairs a string type with an Order payload, unlike the int type in BasePushEntity.
 */
package com.jalreto.zto.bean;

public class RePushEntity {
    public String type;
    public Order data;
}
