package com.brametra.pocketassistedpat.messageTools.listener;

/**
 * 录音开始与结束
 */
public interface OnRecordVoiceListener {
    void onStartRecord();

    /**
     * @param voiceFile 录音文件路径
     * @param duration  录音时长（毫秒）
     */
    void onFinishRecord(String voiceFile, long duration);
}
