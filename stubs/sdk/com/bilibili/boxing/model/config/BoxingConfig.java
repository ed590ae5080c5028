/* Stand-in for the Boxing media picker (com.bilibili.boxing, not served by any registry): how the
 * picker is to behave, handed to the picking activity in its Intent. The stand-in picker lists
 * images only, without camera entry, albums or videos, so it keeps only the mode, the maximum
 * count and the placeholder shown while a thumbnail loads. */
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {

    public enum Mode {
        SINGLE_IMG, MULTI_IMG
    }

    private final Mode mMode;
    private int mMaxCount = 9;
    private int mMediaPlaceHolderRes;

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        mMaxCount = count;
        return this;
    }

    public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
        mMediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }

    public BoxingConfig withAlbumPlaceHolderRes(int albumPlaceHolderRes) {
        return this;
    }

    public BoxingConfig withVideoDurationRes(int videoDurationRes) {
        return this;
    }

    public Mode getMode() {
        return mMode;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getMediaPlaceHolderRes() {
        return mMediaPlaceHolderRes;
    }
}
