/*
 * Holds app-wide business constants as static finals: DB-prefixed numbers, order-waiting status
 * codes, feature switches, page addresses, paging and refresh values, location codes and delay, a
 * money format pattern, sign types and region tags. Primitive and string constants set from
 * constant expressions are inlined into the classes that read them, so after a change every class
 * that uses them must be recompiled.
 */
package com.jalreto.zto.constant;

/**
 * App模块的常量 业务常量、标志位、格式化数值类
 */

public class AppConstants {

    /**
     * The DB-prefixed values repeat: DBCOURIERID and DBORDERID are both 1, and DBPHONE and
     * DBORDERTIME are both 4, so each value only has meaning together with the code that reads it.
     */
    public static final int                                      DBDEPTID                      = 5;

    // 用户id
    public static final int                                    DBCOURIERID                   = 1;

    public static final int                                      DBORDERID                     = 1;

    public static final int                                      DBUUID                        = 2;

    public static final int                                      DBPHONE                       = 4;

    public static final int                                      DBNAME                        = 3;

    public static final int                                      DBORDERTIME                   = 4;

    public static final int                                      WAITREPLY                     = 1000;

    /**
     * From here the waiting codes climb in steps of 4: 1001, 1005, 1009 and so on, up to
     * WAITSENDGOODS at 1029.
     */
    public static final int                                      WAITFILLWAYBILL               = 1001;

    public static final int                                      WAITBOUNDING                  = 1005;

    public static final int                                      WAITWEIGHT                    = 1009;

    public static final int                                      WAITCOURIERSIGN               = 1013;

    public static final int                                      WAITCUSTMORSIGN               = 1017;

    public static final int                                      WAITPAYMENT                   = 1021;

    public static final int                                      WAITCONFIRMPAYMENT            = 1025;

    public static final int                                      WAITSENDGOODS                 = 1029;

    public static final String                                   COURIERTYPE                  = "courier";

    public static final int                                      DBORDERSTATUS                 = 2;

    public static final int                                      DBORDERINFO                   = 3;

    /**
     * False as a compile-time constant, so any branch guarded by it is fixed when the reading
     * class is compiled.
     */
    public static final boolean                                  IS_WECAT_ENABLE               = false;

    public static final String                                   REGISTER_TERMS_URL            = "http://www.service.example/register/service/terms.html";

    public static final String                                   INTEGRAL_URL                  = "http://www.service.example/help/courier/point.html";

    public static final String                                   EXCHANGE_MODE_URL             = "http://www.service.example/help/courier/exchange.html";

    public static final String                                   HELP_COURIER_URL              = "http://www.service.example/help/courier/index.html";

    public static final String                                   HELP_URL                      = "http://www.service.example/help/index.html";

    public static final String                                   NOTICE_URL                    = "http://www.service.example/help/courier/notice.html";

    /**
     * Ends in the query key and '=', so the caller appends the invite value directly.
     */
    public static final String                                   INVIETE_URL                   = "http://www.service.example/weixchat/inviteFriends/forwardInviteFriends.action?inviteFriends=";

    //页码参数
    public static final int                                      PAGE_COUNT                    = 10;

    //刷新标志
    public static final int                                      REFLISHFLAG                   = -1;

    // 运单联号规则长度

    public static final int                                      WAYBILL_CHECK_LENGTH          = 12;

    public static final boolean                                  IS_CHECK_WAYBILL              = false;

    /**
     * A host with port 6833 and no scheme, so it is not a full URL by itself.
     */
    public static final String                                  UPLOAD_LOCATION_URL          = "lbs.service.example:6833";

    public static final int                                      LOCATION_NETWORK_SUCCESS      = 161;

    public static final int                                      LOCATION_GPS_SUCCESS          = 61;

    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    public static final int                                      LOCATION_DELAY_LOCATE         = 5 * 60 * 1000;

    /**
     * A java.text.DecimalFormat pattern that gives exactly two decimals: 3.5 formats as 3.50 and
     * 12 as 12.00.
     */
    public static final String                                   DECIMAL_FORMAT_MONEY          = "0.00";

    // 上门揽件操作签收类型，0-上门签收，1客户签收代替

    public static final int                                      SIGNTYPE                      = 0;
    public static final int                                      SIGNTYPECUSTMOR               = 1;

    /**
     * Uses CommonConstants.APP_TYPE, which is 1, so the query begins appType=1&, unlike
     * AppConfiguration.APK_SERVER_URL, which uses 3.
     */
    public static final String                                   APK_CLIENT_URL                = ConstantUrl.BaseUrl
            + "/app/share.action?appType=" + CommonConstants.APP_TYPE + "&";

    public static final int HEADTYPE = 2;

    /**
     * Three distinct region tags, 0 to 2, declared on one line.
     */
    public static final int TAG_CHINA = 0, TAG_CHINA_HKT = 1, TAG_INTER = 2;
}
