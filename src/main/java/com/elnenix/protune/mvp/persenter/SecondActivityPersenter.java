/*
 * Loads the current price for the second screen through NetWorks.getPrice and registers the
 * subscription with addSubscribe. A reply with code 1 passes price3 and time to
 * ISecondActivityViews.updatePrice, while a null reply, another code or a request error reports
 * onLoadFailed.
 */
package com.elnenix.protune.mvp.persenter;

import android.content.Context;

import com.elnenix.protune.bean.PriceBean;
import com.elnenix.protune.mvp.model.SecondActivityModel;
import com.elnenix.protune.mvp.views.ISecondActivityViews;
import com.elnenix.protune.network.CommonSubscriber;
import com.elnenix.protune.network.NetWorks;

public class SecondActivityPersenter extends BasePresenter<ISecondActivityViews> {

    private Context mContext;
    private ISecondActivityViews views;
    private SecondActivityModel model;

    public SecondActivityPersenter(Context mContext, ISecondActivityViews views) {
        this.mContext = mContext;
        this.views = views;
        this.model = new SecondActivityModel();
    }


    public void getPrice(){
        addSubscribe(NetWorks.getPrice(new CommonSubscriber<PriceBean>() {
            @Override
            public void onError(Throwable e) {
                views.onLoadFailed();
            }

            @Override
            public void onComplete() {
                views.onLoadSuccess();
            }

            @Override
            public void onNext(PriceBean bean) {
                // Only code 1 counts as success; a null bean is treated the same as a rejected
                // one.
                if(bean == null || bean.getCode() != 1){
                    views.onLoadFailed();
                    return;
                }
                views.updatePrice(bean.getPrice3(), bean.getTime());
            }
        }));
    }
}
