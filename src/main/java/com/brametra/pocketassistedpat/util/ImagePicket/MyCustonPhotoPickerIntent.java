/*
 * Builds an Intent aimed at MyCustonPhotoPickerActivity that carries picker options as extras.
 * Only the Context constructor is public, so every instance targets that activity. The setters
 * store the maximum selectable count and whether to show the camera under fixed keys.
 */
package com.brametra.pocketassistedpat.util.ImagePicket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MyCustonPhotoPickerIntent extends Intent {
    /**
     * These Intent constructors are private, so callers cannot build a picker intent aimed at
     * another component or action.
     */
    private MyCustonPhotoPickerIntent() {
        super();
    }

    private MyCustonPhotoPickerIntent(Intent o) {
        super(o);
    }

    private MyCustonPhotoPickerIntent(String action) {
        super(action);
    }

    private MyCustonPhotoPickerIntent(String action, Uri uri) {
        super(action, uri);
    }

    private MyCustonPhotoPickerIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    public MyCustonPhotoPickerIntent(Context packageContext) {
        super(packageContext, MyCustonPhotoPickerActivity.class);
    }

    /**
     * 设置可以选择图片的数量
     *
     * @param photoCount 可选择图片的最大数量
     */
    public void setPhotoCount(int photoCount) {
        // putExtra overwrites the same key, so a later call replaces an earlier count.
        this.putExtra("MAX_COUNT", photoCount);
    }

    /**
     * 设置是否显示拍摄选项
     *
     * @param showCamera 是否显示拍摄选项
     */
    public void setShowCamera(boolean showCamera) {
        this.putExtra("SHOW_CAMERA", showCamera);
    }
}
