/*
 * Adds a result status and a typed payload to NetEntity's common response fields.
 */
package com.jalreto.zto.common.Entity;

public class KtoBaseRespnseEntity<Entity> extends NetEntity{
    //返回状态
    public String result;
    //返回数据
    public Entity resultText;
}
