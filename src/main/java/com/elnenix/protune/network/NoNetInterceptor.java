/*
 * Application interceptor that, while offline, forces each request to be answered from the local
 * cache and marks the response as cache-only. Online requests proceed untouched.
 */
package com.elnenix.protune.network;

import android.util.Log;

import com.elnenix.protune.utils.NetWorkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络情况下的缓存设置
 */
public class NoNetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Log.i("", "###########NoNetInterceptor");
        Request request = chain.request();
        if (!NetWorkUtils.isConnected()) {//没网强制从缓存读取
            // With FORCE_CACHE, OkHttp never goes to the network; if nothing usable is cached, it
            // returns a 504 response instead.
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Log.i("", "###########无网络设置_common");
            Response response = chain.proceed(request);
            response = response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=3600")
                    .removeHeader("Pragma")
                    .build();
            return response;
        }
        return chain.proceed(request);
    }

}
