/*
 * Login reply for a courier, with identity, photo, auth status and linked companies; company
 * starts as an empty list rather than null.
 */
package com.jalreto.zto.common.Entity;

import java.util.ArrayList;
import java.util.List;

public class LoginResponeEntity {
    public String courierId;
    // 真实姓名
    public String realName;
    // 快递头像
    public String headPhoto;
    // 认证状态
    public String isAuth;
    // 快递公司信息
    public List<CompanyEntity> company = new ArrayList<CompanyEntity>();
}
