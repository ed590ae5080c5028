/*
 * Downloads one file at a time with OkHttp on a background thread. Start, whole-percent progress,
 * completion and failure are posted to the listener on the main thread. startDownloads claims the
 * single download slot under the instance lock, takes a shortcut when a finished file can be
 * reused, and otherwise starts a thread running download, which frees the slot in its finally
 * block. stopDownloads can be called from any thread: it sets a volatile flag that download
 * checks, and it cancels the request in flight.
 */
package com.brametra.pocketassistedpat.util.AppUpdate;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brametra.pocketassistedpat.model.protocol.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 安装包下载管理：同一时间只下载一个文件，在后台线程中用 OkHttp 下载，
 * 监听在主线程中回调（监听里会弹 Toast、发事件）。
 * <p>
 * status 是上一次下载的结果："2" 表示已下载完成，目标文件还在时直接回调 onFinished；
 * 其它值（"" 或 "DownLoadFailure"）都重新下载并覆盖目标文件。
 * 下载出错回调 onFailure(progress, "000")；调用 stopDownloads 停止时回调 onFailure(progress, "001")。
 */
public class MainUpdateManager {

    private static final String TAG = "MainUpdateManager";

    /**
     * Created lazily by getInstance, which is synchronized so that only one instance is made.
     */
    private static MainUpdateManager manager;

    /**
     * Requests from this client pass through RetrofitManager.serverInterceptor() as well.
     */
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the download thread and read by stopDownloads on another thread, hence volatile;
     * it is null while no request is in flight.
     */
    private volatile Call call;
    /**
     * True from the moment startDownloads claims the slot until download's finally block runs or
     * the reuse shortcut returns.
     */
    private volatile boolean downloading = false;
    /**
     * Reset at each start; after the transfer it tells a stop apart from other failures.
     */
    private volatile boolean stopped = false;

    private MainUpdateManager() {
        client = new OkHttpClient.Builder()
                .addInterceptor(RetrofitManager.serverInterceptor())
                .build();
    }

    public static synchronized MainUpdateManager getInstance() {
        if (manager == null) {
            manager = new MainUpdateManager();
        }
        return manager;
    }

    /**
     * 开始下载；已经在下载时忽略这次调用
     *
     * @param status   上一次下载的结果，见类说明
     * @param url      下载地址
     * @param path     保存路径
     * @param listener 进度监听，在主线程中回调
     */
    public void startDownloads(String status, final String url, final String path, final UpdateDownloadListener listener) {
        // The check and the set happen in one synchronized block, so two calls at the same moment
        // cannot both start a download.
        synchronized (this) {
            if (downloading) {
                Log.e(TAG, "正在下载");
                return;
            }
            downloading = true;
            // Clearing the flag keeps a stop aimed at an earlier download from cancelling this
            // one.
            stopped = false;
        }
        final File file = new File(path);
        // Reuse needs status "2", an existing file and a length above zero; e.g. status "2" with a
        // zero-byte file downloads again.
        if ("2".equals(status) && file.exists() && file.length() > 0) {
            // Here the slot is freed and onFinished runs at once on the caller's thread, not
            // posted, with the file length as both size and total.
            downloading = false;
            listener.onFinished(file.length(), file.length(), url);
            return;
        }
        // call.execute below blocks, so the transfer runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file, listener);
            }
        }, "MainUpdateManager").start();
    }

    /**
     * 停止下载
     */
    public void stopDownloads() {
        // Takes effect at the next flag check in download; a stop before the Call exists is caught
        // by the check right after newCall.
        stopped = true;
        // call is read once into a local because the download thread may set it to null at any
        // moment.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private void download(final String url, final File file, final UpdateDownloadListener listener) {
        // Posted rather than called, so onStarted may run after the transfer has already begun.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStarted();
            }
        });
        int progress = 0;
        long downloaded = 0;
        long max = 0;
        boolean ok = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; if the folder cannot be made, FileOutputStream
            // throws and the download ends in onFailure.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            call = client.newCall(new Request.Builder().url(url).build());
            // This catches a stop that arrived between startDownloads and the creation of the
            // Call; a cancelled Call makes execute throw.
            if (stopped) {
                call.cancel();
            }
            Response response = call.execute();
            // A response that is not successful is closed here and turned into an exception, so it
            // takes the failure path.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length; progress is then never
            // reported, but the download can still finish.
            max = body.contentLength();
            is = body.byteStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                // The flag is checked after each read, so a stop ends the loop within one 8 KB
                // buffer even if cancel has not yet broken the stream.
                if (stopped) {
                    throw new IOException("stopped");
                }
                os.write(buffer, 0, read);
                downloaded += read;
                if (max > 0) {
                    // Multiplying before dividing keeps whole percents in long arithmetic; e.g.
                    // 3,500,000 of 10,000,000 bytes gives 35.
                    int now = (int) (downloaded * 100 / max);
                    // Each whole percent is reported once.
                    if (now != progress) {
                        progress = now;
                        final int p = progress;
                        final long size = downloaded;
                        final long total = max;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressChanged(p, url, size, total);
                            }
                        });
                    }
                }
            }
            os.flush();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            // The slot is freed before any final callback is posted, so the listener may start a
            // new download from inside it.
            call = null;
            downloading = false;
        }
        if (ok) {
            final long size = downloaded;
            // With no content length, total falls back to the byte count, so size and total are
            // equal.
            final long total = max > 0 ? max : downloaded;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(size, total, url);
                }
            });
        } else {
            // A partly written file is removed so it is never offered for installing.
            file.delete();
            final int p = progress;
            // stopped is read after the transfer ends, so a stop that arrives after some other
            // error also reports "001".
            final String code = stopped ? "001" : "000";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(p, code);
                }
            });
        }
    }

    /**
     * Close failures are ignored so that closing one stream never prevents closing the other or
     * the callbacks that follow.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
