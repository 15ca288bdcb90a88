/*
 * Lazily builds one Retrofit that parses JSON with Gson and returns RxJava 2 types, for subclasses
 * and package code to create services from.
 */
package com.elnenix.protune.network;

import com.elnenix.protune.constant.Constant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit for the app's server (Constant.BASE_URL), over the shared OkHttp client.
 */
public class RetrofitUtils {
    private static Retrofit retrofit;

    protected static Retrofit getRetrofit() {
        // Built on the first call only; later calls reuse it, so base URL, client and factories
        // are fixed thereafter.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .client(OkHttp3Utils.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
