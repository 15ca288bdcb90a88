/*
 * Presenter that loads a title and a body text from bundled asset text files and hands them to the
 * view interface. An integer type from 1 to 4 selects the asset pair, and getTitle and getContent
 * share the same mapping.
 */
package com.elnenix.protune.mvp.persenter;

import android.content.Context;

import com.elnenix.protune.mvp.views.IServiceActivityViews;
import com.elnenix.protune.utils.AssetUtil;

public class ServiceActivityPersenter {
    private Context mContext;
    private IServiceActivityViews views;

    public ServiceActivityPersenter(Context mContext, IServiceActivityViews views) {
        this.mContext = mContext;
        this.views = views;
    }

    /**
     * Type 2, for example, reads service_title.txt and passes its text to updateTitle. Any type
     * outside 1–4 leaves the view unchanged.
     */
    public void getTitle(int type) {
        if (type == 1){
            views.updateTitle(AssetUtil.readAssetsTxt(mContext,"yinsi_title.txt"));
        }else if (type == 2){
            views.updateTitle(AssetUtil.readAssetsTxt(mContext,"service_title.txt"));
        }else if (type == 3){
            views.updateTitle(AssetUtil.readAssetsTxt(mContext,"zhuxiao_title.txt"));
        }else if (type == 4){
            views.updateTitle(AssetUtil.readAssetsTxt(mContext,"tyjc_title.txt"));
        }

    }

    /**
     * Calling this with the same type as getTitle keeps the body matched to the title.
     */
    public void getContent(int type) {
        if (type == 1){
            views.updateContent(AssetUtil.readAssetsTxt(mContext,"yinsi.txt"));
        }else if (type == 2){
            views.updateContent(AssetUtil.readAssetsTxt(mContext,"service.txt"));
        }else if (type == 3){
            views.updateContent(AssetUtil.readAssetsTxt(mContext,"zhuxiao.txt"));
        }else if (type == 4){
            views.updateContent(AssetUtil.readAssetsTxt(mContext,"tyjc.txt"));
        }

    }
}
