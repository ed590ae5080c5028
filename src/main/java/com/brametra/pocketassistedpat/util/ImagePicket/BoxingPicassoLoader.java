package com.brametra.pocketassistedpat.util.ImagePicket;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Boxing 缩略图加载，用 Picasso 按格子大小裁剪显示本地图片。The picker's own placeholder stays in
 * the view until the image is loaded.
 */
public class BoxingPicassoLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        Picasso.with(img.getContext()).load(new File(absPath)).noPlaceholder()
                .resize(width, height).centerCrop().config(Bitmap.Config.RGB_565).into(img);
    }
}
