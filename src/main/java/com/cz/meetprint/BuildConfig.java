package com.cz.meetprint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cz.meetprint";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "2.6";
    // Fields from build type: release
    public static final boolean RUNNING_ENVIRONMENT = false;
    public static final String VERSON_APP_ID = "meeting-android";
    public static final String APP_VERSION = "5.35";
}
