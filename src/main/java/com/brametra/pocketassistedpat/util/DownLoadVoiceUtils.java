/*
 * Downloads a voice clip through Retrofit, stores it in the app's private files as
 * voice/<md5Info>.amr and reports the outcome to a listener supplied by the caller. start builds
 * the HTTP client and enqueues the request. On a 2xx response, saveVoiceFile chooses the folder,
 * and setVoiceFilePath checks the name, streams the body to disk and calls onSuccess with the
 * absolute path and the messageId passed through unchanged. The static fields are shared by every
 * call, so each new download replaces the previous service, call and target file.
 */
package com.brametra.pocketassistedpat.util;

import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.model.protocol.IHttpService;
import com.brametra.pocketassistedpat.model.protocol.RetrofitManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownLoadVoiceUtils {

    private static IHttpService download;
    private static Call<ResponseBody> call;
    /**
     * Target of the most recent save. It is set before copying starts and is used both for the
     * success path and for deleting a partial file.
     */
    private static File myRecAudioFile;

    /**
     * Each call builds a new client and overwrites the static call field. The result arrives
     * asynchronously, and the listener hears about both successful and failed downloads.
     */
    public static void start(String voieUrl, final String md5Info,  final String messageId, final OnFileSuccessListener listener) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Requests go through the server interceptor first, then the logger at BODY level, which
        // logs whole response bodies. OkHttp retries failed connections.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(RetrofitManager.serverInterceptor()).addInterceptor(loggingInterceptor).retryOnConnectionFailure(true).build();
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl("http://app.example/").addConverterFactory(GsonConverterFactory.create()
        ).build();
        download = retrofit.create(IHttpService.class);
        call = download.downloadFile(voieUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx responses are reported to the listener through onFail.
                if (response.isSuccessful()) {
                    saveVoiceFile(response.body(), md5Info, messageId, listener);
                } else {
                    listener.onFail(new IOException("HTTP " + response.code()));
                }
            }
            // Network failures are passed on to the listener.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFail(t);
            }
        });
    }

    private static void saveVoiceFile(ResponseBody body, String md5Info, String messageId, OnFileSuccessListener listener) {
        File imgFile = MyApp.getContext().getFilesDir();
        // The folder is <filesDir>/voice, and md5Info becomes the file name in setVoiceFilePath.
        String mFilePath = imgFile.getAbsolutePath() + "/voice";
        setVoiceFilePath(mFilePath, md5Info,body,messageId,listener);
    }

    private static void setVoiceFilePath(String folderName, String fileName, ResponseBody body, String messageId, OnFileSuccessListener listener) {

        // A null or empty md5Info throws here, inside the response callback, so it never reaches
        // the listener.
        if (folderName == null || TextUtils.isEmpty(folderName) || fileName == null || TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("File path and file name must be set");
        }

        File audioFile = new File(folderName, fileName+".amr");
        // The canonical path must stay under the folder. For example, md5Info "../x" resolves to
        // <filesDir>/x.amr and is rejected through onFail.
        if (!isInsideFolder(new File(folderName), audioFile)) {
            listener.onFail(new IOException("Invalid voice file name: " + fileName));
            return;
        }

        // 首次收到语音时文件夹还不存在
        audioFile.getParentFile().mkdirs();
        myRecAudioFile = audioFile;
        InputStream is = null;
        OutputStream os = null;

        try {
            is = body.byteStream();
            os = new FileOutputStream(myRecAudioFile);

            byte[] bytes = new byte[4096];
            int read = -1;

            // Copies the body in chunks of up to 4096 bytes until read returns -1, flushing after
            // each chunk.
            while ((read = is.read(bytes)) != -1) {
                os.write(bytes, 0, read);
                os.flush();
            }

            // onSuccess runs once the whole body is written, before the finally block closes both
            // streams.
            listener.onSuccess(myRecAudioFile.getAbsolutePath(), messageId);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onFail(e);
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write error removes the partially written file before the listener is
            // told.
            myRecAudioFile.delete();
            listener.onFail(e);
        } finally {

            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                listener.onFail(e);
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended so that a sibling such as "voice2" does not pass as being
            // inside "voice".
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public interface OnFileSuccessListener{
        void onSuccess(String path,  String messageId);
        void onFail(Throwable t);
    }

}
