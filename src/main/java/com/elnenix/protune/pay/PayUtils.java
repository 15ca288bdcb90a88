/*
 * Keeps one WeChat API handle and turns a server-issued pay order into a PayReq sent to WeChat.
 * getInstance must run before pay, because pay is static yet relies on the api field that only the
 * constructor sets.
 */
package com.elnenix.protune.pay;

import android.content.Context;

import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a server pay order to WeChat; WeChat's answer comes back through WXPayEntryActivity.
 */
public class PayUtils {
    private static PayUtils instance;
    private static IWXAPI api;

    private PayUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, MineFragmentModel.WX_APP_ID);
    }

    public static PayUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton holds no Activity.
            instance = new PayUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param payType 1 is WeChat pay, the only kind there is
     */
    public static void pay(int payType, PayBean.Data data) {
        // Any payType other than 1 sends nothing.
        if (payType == 1) {
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.partnerId = data.getPartnerid();
            req.prepayId = data.getPrepayid();
            req.packageValue = data.getPackageValue();
            req.nonceStr = data.getNoncestr();
            req.timeStamp = data.getTimestamp();
            // Every field, the signature included, is copied unchanged from the order; nothing is
            // signed here.
            req.sign = data.getSign();
            api.sendReq(req);
        }
    }
}
