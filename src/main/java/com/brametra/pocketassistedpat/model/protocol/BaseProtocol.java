/*
 * Runs Retrofit calls that return JSON and turns each reply into a typed bean wrapped in an
 * android Message. execute enqueues the call, and executeSync blocks the calling thread. Both read
 * the integer "code" field, send 200 to onHttpSuccess and any other code to onHttpFail, and report
 * exceptions or transport failures through onHttpError. Codes 1001 and 1003 also post a
 * DownLineEvent on the default EventBus. The IHttpService comes from RetrofitManager.
 */
package com.brametra.pocketassistedpat.model.protocol;

import android.os.Message;

import com.brametra.pocketassistedpat.model.bean.DownLineEvent;
import com.brametra.pocketassistedpat.model.bean.LoginEshop;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseProtocol {

    public IHttpService getHttpService() {
        RetrofitManager.getInstance();
        return RetrofitManager.getHttpService();
    }

    public <T> void baseExecute(
            Call<LoginEshop> call,
            Callback<LoginEshop> callback
    ) {
        call.enqueue(callback);
    }

    /**
     * Receives parsed results; reqType is handed back unchanged, so one callback can tell several
     * requests apart.
     */
    public interface OnHttpCallback {
        void onHttpSuccess(int reqType, Message msg);

        void onHttpFail(int reqType, Message msg);

        void onHttpError(int reqType, Throwable error);
    }

    private <T> void executeSync(
            Call<JsonObject> call,
            final OnHttpCallback callback,
            final int reqType,
            final Class<T> clazz,
            final int what) {
        try {
            // Blocks until the reply arrives; on a non-2xx status Retrofit's body() is null, so
            // toString throws and the catch reports it through onHttpError.
            Response<JsonObject> response = call.execute();
            String json = response.body().toString();
            int code = new JSONObject(json).getInt("code");

            Gson gson = new Gson();
            // The reply is parsed into clazz whatever the code is, so onHttpFail also receives a
            // bean in msg.obj.
            T bean = gson.fromJson(json, clazz);
            Message msg = new Message();
            msg.what = what;
            msg.obj = bean;
            if (code == 200) {
                if (callback != null) {
                    callback.onHttpSuccess(reqType, msg);
                }
            } else {
                if (callback != null) {
                    callback.onHttpFail(reqType, msg);
                }
            }
            // Checked after the callbacks, so for a body like {"code":1001} the caller's
            // onHttpFail runs first and DownLineEvent(false) is posted afterwards.
            if (code == 1003 || code == 1001) {//下线通知
                EventBus.getDefault().post(new DownLineEvent(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onHttpError(reqType, e);
            }
        }

    }

    /**
     * 异步执行请求并解析结果
     *
     * @param call
     * @param callback
     * @param reqType
     * @param clazz
     * @param what
     * @param <T>
     */
    public <T> void execute(
            Call<JsonObject> call,
            final OnHttpCallback callback,
            final int reqType,
            final Class<T> clazz,
            final int what) {
        // Returns at once; onResponse or onFailure runs later on Retrofit's callback thread.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Same parsing and routing as executeSync, so an exception thrown inside
                // onHttpSuccess or onHttpFail is caught here and reported again through
                // onHttpError.
                try {
                    String json = response.body().toString();
                    int code = new JSONObject(json).getInt("code");

                    Gson gson = new Gson();
                    T bean = gson.fromJson(json, clazz);
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = bean;
                    if (code == 200) {
                        if (callback != null) {
                            callback.onHttpSuccess(reqType, msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onHttpFail(reqType, msg);
                        }
                    }

                    if (code == 1003 || code == 1001) {//下线通知
                        EventBus.getDefault().post(new DownLineEvent(false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onHttpError(reqType, e);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures, such as no network or a cancelled call, arrive here with no
                // Message.
                if (callback != null) {
                    callback.onHttpError(reqType, t);
                }
            }
        });
    }

    /**
     * @param call
     * @param callback
     * @param reqType
     * @param clazz
     * @param <T>
     * @see #execute(Call, OnHttpCallback, int, Class, int)
     */
    public <T> void execute(
            Call<JsonObject> call,
            final OnHttpCallback callback,
            final int reqType,
            final Class<T> clazz) {
        // Uses 0 as msg.what when the caller does not tag the Message.
        execute(call, callback, reqType, clazz, 0);
    }

    public <T> void executeSync(
            Call<JsonObject> call,
            final OnHttpCallback callback,
            final int reqType,
            final Class<T> clazz) {
        // Public entry to the blocking variant; like execute, it sets what to 0.
        executeSync(call, callback, reqType, clazz, 0);
    }

}
