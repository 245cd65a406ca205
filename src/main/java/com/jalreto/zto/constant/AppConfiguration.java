/*
 * Fixed app settings: a storage folder name, notification ticker text, two RGB color triples with
 * matching 255 values, and details for fetching the APK.
 */
package com.jalreto.zto.constant;

/**
 * 应用的重要配置项
 */
public class AppConfiguration {

    public final static String BASE_DIR = "/ztoCourier";
    public final static String NOTIFY_TICK = "您有一条来自ZTO的消息！";
    public final static int COLOR_R = 21, COLOR_G = 168, COLOR_B = 220;
    public final static int COLOR_ORANGE_R = 254, COLOR_ORANGE_G = 136, COLOR_ORANGE_B = 64;
    public final static int COLOR_ORANGE_TRANS = 255;
    public final static int COLOR_TRANS = 255;
    public static final int APP_TYPE = 3;
    public final static String APK_NAME = "ztoServer.apk";
    /**
     * Appends appType=3 and a trailing '&' to ConstantUrl.BaseUrl, ready for more query
     * parameters.
     */
    public final static String APK_SERVER_URL = ConstantUrl.BaseUrl + "/app/share.action?appType=" + APP_TYPE + "&";
    public final static String CHECK_VERSION_TYPE = "3";

}
