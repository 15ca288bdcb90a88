/*
 * Static entry points for each remote call. Each builds a Flowable from the shared Retrofit
 * service declared in UrlManager.NetService and passes it to setSubscribe, which applies
 * RxUtils.applyFSchedulers and subscribes the caller's CommonSubscriber. The returned Disposable
 * lets callers cancel the request.
 */
package com.elnenix.protune.network;

import com.elnenix.protune.bean.LoginBean;
import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.PayStateBean;
import com.elnenix.protune.bean.PriceBean;
import com.elnenix.protune.bean.UnionBean;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class NetWorks extends RetrofitUtils {
    /**
     * Created once when the class loads, so getRetrofit() must already work by then; every method
     * here shares this instance.
     */
    protected final static UrlManager.NetService service = getRetrofit().create(UrlManager.NetService.class);

    public static Disposable getToken(CommonSubscriber<UnionBean> callback, String paramsTpl) {
        Flowable<UnionBean> flowable = service.getToken(paramsTpl);
        return setSubscribe(flowable, callback);
    }

    public static Disposable getLoginDetail(CommonSubscriber<LoginBean> callback, HashMap<String, String> paramsTpl) {
        Flowable<LoginBean> flowable = service.getLoginDetail(paramsTpl);
        return setSubscribe(flowable, callback);
    }

    public static Disposable getPay(CommonSubscriber<PayBean> callback, HashMap<String, String> paramsTpl) {
        Flowable<PayBean> flowable = service.getPay(paramsTpl);
        return setSubscribe(flowable, callback);
    }

    public static Disposable getPayState(CommonSubscriber<PayStateBean> callback, String paramsTpl) {
        Flowable<PayStateBean> flowable = service.getPayState(paramsTpl);
        return setSubscribe(flowable, callback);
    }

    public static Disposable getPrice(CommonSubscriber<PriceBean> callback) {
        // Only the price call has a timeout: if nothing arrives within 3 seconds, the Flowable
        // fails with a TimeoutException, which reaches the callback as an error.
        Flowable<PriceBean> flowable = service.getPrice().timeout(3, TimeUnit.SECONDS);
        return setSubscribe(flowable, callback);
    }

    /**
     * subscribeWith returns the subscriber it was given, so the Disposable returned is the
     * callback object itself.
     */
    public static <T> Disposable setSubscribe(Flowable<T> flowable, CommonSubscriber<T> callback) {
        return flowable.compose(RxUtils.applyFSchedulers())
                .subscribeWith(callback);
    }
}
