/*
 * Measures and empties the app's cache directories. getTotalCacheSize sums file lengths through
 * the recursive getFolderSize and formats the total with getFormatSize; clearAllCache walks the
 * same directories with the recursive deleteDir. The external directory counts only while external
 * storage reports MEDIA_MOUNTED, so sizing and clearing cover the same set.
 */
package com.Lorritia.TubbanClient.Helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存: the app's internal cache directory and, when the SD card is mounted, its external one
 * (where the image loader keeps its files).
 */
public class DataCleanManager {

    /**
     * Size of both caches, e.g. "0K", "512.5K", "12.34M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the files under both caches; the directories themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null on an I/O error or when the path is not a directory, so stop rather
        // than loop over null.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Recursion reaches nested folders at any depth; delete's result is not checked, so a
            // file that cannot be removed is passed over.
            if (child.isDirectory()) {
                deleteDir(child);
            } else {
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return size;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * Picks the largest unit whose value is at least 1, rounds it half-up to two decimals and
     * drops trailing zeros: 524800 bytes gives 512.5K, 1023 bytes gives 0K.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "M";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "G";
    }
}
