/*
 * Wraps one private SharedPreferences file opened through the application context. init must run
 * before commitString or getString; until then the static field is null.
 */
package com.cz.meetprint.preference_config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具，App.onCreate 中 init 后使用
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "com.cz.meetprint.preference";
    private static SharedPreferences mSharedPreferences;

    public static void init(Context context) {
        mSharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 同步写入，返回后立即可读，进程退出也不丢
     */
    public static boolean commitString(String key, String value) {
        // commit writes synchronously and returns true only if the values were written to
        // persistent storage.
        return mSharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }
}
