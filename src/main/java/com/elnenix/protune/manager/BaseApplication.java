/*
 * The Application keeps itself in a static field so code without a Context can reach the app
 * context; WeChat registration waits until initSdk is called.
 */
package com.elnenix.protune.manager;

import android.app.Application;
import android.content.Context;

import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Before onCreate runs, getInstance and getContext return null.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * What waits for the user's consent on the splash screen: registering the app with WeChat.
     */
    public void initSdk() {
        WXAPIFactory.createWXAPI(this, MineFragmentModel.WX_APP_ID).registerApp(MineFragmentModel.WX_APP_ID);
    }
}
