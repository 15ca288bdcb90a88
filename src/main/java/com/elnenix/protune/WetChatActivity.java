/*
 * Starts a WeChat authorisation request from a single login button. onCreate creates the API
 * object and registers the app id. onClick either warns that the client is missing or sends a
 * SendAuth request carrying a fresh random state.
 */
package com.elnenix.protune;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.elnenix.protune.utils.ToastUtil;

import java.util.UUID;

public class WetChatActivity extends Activity implements View.OnClickListener {
    private TextView login;
    private IWXAPI api;
    /**
     * Public and static, so the state of the last request stays readable outside this instance
     * after it is sent.
     */
    public static String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wetchat);

        login=findViewById(R.id.activity_wetchat_login);
        login.setOnClickListener(this);
        api = WXAPIFactory.createWXAPI(this, MineFragmentModel.WX_APP_ID);
        api.registerApp(MineFragmentModel.WX_APP_ID);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    private static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1;
        return context.createConfigurationContext(configuration);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_wetchat_login) {

                // The install check runs first, so no request is sent when there is no client to
                // handle it; a long toast is shown instead.
                if(!api.isWXAppInstalled()){
                ToastUtil.getlongToast(this,"未安装微信客户端，请先下载").show();
            }else{
                // A new UUID per tap means every request carries a different state value.
                uuid = UUID.randomUUID().toString();
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = uuid;
                System.out.println("state: " + uuid);
                // The boolean from sendReq is only printed below; no branch depends on it.
                boolean sent = api.sendReq(req);
                //打印一下sendReq的返回结果
                System.out.println("#############sendReq:" + sent);
            }
        }
    }
}
