/*
 * Shows short toasts through one static Toast built from the application context. init must run
 * first; before that, showToast returns silently. Calls from other threads are posted to the main
 * looper, so show and mToast are only touched on the main thread.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局 Toast：复用一个 Toast，新消息替换旧消息；可在任意线程调用
 */
public class CommonToast {

    private static Context mContext;
    private static Toast mToast;
    private static Handler mHandler;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void showToast(final String msg) {
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    public static void showToast(int resId) {
        if (mContext == null) {
            return;
        }
        showToast(mContext.getString(resId));
    }

    private static void show(String msg) {
        if (mToast != null) {
            // Cancelling the previous toast makes the new text appear at once instead of queuing
            // behind it.
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
