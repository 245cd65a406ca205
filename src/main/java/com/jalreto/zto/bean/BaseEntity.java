/*
 * Generic holder that pairs a result string and an int code with a payload of type T.
 */
package com.jalreto.zto.bean;

public class BaseEntity<T> {
    public String result;
    public T resultText;
    public int code;
}
