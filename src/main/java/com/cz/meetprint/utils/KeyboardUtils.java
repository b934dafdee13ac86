/*
 * Keeps a remembered soft-keyboard height, in dp, in its own SharedPreferences file. It also
 * converts between dp and px and hides the soft keyboard for an Activity. The preferences are
 * opened through the application context, so any Context works for reading and writing the height.
 */
package com.cz.meetprint.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具：记住上次软键盘高度（dp），以及 dp/px 换算
 */
public class KeyboardUtils {

    private static final String PREFERENCE_NAME = "com.cz.meetprint.keyboard";
    private static final String KEY_DEF_KEYBOARD_HEIGHT = "def_keyboard_height";
    /**
     * 未记录过时的默认高度，单位 dp
     */
    private static final int DEF_KEYBOARD_HEIGHT = 250;

    public static int getDefKeyboardHeight(Context context) {
        // Returns 250 until setDefKeyboardHeight has stored a value.
        return getPreferences(context).getInt(KEY_DEF_KEYBOARD_HEIGHT, DEF_KEYBOARD_HEIGHT);
    }

    /**
     * @param height 单位 dp
     */
    public static void setDefKeyboardHeight(Context context, int height) {
        // apply writes to disk asynchronously; the value is readable right away in this process.
        getPreferences(context).edit().putInt(KEY_DEF_KEYBOARD_HEIGHT, height).apply();
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up: 301px at density 2.0 gives (int)(150.5 + 0.5) = 151.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 关闭软键盘。context 是 Activity 时按其当前焦点（或窗口）关闭
     */
    public static void closeSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token is used, so the keyboard still
            // closes.
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
