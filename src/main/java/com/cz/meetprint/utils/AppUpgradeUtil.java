/*
 * Shows an app-upgrade dialog through the UpdateAppUtils library with a custom layout that lists
 * the release notes. One shared instance is built from the application context. showUpgrade splits
 * the notes into the releaseNotes field, configures the library and starts the update. The library
 * later calls initUiListener with the inflated dialog, and that listener reads releaseNotes, so it
 * relies on showUpgrade having filled the field first. The download listener only logs.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cz.meetprint.R;
import com.cz.meetprint.resp.UpdateResp;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.OnInitUiListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import org.jetbrains.annotations.NotNull;

import update.UpdateAppUtils;

/**
 * @function ：APP版本升级工具类
 */

public class AppUpgradeUtil {
    /**
     * Volatile so that getInstance's double-checked locking publishes a fully built instance to
     * other threads.
     */
    private static volatile AppUpgradeUtil instance;
    private Context mContext;

    public static AppUpgradeUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AppUpgradeUtil.class) {
                if (instance == null) {
                    instance = new AppUpgradeUtil(context);
                }
            }
        }
        return instance;
    }

    private AppUpgradeUtil(Context context) {
        // Holding the application context rather than the caller's keeps this long-lived singleton
        // from holding on to an Activity.
        mContext = context.getApplicationContext();
    }

    private List<String> releaseNotes;

    /**
     * 展示升级弹框
     */
    public void showUpgrade(UpdateResp.ResultBean bean) {
        String downloadUrl = bean.file.url;
        releaseNotes = new ArrayList<>();
        // Notes are separated by the full-width semicolon, so "a；b；" gives ["a", "b"] because
        // split drops trailing empty strings, while an ASCII ';' does not split.
        String[] notes = bean.releaseNotes.split("；");
        Collections.addAll(releaseNotes, notes);

        UpdateConfig updateConfig = new UpdateConfig();
        // Enables the library's Wi-Fi check and MD5 check of the download.
        updateConfig.setCheckWifi(true);
        updateConfig.setNeedCheckMd5(true);

        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("CUSTOM");
        uiConfig.setCustomLayoutId(R.layout.fragment_upgrade);

        UpdateAppUtils updateAppUtils = UpdateAppUtils
                .getInstance()
                //设置使用的APK下载链接
                .apkUrl(downloadUrl)
                //更新标题
                .updateTitle("V" + bean.version)
                //UI自定义配置
                .uiConfig(uiConfig)
                //通用配置
                .updateConfig(updateConfig)
                //更新界面回调
                .setOnInitUiListener(initUiListener)
                //下载监听
                .setUpdateDownloadListener(updateDownloadListener);

        // Clears any previously installed APK before the new update is started.
        updateAppUtils.deleteInstalledApk();

        updateAppUtils.update();
    }

    //更新UI初始化监听
    private OnInitUiListener initUiListener = (uiView, updateConfig, uiConfig) -> {
        // Texts and the notes list are set only when the library supplies the dialog view.
        if (uiView != null) {
            // 对ui进行修改
            TextView noTv = uiView.findViewById(R.id.btn_update_cancel);
            noTv.setText("残忍拒绝");
            TextView yesTv = uiView.findViewById(R.id.btn_update_sure);
            yesTv.setText("立即升级");

            RecyclerView recyclerView = uiView.findViewById(R.id.upgrade_rv);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            // The adapter is bound to the list built by the latest showUpgrade call, so each line
            // of the dialog is one note.
            CommonAdapter adapter = new CommonAdapter<String>(mContext, R.layout.item_dialog_upgrade, releaseNotes) {
                @Override
                protected void convert(ViewHolder holder, String note, int position) {
                    holder.setText(R.id.item_content_tv, releaseNotes.get(position));
                }
            };
            recyclerView.setAdapter(adapter);
        }
    };

    private UpdateDownloadListener updateDownloadListener = new UpdateDownloadListener() {
        @Override
        public void onStart() {
            LogUtil.e("wu", "【UpdateDownloadListener】【onStart】");
        }

        @Override
        public void onDownload(int progress) {
        }

        @Override
        public void onFinish() {
            LogUtil.e("wu", "【UpdateDownloadListener】【onDownload】");
        }

        @Override
        public void onError(@NotNull Throwable t) {
            LogUtil.e("wu", "【UpdateDownloadListener】【onError】throwable:" + t.getMessage());
        }
    };
}
