/*
 * Declares the callbacks a view implements to receive payment data, price and time strings, union
 * and pay-state strings, a six-string token record, a header bitmap, a user name and login info,
 * plus signals for login failure and for load success or failure.
 */
package com.elnenix.protune.mvp.views;

import android.graphics.Bitmap;

import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.WXBean;

public interface IMainActivityViews extends BaseView {

    void updatePay(PayBean.Data payBean);

    void updatePrice(String price, String time);

    void updateUnion(String union);

    void updatePayState(String status);

    /**
     * Same six-string order as IMineFragmentViews.updateNetToken.
     */
    void updateNetToken(String token, String members, String memberBegintime, String memberEndtime, String registertime, String userId);

    void updateHeaderImg(Bitmap bitmap);

    void updateWXName(String userName);

    void updateWXLoginInfo(WXBean bean);

    void loginFailed();

    void onLoadSuccess();

    void onLoadFailed();

}
