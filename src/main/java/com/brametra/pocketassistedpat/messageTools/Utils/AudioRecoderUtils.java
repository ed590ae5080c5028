/*
 * Records microphone audio into AMR-NB files in a given folder and reports the result to one
 * listener. startRecord sets up a MediaRecorder and notes the start time. stopRecord then finishes
 * the file and passes its path and length to onStop, while cancelRecord stops and deletes the file
 * without any callback. mMediaRecorder is non-null only while a recording runs, and every exit
 * goes through releaseRecorder, so stop and cancel return at once when nothing is running. A
 * failed start or stop calls onError and deletes the file when one was begun.
 */
package com.brametra.pocketassistedpat.messageTools.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具：用 MediaRecorder 把话筒声音录成 AMR 文件，存放在构造时给出的文件夹里。
 */
public class AudioRecoderUtils {

    private String folderPath;
    private MediaRecorder mMediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    /**
     * @param dir 录音文件的存放文件夹，不存在时在开始录音时创建
     */
    public AudioRecoderUtils(String dir) {
        this.folderPath = dir;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.audioStatusUpdateListener = listener;
    }

    /**
     * 开始录音。没有录音权限或话筒无法使用时回调 onError。
     */
    public void startRecord(Context context) {
        // Starting while a recording runs cancels the earlier one and deletes its file, without
        // calling onStop.
        if (mMediaRecorder != null) {
            // 上一次录音还没结束，丢弃它
            cancelRecord();
        }
        // Without RECORD_AUDIO permission, nothing is created and only onError is called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onError();
            }
            return;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file is named after the current time in milliseconds; for example, folder "rec" at
        // 5000 ms gives "rec/5000.amr".
        filePath = folderPath + "/" + System.currentTimeMillis() + ".amr";
        mMediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs these calls in this order (source, format, encoder, output,
            // prepare, start); a call out of order throws an IllegalStateException, which the
            // RuntimeException catch below handles.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Taken only after start succeeds, so the reported duration leaves out setup time.
            startTime = System.currentTimeMillis();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onStart();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Resets mMediaRecorder to null so later stop or cancel calls see no recording, then
            // removes any file that was begun.
            releaseRecorder();
            new File(filePath).delete();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onError();
            }
        }
    }

    /**
     * 结束录音并保存，回调 onStop(文件路径, 录音时长毫秒)。
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        // Measured before stop; for example, a recording started at 1000 ms and stopped at 4500 ms
        // reports 3500.
        long time = System.currentTimeMillis() - startTime;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录到的数据不足时 stop 会失败，文件不可用
            e.printStackTrace();
            releaseRecorder();
            new File(filePath).delete();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onError();
            }
            return;
        }
        releaseRecorder();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath, time);
        }
    }

    /**
     * 取消录音，删除录音文件，不回调 onStop。
     */
    public void cancelRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            // A stop failure is only logged here, because the file is deleted either way.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        new File(filePath).delete();
    }

    /**
     * The recorder must be non-null here. Setting it to null afterwards is what stop, cancel and
     * start check to tell whether a recording is running.
     */
    private void releaseRecorder() {
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音开始
         */
        void onStart();

        /**
         * 录音结束
         *
         * @param filePath 录音文件路径
         * @param time     录音时长（毫秒）
         */
        void onStop(String filePath, long time);

        /**
         * 录音失败
         */
        void onError();
    }
}
