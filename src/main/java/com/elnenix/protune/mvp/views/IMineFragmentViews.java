package com.elnenix.protune.mvp.views;

import android.graphics.Bitmap;

import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.WXBean;

/**
 * Matches IMainActivityViews method for method, but the login failure callback is named
 * onLoginFailed.
 */
public interface IMineFragmentViews extends BaseView {

    void updatePay(PayBean.Data payBean);

    void updatePrice(String price, String originalPrice);

    void updateUnion(String union);

    void updatePayState(String status);

    void updateNetToken(String urlFile, String urlToken, String dataFile, String dataToken, String activateFile, String activateToken);

    void updateHeaderImg(Bitmap bitmap);

    void updateWXName(String userName);

    void updateWXLoginInfo(WXBean bean);

    void onLoginFailed();

    void onLoadSuccess();

    void onLoadFailed();
}
