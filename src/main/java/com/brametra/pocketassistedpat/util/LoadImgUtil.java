package com.brametra.pocketassistedpat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brametra.pocketassistedpat.base.Global;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.wingsofts.dragphotoview.DragPhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class LoadImgUtil {


    public static void setImg (Context context, String path, ImageView imageView) {

        // The view's current drawable serves as both placeholder and error image, so a failed load
        // leaves the previous picture in place. With no drawable, the load runs without either.
        Drawable noImg = imageView.getDrawable();

        if (!TextUtils.isEmpty(path)) {
            if (noImg != null) {
                Picasso.with(context).load(checkUrl(path)).placeholder(imageView.getDrawable()).resize(Global.dp2px(1000), Global.dp2px(1000)).error(imageView.getDrawable()).into(imageView);
            } else {
                Picasso.with(context).load(checkUrl(path)).resize(Global.dp2px(1000), Global.dp2px(1000)).into(imageView);
            }

        }

    }


    public static void setImg (Context context, Drawable noImg, String path, ImageView imageView) {

        if (!TextUtils.isEmpty(path)) {
            // onlyScaleDown keeps images smaller than the bound at their own size instead of
            // enlarging them.
            Picasso.with(context).load(checkUrl(path)).noPlaceholder().resize(Global.dp2px(1000), Global.dp2px(1000)).onlyScaleDown().error(noImg).into(imageView);
        } else {
            imageView.setImageDrawable(noImg);
        }

    }

    public static void setImg (Context context, int noImg, String path, ImageView imageView) {

        if (!TextUtils.isEmpty(path)) {
            Picasso.with(context).load(checkUrl(path)).noPlaceholder().error(noImg).transform(new CropSquareTransformation()).config(Bitmap.Config.RGB_565).resize(Global.dp2px(1000), Global.dp2px(1000)).onlyScaleDown().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(noImg);
        }

    }

    public static void setNoFitImg (Context context, int noImg, String path, DragPhotoView imageView) {

        if (!TextUtils.isEmpty(path)) {
            // fit() waits for the view to be measured. NO_CACHE and NO_STORE make Picasso neither
            // read from nor write to its memory cache.
            Picasso.with(context).load(checkUrl(path)).placeholder(noImg).error(noImg).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        } else {
            imageView.setImageResource(noImg);
        }

    }

    public static void setFitImg (Context context, int noImg, String path, PhotoView imageView) {

        if (!TextUtils.isEmpty(path)) {
            Picasso.with(context).load(checkUrl(path)).placeholder(noImg).error(noImg).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        } else {
            imageView.setImageResource(noImg);
        }

    }

    public static void setLocalImg (Context context, int noImg, String path, ImageView imageView) {

        if (!TextUtils.isEmpty(path)) {

            String newPath;
            if (path.startsWith("file://")) {
                newPath = path;
            } else {
                newPath = "file://"+path;
            }
            Picasso.with(context).load(newPath).noPlaceholder().error(noImg).transform(new CropSquareTransformation()).config(Bitmap.Config.RGB_565).resize(Global.dp2px(1000), Global.dp2px(1000)).onlyScaleDown().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(noImg);
        }

    }

    public static void setLocalImgTwo (Context context, int noImg, String path, ImageView imageView) {

        if (!TextUtils.isEmpty(path)) {


            ImageCompressTwoUtil imageCompressTwoUtil = new ImageCompressTwoUtil();
            // The image is compressed on the calling thread before anything is written or loaded.
            Bitmap bitmap = imageCompressTwoUtil.getimage(path);

            // The compressed bitmap is written to the app's cache directory, one file per source
            // path and modification time.
            File file = new File(context.getCacheDir(), "local_" + path.hashCode() + "_" + new File(path).lastModified() + ".png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // If the cache file cannot be written, the fallback image is shown and no Picasso
                // request is made.
                imageView.setImageResource(noImg);
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            Uri newPath = Uri.fromFile(file);
            // Unlike setLocalImg, there is no onlyScaleDown here, so a small image is scaled up to
            // the bound before the square crop.
            Picasso.with(context).load(newPath).noPlaceholder().error(noImg).transform(new CropSquareTransformation()).config(Bitmap.Config.RGB_565).resize(Global.dp2px(1000), Global.dp2px(1000)).centerCrop().into(imageView);
        } else {
            imageView.setImageResource(noImg);
        }

    }

    public static void setLocalImgs (Context context, int noImg, String path, ImageView imageView) {

        if (!TextUtils.isEmpty(path)) {
            String newPath;
            if (path.startsWith("file://")) {
                newPath = path;
            } else {
                newPath = "file://"+path;
            }

            // The fallback image shows while loading, and the image is sized to the view's
            // measured bounds instead of a fixed limit.
            Picasso.with(context).load(newPath).placeholder(noImg).error(noImg).transform(new CropSquareTransformation()).config(Bitmap.Config.RGB_565).fit().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(noImg);
        }

    }

    public static void setAvaterImg (Context context, int noImg, String path, ImageView imageView) {

        if (!TextUtils.isEmpty(path)) {
            String newPath;
            // Paths under "/data/" are treated as local files. Anything else goes through
            // checkUrl, so full http(s) URLs are kept and other paths are sent to the server.
            if (path.startsWith("/data/")) {
                newPath = "file://"+path;
            } else {
                newPath = checkUrl(path);
            }
            Picasso.with(context).load(newPath).noPlaceholder().error(noImg).config(Bitmap.Config.RGB_565).fit().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(noImg);
        }

    }

    public static String checkUrl (String path) {


        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        } else {
            return "http://app.example/"+path+"/pda-shortcut500";
        }
    }


}
