/*
 * Fetches an image over HTTP with one lazily built OkHttpClient shared by all calls, and stores
 * the body as a uniquely named file in the app cache. download enqueues the request, save writes
 * the body on OkHttp's callback thread, and the outcome is posted to the main looper through a
 * Handler. The listener is therefore called after download returns, even for an empty URL.
 */
package com.brametra.pocketassistedpat.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.model.protocol.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载图片到应用缓存目录，结果在主线程回调
 */
public class DownloadPictureUtils {

    /**
     * Null until the first download, which builds it under the class lock.
     */
    private static OkHttpClient client;

    /**
     * 下载图片。url 不是 http(s) 地址时当作文件服务器上的路径。
     * 成功回调本地文件路径；url 为空、请求失败或写文件失败都回调 onFail。
     */
    public static void download(String url, final OnDownLoadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail();
                }
            });
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // A relative path is prefixed with a fixed server base address.
            url = "http://app.example/" + url;
        }
        // The lock ensures that two concurrent first calls build only one client.
        synchronized (DownloadPictureUtils.class) {
            if (client == null) {
                client = new OkHttpClient.Builder().addInterceptor(RetrofitManager.serverInterceptor()).build();
            }
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on OkHttp's background thread, so the file I/O stays off the main thread; a
                // non-2xx status yields null and then onFail.
                final String path = response.isSuccessful() ? save(response) : null;
                // The body has been fully read by now; closing the response releases its
                // connection.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            listener.onSuccess(path);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存到 cache/picture/<时间>_<随机串>.jpg，返回路径；失败时删除半截文件并返回 null
     */
    private static String save(Response response) {
        File dir = new File(MyApp.getContext().getCacheDir(), "picture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The milliseconds plus a random UUID keep names distinct even for downloads started in
        // the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg");
        InputStream is = null;
        OutputStream os = null;
        try {
            is = response.body().byteStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed, so the cache only keeps complete downloads.
            file.delete();
            return null;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnDownLoadListener {
        void onSuccess(String path);

        void onFail();
    }
}
