/*
 * Receives WeChat's replies through the open SDK and rebroadcasts each one as a MessageEvent
 * before closing. onCreate hands the launching intent to the SDK, which then calls onReq or
 * onResp. An intent the SDK cannot handle closes the activity at once.
 */
package com.elnenix.protune.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.elnenix.protune.bean.MessageEvent;
import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Where WeChat answers a login: the reply goes on EventBus as a MessageEvent (loginType 2 with the
 * auth code; 1 for a payment, see WXPayEntryActivity) to the screens that wait for it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, MineFragmentModel.WX_APP_ID).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only the payment response type gives 1. Every other type, a login included, gives 2.
        int loginType = resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? 1 : 2;
        // Only login responses carry an auth code, so for a payment the code is null.
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        // errCode is sent as text, so 0 becomes "0".
        EventBus.getDefault().post(new MessageEvent(String.valueOf(resp.errCode), loginType, code));
        // The activity sets no layout, so finishing here returns the user straight to the screen
        // that was waiting.
        finish();
    }
}
