/*
 * Static helpers around the application Context stored by init, plus a key-value store backed by
 * PreferenceUtil. getColorById needs init to have run. addSysMap and getSysMap need
 * PreferenceUtil.init.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cz.meetprint.preference_config.PreferenceUtil;

/**
 * 通用工具：应用 Context、版本名、颜色，以及持久化的 "sys map"（存于 PreferenceUtil）。
 */
public class CommonUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * 当前安装包的 versionName，读取失败时返回 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null; it becomes an empty string, the same as in the failure
            // case.
            return pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getColorById(int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 持久保存一个键值
     */
    public static void addSysMap(String key, String value) {
        // Uses commit, so the value is on disk and readable when this returns; the boolean result
        // is dropped.
        PreferenceUtil.commitString(key, value);
    }

    /**
     * 读取持久保存的值，从未写入时返回 ""（不是 null）
     */
    public static String getSysMap(String key) {
        return PreferenceUtil.getString(key, "");
    }

    public static String getSysMap(Context context, String key) {
        // context is not used; this reads the same store as getSysMap(key).
        return getSysMap(key);
    }
}
