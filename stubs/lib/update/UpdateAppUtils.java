/*
 * Stand-in for update.UpdateAppUtils of UpdateAppUtils (teprinciple), the update-dialog and APK
 * download library, which no registry here serves. A small replacement written from this app's
 * caller (utils/AppUpgradeUtil): it shows UiConfig's custom layout as the update dialog over the
 * foreground activity, hands the view to OnInitUiListener, closes on btn_update_cancel, and on
 * btn_update_sure downloads apkUrl on a background thread (reporting to UpdateDownloadListener on
 * the main thread) and offers the APK for install.
 *
 * Reaching a Context: the app never passes one (AppUpgradeUtil calls getInstance() with no
 * argument, as the library allows because it registers itself at start through its own manifest,
 * which a plain source stand-in can't carry). So this class asks the framework directly:
 * ActivityThread.currentApplication() for the Application, and ActivityThread's activity records
 * for the resumed Activity to show the dialog on. Both are hidden but long-lived framework members
 * (on the platform's greylist), and Robolectric keeps them as Android does.
 *
 * Install: the APK's uri comes from a FileProvider with authority "<package>.updatefileprovider"
 * (declared in the app's manifest with @xml/update_app_file_paths); without that provider it falls
 * back to a file:// uri, which Android 7+ refuses for apps targeting 24+.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import listener.OnInitUiListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {

    private static final String TAG = "UpdateAppUtils";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static volatile UpdateAppUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String apkUrl;
    private String updateTitle;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private OnInitUiListener onInitUiListener;
    private UpdateDownloadListener updateDownloadListener;

    private Dialog dialog;
    /**
     * Set from the sure click until the download ends; only touched on the main thread
     */
    private boolean downloading;
    /**
     * The APK a finished download left, offered again by the sure button
     */
    private File downloadedApk;

    public static UpdateAppUtils getInstance() {
        if (instance == null) {
            synchronized (UpdateAppUtils.class) {
                if (instance == null) {
                    instance = new UpdateAppUtils();
                }
            }
        }
        return instance;
    }

    private UpdateAppUtils() {
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setOnInitUiListener(OnInitUiListener onInitUiListener) {
        this.onInitUiListener = onInitUiListener;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener updateDownloadListener) {
        this.updateDownloadListener = updateDownloadListener;
        return this;
    }

    /**
     * Deletes the APK an earlier update downloaded, unless a download is running now.
     */
    public void deleteInstalledApk() {
        if (downloading) {
            return;
        }
        Application application = currentApplication();
        if (application == null) {
            return;
        }
        File apk = apkFile(application);
        if (apk.exists() && !apk.delete()) {
            Log.w(TAG, "cannot delete " + apk);
        }
        downloadedApk = null;
    }

    /**
     * Shows the update dialog over the resumed activity.
     */
    public void update() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
            return;
        }
        final Activity activity = findResumedActivity();
        if (activity == null) {
            Log.w(TAG, "no resumed activity to show the update dialog on");
            return;
        }
        Integer layoutId = uiConfig == null ? null : uiConfig.getCustomLayoutId();
        if (layoutId == null || layoutId == 0) {
            Log.w(TAG, "UiConfig has no custom layout; nothing to show");
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        Window window = d.getWindow();
        if (window != null) {
            // The custom layout draws its own background
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.setCanceledOnTouchOutside(false);

        // The library's own ids, looked up by name as the library's merged R would give them
        TextView titleView = findByName(view, "tv_update_title");
        if (titleView != null && updateTitle != null) {
            titleView.setText(updateTitle);
        }
        View cancel = findByName(view, "btn_update_cancel");
        final View sure = findByName(view, "btn_update_sure");
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
        }
        if (sure != null) {
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSureClick(activity, sure);
                }
            });
        }
        if (onInitUiListener != null) {
            onInitUiListener.onInitUpdateUi(view, updateConfig, uiConfig);
        }
        dialog = d;
        d.show();
    }

    private void onSureClick(final Context context, final View sure) {
        if (downloading) {
            return;
        }
        if (downloadedApk != null && downloadedApk.exists()) {
            install(context, downloadedApk);
            return;
        }
        if (TextUtils.isEmpty(apkUrl)) {
            reportError(new IllegalStateException("no apk url"));
            return;
        }
        if (updateConfig != null && updateConfig.getCheckWifi() && !isWifi(context)) {
            new AlertDialog.Builder(context)
                    .setMessage("当前不是 WiFi 网络，下载会消耗流量，是否继续？")
                    .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            startDownload(context.getApplicationContext(), sure);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        startDownload(context.getApplicationContext(), sure);
    }

    private void startDownload(final Context appContext, final View sure) {
        if (downloading) {
            return;
        }
        downloading = true;
        final CharSequence sureText = sure instanceof TextView ? ((TextView) sure).getText() : null;
        setSureText(sure, "下载中 0%");
        if (updateDownloadListener != null) {
            updateDownloadListener.onStart();
        }
        final String url = apkUrl;
        final File target = apkFile(appContext);
        final boolean checkMd5 = updateConfig != null && updateConfig.getNeedCheckMd5();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, target, sure);
                    if (checkMd5 && !sameSigner(appContext, target)) {
                        if (!target.delete()) {
                            Log.w(TAG, "cannot delete " + target);
                        }
                        throw new IOException("apk md5 check failed: not signed like this app");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            downloadedApk = target;
                            setSureText(sure, "安装");
                            if (updateDownloadListener != null) {
                                updateDownloadListener.onFinish();
                            }
                            install(appContext, target);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            if (sureText != null) {
                                setSureText(sure, sureText);
                            }
                            reportError(e);
                        }
                    });
                }
            }
        }, "UpdateAppUtils-download").start();
    }

    /**
     * Downloads url into target (through a .tmp file), posting percent progress as it goes.
     */
    private void download(String url, File target, final View sure) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = parseLength(connection.getHeaderField("Content-Length"));
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final int percent = (int) Math.min(100, done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(percent, sure);
                        }
                    }
                }
                if (total > 0 && done < total) {
                    throw new IOException("download ended at " + done + " of " + total + " bytes");
                }
                if (lastPercent != 100) {
                    postProgress(100, sure);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            if (tmp.exists() && !tmp.delete()) {
                Log.w(TAG, "cannot delete " + tmp);
            }
            throw e;
        } finally {
            connection.disconnect();
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot rename " + tmp + " to " + target);
        }
    }

    private void postProgress(final int percent, final View sure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setSureText(sure, "下载中 " + percent + "%");
                if (updateDownloadListener != null) {
                    updateDownloadListener.onDownload(percent);
                }
            }
        });
    }

    private static long parseLength(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void reportError(Throwable e) {
        Log.e(TAG, "update failed", e);
        if (updateDownloadListener != null) {
            updateDownloadListener.onError(e);
        }
    }

    private static void setSureText(View sure, CharSequence text) {
        if (sure instanceof TextView) {
            ((TextView) sure).setText(text);
        }
    }

    /**
     * Offers the APK to the system installer.
     */
    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri(context, apk), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no installer for " + apk, e);
        }
    }

    private static Uri apkUri(Context context, File apk) {
        String authority = context.getPackageName() + ".updatefileprovider";
        if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            try {
                return FileProvider.getUriForFile(context, authority, apk);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, apk + " is outside the provider's paths", e);
            }
        }
        return Uri.fromFile(apk);
    }

    /**
     * Where the APK is saved: the app's external files Download folder, else its cache folder.
     */
    private static File apkFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, context.getPackageName() + ".apk");
    }

    @SuppressWarnings("deprecation")
    private static boolean isWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the network type is unknown: don't ask
            return true;
        }
    }

    /**
     * The library's md5 check: the MD5s of the APK's signing certificates must equal those of the
     * running app. An APK that can't be read has no signers, so it passes only when the app has none
     * either (an unsigned host such as Robolectric).
     */
    @SuppressWarnings("deprecation")
    private static boolean sameSigner(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        Set<String> apkSigners = new HashSet<>();
        Set<String> appSigners = new HashSet<>();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            addMd5s(archive, apkSigners);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read " + apk, e);
        }
        try {
            addMd5s(pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES), appSigners);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return apkSigners.equals(appSigners);
    }

    private static void addMd5s(PackageInfo info, Set<String> out) {
        if (info == null || info.signatures == null) {
            return;
        }
        for (Signature signature : info.signatures) {
            out.add(md5(signature.toByteArray()));
        }
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findByName(View root, String idName) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : (T) root.findViewById(id);
    }

    // ---- reaching the framework without a Context (see the top comment) ----

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "cannot reach the application", e);
            return null;
        }
    }

    /**
     * The resumed, unfinished activity of this process. If several are resumed (a test host may not
     * pause the one below), the one whose window was added last is on top.
     */
    private static Activity findResumedActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) activitiesField.get(activityThread);
            Field resumedField = Activity.class.getDeclaredField("mResumed");
            resumedField.setAccessible(true);
            List<?> windows = windowViews();
            Activity top = null;
            int topIndex = Integer.MIN_VALUE;
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity == null || activity.isFinishing() || activity.isDestroyed()
                        || !resumedField.getBoolean(activity)) {
                    continue;
                }
                int index = windows == null ? -1 : windows.indexOf(activity.getWindow().peekDecorView());
                if (top == null || index > topIndex) {
                    top = activity;
                    topIndex = index;
                }
            }
            return top;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "cannot find the resumed activity", e);
            return null;
        }
    }

    /**
     * The root views of this process's windows, in the order they were added; null if hidden.
     */
    private static List<?> windowViews() {
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            Field viewsField = globalClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);
            return (List<?>) viewsField.get(global);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
