/*
 * Reports and clears the app's cache directories with recursive walks of the file tree, and
 * formats byte counts for display.
 */
package com.brametra.pocketassistedpat.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计和清除
 */
public class DataCleanManager {

    /**
     * 清除应用缓存：内部缓存目录和外部缓存目录下的所有文件
     */
    public static void cleanApplicationCache(Context context) {
        // The cache directories themselves are kept; only their contents are removed.
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are deleted first, because File.delete fails on a non-empty directory.
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * 文件或目录（含所有子目录）的总字节数，不存在时为 0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file contributes its length; directories are summed recursively below.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 字节数 -> 0.0KB、12.3KB、1.25MB、1.02GB
     */
    public static String getFormatSize(long size) {
        double kb = size / 1024.0;
        // Counts under 1 KB still show in KB: 500 bytes gives 0.5KB. 1,310,720 bytes is 1280 KB,
        // which becomes 1.25MB.
        if (kb < 1024) {
            return new BigDecimal(kb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double gb = mb / 1024;
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
