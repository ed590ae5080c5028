/*
 * Shrinks local photos in two passes: first by sampling while decoding, then by lowering JPEG
 * quality. getimage samples the image and then calls compressImage. Both saving methods use
 * compressToStream, so saved files go through the same quality loop as returned bitmaps.
 * saveBitmapFile stores its outcome in the bitmapFile field, so getBitmapFile only has a value
 * after a save on the same instance.
 */
package com.brametra.pocketassistedpat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brametra.pocketassistedpat.base.MyApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：先按尺寸采样（长边不超过 800×480 的比例），再按质量压缩到 100KB 以内。
 * saveBitmapFile 把图片压缩后存到缓存目录，路径由 getBitmapFile 取得。
 */
public class ImageCompressTwoUtil {

    private static final float MAX_HEIGHT = 800f;
    private static final float MAX_WIDTH = 480f;
    private static final int MAX_KB = 100;

    private String bitmapFile;

    /**
     * 读取本地图片，按尺寸采样后再做质量压缩。读不到图片时返回 null。
     */
    public Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded. For an unreadable file they are not positive, so be stays 1 and the second
        // decode returns null.
        BitmapFactory.decodeFile(srcPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        if (w >= h && w > MAX_WIDTH) {
            // Integer division truncates: a 1920×1080 image gives 1920 / 480 = 4, and a 900-wide
            // one gives 1. The decoder may round the factor down to a power of two.
            be = (int) (w / MAX_WIDTH);
        } else if (w < h && h > MAX_HEIGHT) {
            be = (int) (h / MAX_HEIGHT);
        }
        if (be <= 0) {
            be = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap);
    }

    /**
     * 质量压缩：JPEG 质量每次降 10，直到不超过 100KB（质量最低 10）
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = compressToStream(image);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The re-decoded bitmap keeps its pixel size and only carries the JPEG quality loss. If
        // decoding fails, the uncompressed input is returned instead.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap != null ? bitmap : image;
    }

    private ByteArrayOutputStream compressToStream(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Size is checked in whole KB by integer division, so up to 103,423 bytes pass. Quality
        // steps 100, 90, … down to 10, and the loop stops at 10 even if the data is still over the
        // limit.
        while (baos.toByteArray().length / 1024 > MAX_KB && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos;
    }

    /**
     * 压缩并保存到缓存目录下的新文件，保存后的路径由 getBitmapFile 返回（失败时为 null）
     */
    public void saveBitmapFile(Bitmap bitmap) {
        File dir = new File(MyApp.getContext().getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Files are named by the current millisecond, so two saves in the same millisecond share a
        // path and the second overwrites the first.
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        bitmapFile = saveBitmapFilePath(bitmap, path) ? path : null;
    }

    public String getBitmapFile() {
        return bitmapFile;
    }

    /**
     * 压缩并保存到指定路径（会覆盖原文件），返回是否成功
     */
    public boolean saveBitmapFilePath(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            compressToStream(bitmap).writeTo(fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
