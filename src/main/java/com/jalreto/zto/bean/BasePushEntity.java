/*
 * Generic envelope of type and theme codes and a message id around a payload of type T.
 */
package com.jalreto.zto.bean;

public class BasePushEntity<T> {

    public int type;
    public int theme;
    public String messageId;
    public T data;
}
