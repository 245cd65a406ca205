/*
 * Shared constants: small numbers, a country code, app and device types, third-party key strings,
 * text symbols, a regex and language codes.
 */
package com.jalreto.zto.constant;

/**
 * 应用的常量
 */
public class CommonConstants {

    public static final int NUMBER_ZERO = 0;
    public static final int NUMBER_ONE = 1;
    public static final int NUMBER_TWO = 2;

    public static final int COUNTRY_CODE = 86;
    /**
     * This 1 is the app type that AppConstants.APK_CLIENT_URL sends; AppConfiguration holds a
     * separate APP_TYPE of 3.
     */
    public static final int APP_TYPE = 1;

    public static final int DEVICE_TYPE = 1;
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEICHAT_APP_KEY = "YOUR_WECHAT_APP_KEY";
    public static final String TECENT_APP_KEY = "YOUR_TENCENT_APP_KEY";

    public static final String CODE_UTF8 = "UTF-8";
    public static final String AT_SYMBOL = "@";
    public static final String HASH_KEY_SYMBOL = "#";

    /**
     * A regex for one uppercase ASCII letter, so String.matches succeeds only on a one-letter
     * string.
     */
    public static final String A_Z = "[A-Z]";
    public static final int SIMPLIFIED_CHINESE = 1;                 //简体中文

    public static final int TRADITIONAL_CHINESE = 2;              //繁体中文

    public static final int ENGLISH = 3;              //英文
}
