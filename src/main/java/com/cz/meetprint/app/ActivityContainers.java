package com.cz.meetprint.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面容器。BaseActivity 在 onCreate 时加入、onDestroy 时移除，
 * finishAllActivity 关闭所有仍打开的页面（退出登录、连按两次返回退出）。
 */
public class ActivityContainers {

    private static volatile ActivityContainers instance;
    private final List<Activity> activityList = new ArrayList<>();

    private ActivityContainers() {
    }

    public static ActivityContainers getInstance() {
        if (instance == null) {
            synchronized (ActivityContainers.class) {
                if (instance == null) {
                    instance = new ActivityContainers();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭全部页面。遍历副本，因为页面销毁时会回调 removeActivity。
     */
    public void finishAllActivity() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activityList);
            activityList.clear();
        }
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
