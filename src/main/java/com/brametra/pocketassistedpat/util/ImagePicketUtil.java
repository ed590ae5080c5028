/*
 * Wraps the Boxing image picker in one fixed configuration: a camera entry, the default
 * placeholder images, and single or multiple selection chosen from maxCount. init registers the
 * Picasso-backed media loader that getLoader later returns. The start methods open a picker
 * activity for a result under requestCode, and getResult or getPaths read the selection back from
 * the Intent delivered to onActivityResult.
 */
package com.brametra.pocketassistedpat.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingActivityTwo;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.util.ImagePicket.BoxingPicassoLoader;

import java.util.ArrayList;

/**
 * 自定义 Boxing 封装实现
 */
public class ImagePicketUtil {

    public static void init(){
        BoxingMediaLoader.getInstance().init(new BoxingPicassoLoader());
    }

    public static IBoxingMediaLoader getLoader() {
        return BoxingMediaLoader.getInstance().getLoader();
    }

    public static void starPicket(Activity activity, int maxCount, int requestCode) {

        // A maxCount of 1 selects SINGLE_IMG, and any larger value selects MULTI_IMG capped at
        // that count. Zero or a negative value throws before any activity starts.
        if(maxCount<=0){
            throw new RuntimeException("最大选择图片个数至少为1");
        }

        BoxingConfig config;
        if(maxCount>1){
             config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        }else{
             config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }

        // A camera entry is added, and default_image serves as the placeholder for media, albums
        // and video duration alike.
        config.needCamera(R.mipmap.ic_camera)
                .withMaxCount(maxCount)
                .withMediaPlaceHolderRes(R.mipmap.default_image)
                .withAlbumPlaceHolderRes(R.mipmap.default_image)
                .withVideoDurationRes(R.mipmap.default_image);

        // The selection comes back to this activity's onActivityResult under requestCode.
        Boxing.of(config).withIntent(activity, BoxingActivity.class).start(activity, requestCode);

    }

    /**
     * Same checks and configuration as starPicket, but it launches BoxingActivityTwo instead of
     * BoxingActivity.
     */
    public static void starPicketOriginalImg(Activity activity, int maxCount, int requestCode) {

        if(maxCount<=0){
            throw new RuntimeException("最大选择图片个数至少为1");
        }

        BoxingConfig config;
        if(maxCount>1){
            config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        }else{
            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }

        config.needCamera(R.mipmap.ic_camera)
                .withMaxCount(maxCount)
                .withMediaPlaceHolderRes(R.mipmap.default_image)
                .withAlbumPlaceHolderRes(R.mipmap.default_image)
                .withVideoDurationRes(R.mipmap.default_image);

        Boxing.of(config).withIntent(activity, BoxingActivityTwo.class).start(activity, requestCode);

    }

    public static void starPicket(Fragment fragment, int maxCount, int requestCode) {

        if(maxCount<=0){
            throw new RuntimeException("最大选择图片个数至少为1");
        }

        BoxingConfig config;
        if(maxCount>1){
            config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        }else{
            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }

        config.needCamera(R.mipmap.ic_camera)
                .withMaxCount(maxCount)
                .withMediaPlaceHolderRes(R.mipmap.default_image)
                .withAlbumPlaceHolderRes(R.mipmap.default_image)
                .withVideoDurationRes(R.mipmap.default_image);

        // The fragment's context builds the intent, but the result is delivered to the fragment's
        // own onActivityResult.
        Boxing.of(config).withIntent(fragment.getContext(), BoxingActivity.class).start(fragment, requestCode);
    }

    public static ArrayList<BaseMedia> getResult(Intent data) {
        return Boxing.getResult(data);
    }

    public static ArrayList<String> getPaths(Intent data){
        ArrayList<BaseMedia> medias = ImagePicketUtil.getResult(data);
        ArrayList<String> paths = new ArrayList<>();
        // Paths keep the order in which Boxing returned the media, and an empty selection yields
        // an empty list.
        for(BaseMedia baseMedia:medias){
            paths.add(baseMedia.getPath());
        }
        return paths;
    }
}
