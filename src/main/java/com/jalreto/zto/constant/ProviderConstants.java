/*
 * Names the authority, database file and table for two content providers, notification and
 * message, with one version number shared by both databases.
 */
package com.jalreto.zto.constant;

public class ProviderConstants {

    public static final String AUTHORITY_NOTIFICATION = "com.jalreto.zto.provider.Notification";
    public static final String AUTHORITY_MESSAGE = "com.jalreto.zto.provider.Message";

    public static final String DATABASE_NOTIFICATION = "notification.db";
    public static final String DATABASE_MESSAGE = "message.db";

    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NOTIFICATION = "notification";
    public static final String TABLE_MESSAGE = "message";

}
