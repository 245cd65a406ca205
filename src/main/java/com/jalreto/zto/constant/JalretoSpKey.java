/*
 * Keys for values kept in shared preferences, from cached courier info and file paths to unread
 * counts and pending waybills. The keys are plain strings, so two fields with the same value
 * address one stored entry.
 */
package com.jalreto.zto.constant;

public class JalretoSpKey {

    /** key */
    public static final String CONFIGURATION = "configuration";// 手机信息
    public static final String PATH = "path";// 图片保存的路径
    /**
     * INFO and COURIERINFO both hold "courierInfo", so a write through either name replaces what
     * the other reads.
     */
    public static final String INFO = "courierInfo";// 信息的缓存
    public static final String STATUS = "status"; // 工作状态
    public static final String WORKDAYS = "workDays";// 工作天数
    public static final String COURIERINFO = "courierInfo";
    public static final String RAGISTRATION = "registration";// 是否是注册
    public static final String NATIVEPATH = "nativePath";// 头像文件的路径
    public static final String NATIVESIGNPATH = "nativeSignPath";// 签名文件的路径
    public static final String UNREADNUM = "unreadNum";// 未读消息
    public static final String PAYTYPE = "payType";// 人工付的类型
    public static final String SENDTYPE = "sendType";
    public static final String SIGNIN = "signIn";// 登录
    public static final String REQUESTDATE = "requestDate";// 请求的时间
    public static final String REFLISHTIME = "ReflishTime";// 刷新时间

    public static final String LOCATION = "location";// 位置信息

    public static final String KEY_UPLOAD_LOCATION = "uploadLocation"; // 上传位置信息
    public static final String KEY_CODE = "code";

    /**
     * SP_ORDER and KEY_ORDER share the value "order" and so refer to the same stored key.
     */
    public static final String SP_ORDER = "order";

    /** 存储订单的 **/
    public static final String KEY_ORDER = "order";
    public static final String KEY_WAYBILLS = "waybills"; //存储未上传的运单列表
    public static final String KEY_ISREFLISH = "isReflish"; //判断是否需要重新获取未读数量
}
