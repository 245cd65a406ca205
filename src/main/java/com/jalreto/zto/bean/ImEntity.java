/*
 * Plain holder of four public string fields, with no behaviour.
 */
package com.jalreto.zto.bean;

public class ImEntity {
    public String token;
    public String port;
    public String domain;
    public String node;

}
