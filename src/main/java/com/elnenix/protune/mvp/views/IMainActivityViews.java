package com.elnenix.protune.mvp.views;

import android.graphics.Bitmap;

import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.WXBean;

public interface IMainActivityViews extends BaseView {

    void updatePay(PayBean.Data payBean);

    void updatePrice(String price, String originalPrice);

    void updateUnion(String union);

    void updatePayState(String status);

    /**
     * Same six-string order as IMineFragmentViews.updateNetToken, where the first pair is named
     * urlFile and urlToken.
     */
    void updateNetToken(String url, String token, String dataFile, String dataToken, String activateFile, String activateToken);

    void updateHeaderImg(Bitmap bitmap);

    void updateWXName(String userName);

    void updateWXLoginInfo(WXBean bean);

    void loginFailed();

    void onLoadSuccess();

    void onLoadFailed();

}
