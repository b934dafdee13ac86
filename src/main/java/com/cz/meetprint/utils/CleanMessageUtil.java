/*
 * Measures and empties the app's internal cache directory, and also the external cache directory
 * when external storage is mounted. Sizes are summed recursively over files and formatted as KB,
 * MB or GB text. Clearing deletes each entry depth first but leaves both cache directories in
 * place.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存工具：统计并清除应用的缓存目录（内部 cache 和外部 cache）
 */
public class CleanMessageUtil {

    /**
     * 缓存总大小，如 "12.0KB"、"3.5MB"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null; getFolderSize and deleteContents both treat null as
        // nothing to do.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 删除缓存目录里的所有内容（保留目录本身）
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null when the directory cannot be read, so that directory is skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Children are emptied first because File.delete fails on a non-empty directory.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // The size is always divided at least once, so 500 bytes gives 0.5KB. 1048576 bytes gives
        // kiloByte 1024, which fails the KB test and prints 1.0MB. Locale.US keeps a dot as the
        // decimal separator.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1024) {
            return String.format(Locale.US, "%.1fKB", kiloByte);
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return String.format(Locale.US, "%.1fMB", megaByte);
        }
        double gigaByte = megaByte / 1024;
        return String.format(Locale.US, "%.1fGB", gigaByte);
    }
}
