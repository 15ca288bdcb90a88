/*
 * Hands the app WeChat replies the way the WeChat app would. A response is written into a Bundle
 * and sent through the SDK's MMessageActV2 channel to the app's entry activity. That activity is
 * then created from the intent Robolectric recorded.
 */
package com.elnenix.protune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.elnenix.protune.wxapi.WXEntryActivity;
import com.elnenix.protune.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the WeChat app's part: sends a reply to the app's wxapi activity through the SDK's channel. */
public class WeChat {

    public static void loginReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        reply(resp, WXEntryActivity.class);
    }

    public static void payReply(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        reply(resp, WXPayEntryActivity.class);
    }

    /**
     * The type bound means WXPayEntryActivity must extend WXEntryActivity to be passed here.
     */
    private static void reply(BaseResp resp, Class<? extends WXEntryActivity> entry) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + MineFragmentModel.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the started activity instead of launching it. The intent is
        // therefore fetched here, and the entry activity is created by hand, only up to onCreate.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(entry, intent).create();
    }
}
