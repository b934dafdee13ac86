/*
 * App-wide constants: package-prefixed string keys, integer codes, and server URLs. MODEL decides
 * at class load whether the URL fields point at the sandbox or the live host. Several URL fields
 * are built by concatenating other fields, so their values are fixed once the class is initialised
 * and do not change at runtime.
 */
package com.cz.meetprint.constans;

public class Constants {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信appid

    public static final String APP_ID = "YOUR_APP_ID";//微信appID


    public static final String APP_CACHE_PATH = "CzPrintCache";//cache_path

    /**
     * MODEL is a compile-time constant, so it is inlined here even though it is declared further
     * down. With MODEL = "TEST", this resolves to the sandbox API host.
     */
    public static final String BASE_URL = "TEST".equals(Constants.MODEL) ? "https://sandbox-api.service.example/1/" : "https://api.service.example/1/";

    /**
     * Chosen by the same MODEL test as BASE_URL, so the media host and the API host always switch
     * between sandbox and live together.
     */
    public static final String MEDIA_BASE_URL = "TEST".equals(Constants.MODEL) ? "http://sandbox.f1.service.example/" : "http://f1.service.example/";

    /**
     * Timestamp string in "yyyy-MM-dd HH:mm:ss" form.
     */
    public static final String BASE_TIMELINE = "2010-01-01 00:00:00";

    /**
     * The SHARED_* values are package-prefixed keys, and their prefix keeps them from clashing
     * with keys from other code.
     */
    public static final String SHARED_USER_NAME = "com.cz.meetprint.SHARED_USER_NAME";

    public static final String SHARED_USER_PORTRAITID = "com.cz.meetprint.SHARED_USER_PORTRAITID";

    public static final String SHARED_USER_PASSWORD = "com.cz.meetprint.SHARED_USER_PASSWORD";

    public static final String SHARED_UPGRADE_IGNORE_VERSION = "com.cz.meetprint.SHARED_UPGRADE_IGNORE_VERSION";

    public static final String SHARED_APP_VERSIONDATA = "com.cz.meetprint.SHARED_APP_VERSIONDATA";

    /**
     * Action strings for the broadcasts; a sender and a receiver match only when they use the
     * identical string.
     */
    public static final String BROADCAST_MSG_APP_NEW_VERSION = "com.cz.meetprint.BROADCAST_MSG_APP_NEW_VERSION";

    public static final String BROADCAST_MSG_LOGOUT = "com.cz.meetprint.BROADCAST_MSG_LOGOUT";

    public static final String BROADCAST_MSG_FORCE_QUIT = "com.cz.meetprint.BROADCAST_MSG_FORCE_QUIT";

    public static final String BROADCAST_MSG_UPDATE = "com.cz.meetprint.BROADCAST_MSG_UPDATE";
    public static final String BROADCAST_MSG_CMD = "com.cz.meetprint.BROADCAST_MSG_CMD";


    public static final String BROADCAST_MSG_UPGRADE_PROGRESS = "com.cz.meetprint.BROADCAST_MSG_UPGRADE_PROGRESS";

    public static final String BROADCAST_USER_UPDATE = "com.cz.meetprint.BROADCAST_USER_UPDATE";
    public static final String BROADCAST_NEW_GROUP = "com.cz.meetprint.BROADCAST_NEW_GROUP";
    public static final String BROADCAST_IMG_DOWNLOAD = "com.cz.meetprint.BROADCAST_IMG_DOWNLOAD";


    public static final String FREQUNCEURL = BASE_URL+"app/link?id=faq&x-user-sess="+ Constants.SESSIONID;

    /**
     * Same pattern as FREQUNCEURL, differing only in the id parameter.
     */
    public static final String POINTURL = BASE_URL+"app/link?id=point&x-user-sess="+Constants.SESSIONID;
    public static final String COINURL = BASE_URL+"app/link?id=coin&x-user-sess="+Constants.SESSIONID;

    /**
     * Same pattern again, built from BASE_URL at class load.
     */
    public static final String ABOUTUSURL = BASE_URL+"app/link?id=aboutus&x-user-sess="+Constants.SESSIONID;

    public static final String SHARED_AOTULICAI_VERSION_PACKAGE_MD5 = "com.cz.meetprint.SHARED_AOTULICAI_VERSION_PACKAGE_MD5";

    public static final String ANDROID_INFO = "android_info";

