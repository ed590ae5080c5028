/*
 * Downloads the head images of stored contacts into app-private storage and records each saved
 * file path on the contact's row. onCreate builds a Retrofit client. onHandleIntent lists contacts
 * other than three fixed ids, enqueues one download for each non-empty head image URL, and returns
 * without waiting. Each successful response is written to a file under HeadImage by
 * writeResponseBodyToDisk, and the contact is then looked up by id and updated with that path.
 */
package com.brametra.pocketassistedpat.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.ContactUserInfo;
import com.brametra.pocketassistedpat.greendao.gen.ContactUserInfoDao;
import com.brametra.pocketassistedpat.model.protocol.IHttpService;
import com.brametra.pocketassistedpat.util.DbUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownloadheadService extends IntentService {

    private static final String TAG = "DownloadheadService";
    /**
     * Built in onCreate, which runs before onHandleIntent, so it is set when the loop uses it.
     */
    private IHttpService download;
    /**
     * Overwritten on every pass of the loop, so it only refers to the last download enqueued.
     */
    private Call<ResponseBody> call;

    public DownloadheadService() {
        super("DownloadheadService");
    }

    /**
     * 启动IntentService
     *
     * @param context
     */
    public static void startDownloadheadService(Context context) {
        Intent intent = new Intent(context, DownloadheadService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // set your desired log level
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Logs the headers and bodies of every download request and response.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor) //先添加其他拦截器，最后添加 httpLoggingInterceptor
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://files.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        download = retrofit.create(IHttpService.class);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // All contacts except the three fixed ids are candidates; rows with an empty head image
        // are skipped inside the loop.
        List<ContactUserInfo> infoDaos = DbUtil.getContactUserInfoDao().queryBuilder()
                .where(ContactUserInfoDao.Properties.ContactId.notEq("rb00000000000000"),
                        ContactUserInfoDao.Properties.ContactId.notEq("rb00000000000001"),
                        ContactUserInfoDao.Properties.ContactId.notEq("ad00000000000001")).
                        list();
        final ContactUserInfoDao userInfo = DbUtil.getContactUserInfoDao();
        for (ContactUserInfo dao : infoDaos) {
            if (!TextUtils.isEmpty(dao.getHeadImage())) {
                // Captured in a final local so the callback, which runs after the loop has moved
                // on, still uses this contact's id.
                final String contactId = dao.getContactId();
                call = download.downloadFile(dao.getHeadImage());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.isSuccessful()) {
                            // Joins the id and the current time, e.g. contact abc at millis 12345
                            // gives abc_12345, so each download normally goes to a new file.
                            String headPath = contactId + "_" + System.currentTimeMillis();
                            String imgPath = writeResponseBodyToDisk(response.body(), headPath);
                            // Fetches the row again by id instead of reusing dao; if writing
                            // failed, imgPath is null and that null is stored as the path.
                            ContactUserInfo userInfoDao = userInfo.queryBuilder()
                                    .where(ContactUserInfoDao.Properties.ContactId.eq(contactId)).unique();
                            userInfoDao.setHeadImagePath(imgPath);
                            userInfo.update(userInfoDao);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Returns the absolute path of the file under filesDir/HeadImage, or null on any IOException.
     * If a file with that name already exists, its path is returned and the body is not read.
     */
    private String writeResponseBodyToDisk(ResponseBody body, String fileName) {
        try {
            File rootDir = MyApp.getContext().getFilesDir();
            String fileDir = rootDir.getAbsolutePath() + "/HeadImage";
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File futureStudioIconFile = new File(fileDir, fileName);
            if(!futureStudioIconFile.exists()){
                // Copies the stream in 4096-byte chunks until read returns -1, writing only the
                // count read each time so a short last chunk adds no stale bytes.
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                InputStream inputStream = body.byteStream();
                OutputStream outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                }

                outputStream.flush();
                inputStream.close();
                outputStream.close();

                return futureStudioIconFile.getAbsolutePath();
            }else {
                return futureStudioIconFile.getAbsolutePath();
            }
        } catch (IOException e) {
            return null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
