package com.brametra.pocketassistedpat.util.AppUpdate;

public interface UpdateDownloadListener {

    /**
     * 下载开始
     */
    void onStarted();

    /**
     * 下载进度
     *
     * @param progress      下载进度
     * @param downloadUrl   下载地址
     * @param downloadedSize 已下载的长度
     * @param totalSize 整个文件的长度
     */
    void onProgressChanged(int progress, String downloadUrl,float downloadedSize, long totalSize);

    /**
     * 下载完成
     */
    void onFinished(float size,long sizes,String url);

    /**
     * 下载失败
     */
    void onFailure(int progress,String code);
}
