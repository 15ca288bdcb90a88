/*
 * Narrower view contract: only a price and time update, plus load outcome.
 */
package com.elnenix.protune.mvp.views;

public interface ISecondActivityViews extends BaseView {

    void updatePrice(String price, String time);

    void onLoadSuccess();

    void onLoadFailed();
}
