package com.jalreto.zto.bean;

import com.jalreto.zto.common.Entity.CompanyEntity;

/**
 * Account profile. The nested company, area and im objects stay null until assigned.
 */
public class User {
    // 用户id
    public String jalretoId;
    // 电话号码
    public String otherPhone;
    // 工号id
    public String courierId;
    // 密码
    public String userPassword;
    // 电话号码
    public String userPhoneNo;
    // 头像
    public String avatar;
    // 真实姓名
    public String realName;
    // sex 1为男,2为女
    public String sex;
    public String status;
    //工作日，以0,1表示，比如0110011表示周日、周四、五、周六不上班，其余时间上班
    public String workday;
    //经纬度
    public String lbs;
    //认证
    public String isAuth;
    public int hasWdPwd;
    //账号类型
    public int type; //1：快递员 2：物优越
    //快递公司
    public CompanyEntity company;
    //服务范围
    public ServiceAreaEntity area;
    public ImEntity im;
    //分享领取提现红包
    public boolean hasEnvelopes;
    //签名
    public String sign = "";
    //充值金额
    public long integral;
    //收到红包总金额
    public double sumMoney;
    //快递员的权限
    public int privilege = 0;

    /**
     * Sets only courier id, password and phone. Every other field keeps its default.
     */
    public User(String userCompany, String courierId, String userPassword, String userPhoneNo) {
        this.courierId = courierId;
        this.userPassword = userPassword;
        this.userPhoneNo = userPhoneNo;
    }
}