    public static final String SHARED_BUMP_SERVICE_TEL = "com.cz.meetprint.SHARED_BUMP_SERVICE_TEL";

    public static final String EXTRA_LOAD_URL = "com.cz.meetprint.EXTRA_LOAD_URL";

    /**
     * Fixed literal that ignores MODEL and always targets the live API host.
     */
    public static final String EXTRA_LOAD_URL_VALUE = "https://api.service.example/1/app/link?id=faq&x-user-sess=123456";

    public static final String EXTRA_EXIT = "com.cz.meetprint.EXTRA_EXIT";

    public static final String EXTRA_ID = "com.cz.meetprint.EXTRA_ID";


    public static final String EXTRA_TYPE = "com.cz.meetprint.EXTRA_TYPE";

    //REQUEST
    public static final int REQUEST_FUND_PRODUCT_RESULT = 2;
    /**
     * The request codes 2, 3, 8, 9, 16, 17 and 18 are all distinct, so a result handler can tell
     * them apart; a new code must avoid these values.
     */
    public static final int REQUEST_FUND_MYASSET_RESULT = 3;

    /**
     * Three distinct network-state codes, 0, 1 and 2, where 0 means no connection.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    public static final String EXTRA_LOAD_TITLE = "com.cz.meetprint.EXTRA_LOAD_TITLE";


    public static final String EXTRA_TEMP_IMAGE_PATH = "com.cz.meetprint.EXTRA_TEMP_IMAGE_PATH";

    public static final String EXTRA_CROP_IMAGE_PATH = "com.cz.meetprint.EXTRA_CROP_IMAGE_PATH";//回调的图片路径

    public static final String EXTRA_UPGRADE_PROGRESS = "com.cz.meetprint.EXTRA_UPGRADE_PROGRESS";
    public static final String EXTRA_FORCE_QUIT = "com.cz.meetprint.EXTRA_FORCE_QUIT";
    public static final String EXTRA_RESET_GESTURE = "com.cz.meetprint.EXTRA_RESET_GESTURE";
    public static final String EXTRA_SET_TRADE_PASSWORD = "com.cz.meetprint.EXTRA_SET_TRADE_PASSWORD";


    public static final String EXTRA_FRAG_FUND_PRODUCT = "com.cz.meetprint.EXTRA_FRAG_FUND_PRODUCT";
    public static final String EXTRA_FRAG_FUND_RECOMMEND = "com.cz.meetprint.EXTRA_FRAG_FUND_RECOMMEND";
    public static final String EXTRA_FRAG_FUND_PROPERTY = "com.cz.meetprint.EXTRA_FRAG_FUND_PROPERTY";
    public static final String EXTRA_LOGIN_RESULT = "com.cz.meetprint.EXTRA_LOGIN_RESULT";
    public static final String EXTRA_FRAG_FROM_BUY = "com.cz.meetprint.EXTRA_FRAG_FROM_BUY";
    public static final String EXTRA_FRAG_INDEX = "com.cz.meetprint.EXTRA_FRAG_INDEX";


    public static final String EXTRA_COURSE_ID = "com.cz.meetprint.EXTRA_COURSE_ID";
    public static final String EXTRA_LIVE_BEAN = "com.cz.meetprint.EXTRA_LIVE_BEAN";

    public static final String EXTRA_BOOLEAN = "com.cz.meetprint.EXTRA_BOOLEAN";

    /**
     * Part of the same request-code set as the codes above.
     */
    public static final int REQUEST_FUND_KAIHU_CODE = 9;
    public static final int REQUEST_RESETTRADEPASS_CODE = 8;

    public static final int REQUEST_GESTURE_SET_CODE = 16;

    public static final int REQUEST_FUND_PRODUCT_CODE = 17;

    public static final int REQUEST_BANK_MANAGER_BIND_CODE = 18;
    /**
     * SESSIONID
     */
    public static final String SESSIONID = "sessionid";//sessionid

    /**
     * Integer code 5, whose inline comment marks it as "expired, cannot be used".
     */
    public static final int INVAID_TOKEN = 5;//失效不能用

    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";//类型

    public static final String EXTRA_BANKINFOS = "com.cz.meetprint.EXTRA_BANKINFOS";

    /**
     * Compile-time constant read by BASE_URL and MEDIA_BASE_URL; any value other than "TEST"
     * switches both to the live hosts.
     */
    public static final String MODEL = "TEST";//model

    public static final String EXTRA_FLAG = "com.cz.meetprint.EXTRA_FLAG";

}
