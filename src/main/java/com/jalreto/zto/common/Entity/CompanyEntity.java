/*
 * Plain data holder for a company and the department it is linked to, with public fields; getName
 * returns name unchanged.
 */
package com.jalreto.zto.common.Entity;

// 快递公司
public class CompanyEntity {

    // 公司ID
    public String companyId;

    // 公司名称
    public String name;

    // 公司地址
    public String address;

    // 公司LOGO地址
    public String logo;

    public String id;

    public int deptId;

    public String departmentName;

    public boolean isAll;

    public boolean isSpadmin;

    public String getName() {
        return name;
    }
}
