/*
 * Adds either a single typed item or a typed array to NetEntity's result fields.
 */
package com.jalreto.zto.common.Entity;

// 结果实体
public class ResponseEntity<T> extends NetEntity {

    public T data;

    public T[] dataList;
}
