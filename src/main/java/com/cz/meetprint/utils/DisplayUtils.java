/*
 * Caches the display metrics of the given context's resources in a static field when init runs.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕参数，App 启动时 init 一次
 */
public class DisplayUtils {

    private static DisplayMetrics mDisplayMetrics;

    public static void init(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }
}
