/*
 * Wraps android.util.Log behind the public isDebug switch. d without a tag uses DEFAULT_TAG, which
 * init replaces with the package name.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具，isDebug 为 false（上线版本）时不输出日志
 */
public class LogUtil {

    public static boolean isDebug = true;
    private static String DEFAULT_TAG = "meetprint";

    /**
     * 以包名作为默认 tag
     */
    public static void init(Context context) {
        DEFAULT_TAG = context.getPackageName();
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
