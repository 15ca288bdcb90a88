/*
 * Builds the key-value maps sent with each WeChat and server request; every method returns a new
 * mutable HashMap, so callers may add keys without affecting later calls. The WeChat app id is
 * shared with PayUtils and BaseApplication, while the secret stays private here.
 */
package com.elnenix.protune.mvp.model;

import java.util.HashMap;

/**
 * The request parameters of the WeChat login, the server login and the pay order.
 */
public class MineFragmentModel {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Exchanges the one-time code from WeChat authorization, hence grant_type authorization_code;
     * only this map carries the secret.
     */
    public HashMap<String, String> getWXLoginParam(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", WX_APP_ID);
        map.put("secret", WX_APP_SECRET);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        return map;
    }

    public HashMap<String, String> getWXUserParam(String token, String openId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("openid", openId);
        return map;
    }

    public HashMap<String, String> getUnionParam(String token, String unionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("unionid", unionId);
        return map;
    }

    /**
     * A refresh sends the app id and refresh token but no secret.
     */
    public HashMap<String, String> getWXRefreshParam(String refreshToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", WX_APP_ID);
        map.put("grant_type", "refresh_token");
        map.put("refresh_token", refreshToken);
        return map;
    }

    /**
     * Parameter names differ from keys: name goes under username and pass under password; sign is
     * passed in ready-made, not computed here.
     */
    public HashMap<String, String> getLoginParam(String version, String action, String name, String time,
                                                 String pass, String sign) {
        HashMap<String, String> map = new HashMap<>();
        map.put("version", version);
        map.put("action", action);
        map.put("username", name);
        map.put("time", time);
        map.put("password", pass);
        map.put("sign", sign);
        return map;
    }

    /**
     * netToken is sent under apitoken, and price as a string, unparsed.
     */
    public HashMap<String, String> getPayParams(String netToken, String price, String goodsId, String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apitoken", netToken);
        map.put("price", price);
        map.put("goods_id", goodsId);
        map.put("title", title);
        return map;
    }
}
