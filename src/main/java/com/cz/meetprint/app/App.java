/*
 * Application subclass that keeps the application context in a static field. Before any screen
 * runs, it initializes the shared helpers and stores the client description.
 */
package com.cz.meetprint.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.cz.meetprint.constans.Constants;
import com.cz.meetprint.preference_config.PreferenceUtil;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.CommonUtils;
import com.cz.meetprint.utils.DisplayUtils;
import com.cz.meetprint.utils.LogUtil;

public class App extends Application {

    private static Context mContext;
    private static DisplayMetrics dm = new DisplayMetrics();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initLocalData();
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the init calls that follow.
        MultiDex.install(this);
    }

    /**
     * 初始化本地数据
     */
    private void initLocalData() {
        CommonToast.init(this);
        CommonUtils.init(this);
        // PreferenceUtil must be initialized before commitString below writes to it.
        PreferenceUtil.init(this);
        DisplayUtils.init(this);
        // 系统名称(版本号;手机型号)
        String info = "android(" + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
        // Stored in the form android(release;model), which the APIService interceptor sends in its
        // x-client header.
        PreferenceUtil.commitString(Constants.ANDROID_INFO, info);
        // 调试模式
        LogUtil.isDebug = false;//上线版本  打印日志关闭标志
        LogUtil.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        // dm starts as an empty object with zero width, so the metrics are read on the first call
        // that passes a non-null activity and reused afterwards. A null activity gets the
        // zero-filled object.
        if (null == dm || dm.widthPixels == 0) {
            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
        }
        return dm;
    }

}
