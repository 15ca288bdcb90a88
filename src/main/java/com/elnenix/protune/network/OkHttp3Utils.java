/*
 * Holds one lazily built OkHttpClient for the app, with a 10 MiB disk cache in the app's cache
 * directory, body-level logging, and the offline and online caching interceptors. cancleRequest
 * aborts every queued and running call on that client, if one has been built.
 */
package com.elnenix.protune.network;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.manager.BaseApplication;
import com.elnenix.protune.utils.SystemUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttp3Utils {
    /**
     * This static initialiser runs on first use of the class, so BaseApplication.getContext() must
     * already return a Context by then.
     */
    private static File cacheDirectory = new File(BaseApplication.getContext().getCacheDir().getAbsolutePath(), "MyCache");
    private static Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
    private static OkHttpClient mOkHttpClient;
    static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    SystemUtil.print("############message:" + message);
                }
            });

    public static OkHttpClient getOkHttpClient() {
        // The client is built on the first call, and later calls return that same client, so the
        // cache and interceptors are configured once.
        if (mOkHttpClient == null) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // NoNetInterceptor, as an application interceptor, sees every call, while
            // NetInterceptor, as a network interceptor, runs only when a request really reaches
            // the network, so answers served from the cache skip it.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(Constant.CONNECT_TIME, TimeUnit.SECONDS)
                    .writeTimeout(Constant.WRITE_TIME, TimeUnit.SECONDS)
                    .readTimeout(Constant.READ_TIME, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)//错误重连
                    .cache(cache)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(new NoNetInterceptor())
                    .addNetworkInterceptor(new NetInterceptor())
                    .build();
        }
        return mOkHttpClient;
    }

    public static void cancleRequest() {
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
        }
    }
}
