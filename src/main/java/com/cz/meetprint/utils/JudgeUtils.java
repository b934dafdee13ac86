/*
 * Tests whether a string is a non-empty run of ASCII digits.
 */
package com.cz.meetprint.utils;

import android.text.TextUtils;

/**
 * 判断工具
 */
public class JudgeUtils {

    /**
     * 是否全部由数字组成（空串不算）
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Signs, decimal points and spaces fail the range check, so "-1" and "1.5" return
            // false.
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
