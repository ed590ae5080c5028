package com.brametra.pocketassistedpat.util.ImagePicket;

import android.content.Intent;
import android.net.Uri;

import com.bilibili.boxing.AbsBoxingViewActivity;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页上传用的图片选择，由 MyCustonPhotoPickerIntent 打开。Up to MAX_COUNT images can be ticked
 * (9 when not given). Confirming returns RESULT_OK with "SELECTED_PHOTOS": the file:// uri of each
 * picked image, in the order ticked, ready for the web page's file callback. Leaving without a pick
 * returns RESULT_CANCEL_PICK so the web page's chooser is answered with nothing. The grid has no
 * camera entry, so SHOW_CAMERA is not used.
 */
public class MyCustonPhotoPickerActivity extends AbsBoxingViewActivity {

    private static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    private static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * X5WebFragment cancels the page's file chooser on this result code.
     */
    private static final int RESULT_CANCEL_PICK = 9999;

    @Override
    public int getMaxCount() {
        return getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
    }

    @Override
    public void startLoading() {
        loadMedias();
    }

    @Override
    public void onFinish(List<BaseMedia> medias) {
        ArrayList<String> photos = new ArrayList<>();
        for (BaseMedia media : medias) {
            photos.add(Uri.fromFile(new File(media.getPath())).toString());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCEL_PICK);
        finish();
    }
}
