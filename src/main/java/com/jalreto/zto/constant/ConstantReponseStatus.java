/*
 * Integer status codes for server replies: general success and empty results, upload results, and
 * outcomes of sending verification codes.
 */
package com.jalreto.zto.constant;

/**
 *
 * 服务器返回的状态
 */
public class ConstantReponseStatus {

    public static final int RETURNSUCCESS                = 1000;

    public static final int RETURNNULL                   = 1001;

    //数据上传返回的状态

    public static final int UploadInfoSuccess1           = 101;

    /**
     * UploadInfoSuccess1 through UploadInfoSuccess8 all hold 101, so a reply code of 101 equals
     * every one of them.
     */
    public static final int UploadInfoSuccess2           = 101;

    public static final int UploadInfoSuccess3           = 101;

    public static final int UploadInfoSuccess4           = 101;

    public static final int UploadInfoSuccess5           = 101;

    public static final int UploadInfoSuccess6           = 101;

    public static final int UploadInfoSuccess7           = 101;

    public static final int UploadInfoSuccess8           = 101;

    //注册发送验证码
    public static final int sendCodeSuccess              = 0;

    /**
     * Codes 102 to 105 are not in name order: the wrong-phone code is 102 and the wrong-parameter
     * code is 103.
     */
    public static final int sendCodeWrongParameter       = 103;

    public static final int sendCodeWrongPhone           = 102;

    public static final int sendCodeRegistered           = 104;    //说明已经注冊

    public static final int sendCodeFailed               = 105;

}
