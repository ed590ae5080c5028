package com.brametra.pocketassistedpat.model.protocol;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the single Retrofit client behind IHttpService.
 * <p>
 * The server address is the system property "pocket.server" (for example
 * "http://127.0.0.1:8080/") when it is set, otherwise IHttpService.HOST_URL. With the property
 * set, {@link #serverInterceptor()} also sends every request whose absolute URL names another
 * host (shop sign-in, WeChat token, file downloads) to that server, keeping path and query.
 */
public class RetrofitManager {

    /** System property naming the server, e.g. "http://127.0.0.1:8080/". */
    public static final String SERVER_PROPERTY = "pocket.server";

    private static RetrofitManager instance;

    private final IHttpService httpService;

    private RetrofitManager() {
        String server = System.getProperty(SERVER_PROPERTY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(serverInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server != null ? server : IHttpService.HOST_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    // Replies reach the screens on the main thread, as the app's callbacks expect.
                    private final Handler mainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        httpService = retrofit.create(IHttpService.class);
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public static IHttpService getHttpService() {
        return getInstance().httpService;
    }

    /**
     * OkHttp interceptor for every client of the app: while the system property "pocket.server"
     * is set, a request to any other host (or port) is sent to that server instead, with the same
     * path and query. Without the property requests pass unchanged.
     */
    public static Interceptor serverInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String property = System.getProperty(SERVER_PROPERTY);
                HttpUrl server = property == null ? null : HttpUrl.parse(property);
                HttpUrl url = request.url();
                if (server != null && (!server.host().equals(url.host()) || server.port() != url.port()
                        || !server.scheme().equals(url.scheme()))) {
                    HttpUrl target = url.newBuilder()
                            .scheme(server.scheme())
                            .host(server.host())
                            .port(server.port())
                            .build();
                    request = request.newBuilder().url(target).build();
                }
                return chain.proceed(request);
            }
        };
    }

    /** The app's own web pages: the shop and the archive. */
    public static final String[] PAGES = {"https://shop.example/", "https://store.example/", "https://archive.example/"};

    /**
     * A web page's address (shop, archive) on the server that "pocket.server" names, while it is
     * set; other addresses stay as they are.
     */
    public static String pageAddress(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && url != null) {
            for (String page : PAGES) {
                if (url.startsWith(page)) {
                    return server + url.substring(page.length());
                }
            }
        }
        return url;
    }
}
