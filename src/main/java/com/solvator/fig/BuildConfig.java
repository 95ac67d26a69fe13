package com.solvator.fig;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.solvator.fig";
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String HOST_URL = "http://api.example:9000/";
    public static final boolean LOG_ENABLE = false;
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.0.6";
}
