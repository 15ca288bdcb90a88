/*
 * Declares the Retrofit endpoints as paths relative to the base URL of the Retrofit instance that
 * creates NetService. Each endpoint returns a Flowable of its bean type, which NetWorks subscribes
 * to.
 */
package com.elnenix.protune.network;

import com.elnenix.protune.bean.LoginBean;
import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.PayStateBean;
import com.elnenix.protune.bean.PriceBean;
import com.elnenix.protune.bean.UnionBean;

import io.reactivex.Flowable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class UrlManager {
    /**
     * Seconds of caching for getToken: the "cache" header built from it is read by NetInterceptor
     * and becomes max-age=5 on the response.
     */
    private static final int cacheTime = 5;

    public interface NetService {

        @GET("plugin.php?id=xinxiu_network:extend&action=send_url&url=http://www.shop.example/")
        @Headers("cache:" + cacheTime)
        Flowable<UnionBean> getToken(@Query("token") String token);

        /**
         * QueryMap puts every map entry into the query string, not the request body, even though
         * this is a POST.
         */
        @POST("?")
        Flowable<LoginBean> getLoginDetail(@QueryMap HashMap<String, String> paramsTpl);

        @POST("plugin.php?id=jnpar_pay:tiao3pay")
        Flowable<PayBean> getPay(@QueryMap HashMap<String, String> paramsTpl);

        @POST("plugin.php?id=jnpar_pay:query4")
        Flowable<PayStateBean> getPayState(@Query("out_trade_no") String paramsTpl);

        @GET("source/plugin/jnpar_pay/tiaoyinqianshu2.php")
        Flowable<PriceBean> getPrice();

    }
}
