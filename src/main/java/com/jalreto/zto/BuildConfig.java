package com.jalreto.zto;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
