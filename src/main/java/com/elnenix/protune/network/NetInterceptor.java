/*
 * Network interceptor that rewrites each response's caching headers while connected, so OkHttp's
 * cache keeps the response for a lifetime set per request. The lifetime in seconds comes from a
 * custom "cache" request header; offline, requests pass through unchanged.
 */
package com.elnenix.protune.network;

import android.util.Log;

import com.elnenix.protune.utils.NetWorkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 有网络情况下的缓存设置
 */
public class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.i("", "###########NetInterceptor");
        Request request = chain.request();
        if (NetWorkUtils.isConnected()) {
            Log.i("", "###########有网络设置");
            // A missing header becomes "0", and a value that does not parse leaves time at 0; for
            // example "cache:5" yields max-age=5.
            String cacheTime = request.header("cache");
            Log.i("", "#######cacheTime:" + cacheTime);
            int time = 0;
            if (cacheTime == null) {
                cacheTime = "0";
            }
            try {
                time = Integer.parseInt(cacheTime);
            } catch (Exception e) {
                Log.i("", "#######cacheTime 时间设置不对");
            }
            Response response = chain.proceed(request);
            response = response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=" + time)
                    .build();

            return response;
        } else {
            return chain.proceed(request);
        }


    }
}
