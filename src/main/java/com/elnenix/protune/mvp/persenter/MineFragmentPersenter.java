/*
 * Drives the "mine" screen's WeChat login, app-server login, header image and purchase requests,
 * and pushes every result to an IMineFragmentViews. Login work runs in numbered sessions. Each
 * entry point that calls startLoginSession bumps loginSessionId, and every asynchronous callback
 * checks isLoginSessionActive before touching the view, so replies from an older, cancelled or
 * failed session are dropped. failLogin reports a failure at most once per session by setting
 * loginFailed. Payment and price requests are not part of a session and only guard against a
 * detached view.
 */
package com.elnenix.protune.mvp.persenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnenix.protune.bean.LoginBean;
import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.PayStateBean;
import com.elnenix.protune.bean.PriceBean;
import com.elnenix.protune.bean.UnionBean;
import com.elnenix.protune.bean.WXBean;
import com.elnenix.protune.bean.WXUserBean;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.elnenix.protune.mvp.views.IMineFragmentViews;
import com.elnenix.protune.network.CommonSubscriber;
import com.elnenix.protune.network.NetWorks;
import com.elnenix.protune.utils.HttpUtils;
import com.elnenix.protune.utils.Md5Utils;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.Util;

import java.util.HashMap;

public class MineFragmentPersenter extends BasePresenter<IMineFragmentViews> {

    private Context mContext;
    private IMineFragmentViews views;
    private final MineFragmentModel model;
    /**
     * Advanced by startLoginSession, destroy and cancelLoginCallbacks; callbacks capture the value
     * when they start and compare it later, so an increment makes all earlier callbacks inactive.
     */
    private int loginSessionId = 0;
    /**
     * Set once the current session has failed or been cancelled; it blocks further view updates
     * until the next startLoginSession clears it.
     */
    private boolean loginFailed = false;
    /**
     * Allows at most one token refresh per session; a second need for a refresh in the same
     * session fails the login instead.
     */
    private boolean refreshAttempted = false;
    /**
     * Refresh token of the current session, set by the code exchange, resumeWeiXinLogin or a
     * refresh reply, and cleared when a session starts or the presenter is destroyed.
     */
    private String currentRefreshToken = "";
    /**
     * Main-looper handler that hands bitmaps from loadHeaderImage to the view; the session is
     * checked again here because it may have ended after the message was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1 && isLoginSessionActive(msg.arg1)){
                Bitmap bitmap = (Bitmap) msg.obj;
                if(bitmap !=null){
                    views.updateHeaderImg(bitmap);
                }
            }

        }
    };

    public MineFragmentPersenter(Context context, IMineFragmentViews views) {
        // Keeps only the application context, so no Activity is held; a null context stays null
        // and makes getPay return early.
        this.mContext = context == null ? null : context.getApplicationContext();
        this.views = views;
        this.model = new MineFragmentModel();
    }

    /**
     * Starts a new login session: clears the per-session flags and queued header messages and
     * returns the id for callbacks to capture. For example, id 3 becomes 4, and a reply still
     * carrying 3 is then ignored.
     */
    private int startLoginSession(){
        loginSessionId++;
        loginFailed = false;
        refreshAttempted = false;
        currentRefreshToken = "";
        mHandler.removeCallbacksAndMessages(null);
        return loginSessionId;
    }

    /**
     * Active only while a view is attached, the session has not failed and no newer session has
     * started.
     */
    private boolean isLoginSessionActive(int sessionId){
        return views != null && !loginFailed && sessionId == loginSessionId;
    }

    /**
     * Does nothing for a stale or already failed session, so onLoginFailed fires at most once per
     * session.
     */
    private void failLogin(int sessionId){
        if(!isLoginSessionActive(sessionId)){
            return;
        }
        loginFailed = true;
        mHandler.removeCallbacksAndMessages(null);
        views.onLoginFailed();
    }

    /**
     * Bumping the id and setting loginFailed deactivates all pending login callbacks; unSubscribe
     * cancels Rx requests, and the other callbacks see the nulled view and return.
     */
    public void destroy(){
        loginFailed = true;
        loginSessionId++;
        mHandler.removeCallbacksAndMessages(null);
        unSubscribe();
        views = null;
        mContext = null;
        currentRefreshToken = "";
    }

    /**
     * Invalidates the running session but keeps the view attached; pending requests still
     * complete, and their login callbacks find the session inactive.
     */
    public void cancelLoginCallbacks(){
        loginFailed = true;
        loginSessionId++;
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Exchanges a WeChat auth code for tokens in a new session; a reply lacking an access token,
     * expiry or openid fails the login.
     */
    public void getWeiXinInfo(final Context context, String code){
        final int sessionId = startLoginSession();
        if(context == null || TextUtils.isEmpty(code)){
            failLogin(sessionId);
            return;
        }

        HashMap<String, String> map = model.getWXLoginParam(code);
        if(HttpUtils.isNetWorkConnected(context)){
            HttpUtils.doHttpRequest("GET", Constant.WXUrl, map, new HttpUtils.StringCallback() {
                @Override
                public void onSuccess(String s) {
                    if(!isLoginSessionActive(sessionId)){
                        return;
                    }
                    try{
                        Gson gson = new Gson();
                        WXBean bean = gson.fromJson(s, WXBean.class);
                        if(bean == null
                                || TextUtils.isEmpty(bean.getAccess_token())
                                || TextUtils.isEmpty(bean.getExpires_in())
                                || TextUtils.isEmpty(bean.getOpenid())){
                            failLogin(sessionId);
                            return;
                        }
                        // Stored before the view update so that a later refresh in this session
                        // can use it; a null or empty value makes refreshWeiXinToken return false.
                        currentRefreshToken = bean.getRefresh_token();
                        views.updateWXLoginInfo(bean);
                        // Checked again because the view call runs synchronously and can reenter
                        // this presenter and change the session state.
                        if(isLoginSessionActive(sessionId)){
                            views.onLoadSuccess();
                        }
                    }catch (RuntimeException e){
                        failLogin(sessionId);
                    }
                }

                @Override
                public void onFailure(int errorCode, Exception e) {
                    failLogin(sessionId);
                }
            });
        }else{
            failLogin(sessionId);
        }
    }


    /**
     * Continues the current session rather than starting one, so it must follow getWeiXinInfo or
     * resumeWeiXinLogin; an inactive session makes it return without effect.
     */
    public void getWeiXinUserInfo(final Context context, String token, String openID){
        final int sessionId = loginSessionId;
        if(!isLoginSessionActive(sessionId)
                || context == null
                || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(openID)){
            failLogin(sessionId);
            return;
        }

        HashMap<String, String> map =  model.getWXUserParam(token, openID);
        if(!HttpUtils.isNetWorkConnected(context)){
            failLogin(sessionId);
            return;
        }
        HttpUtils.doHttpRequest("GET", Constant.WXUserUrl, map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String s) {
                if(!isLoginSessionActive(sessionId)){
                    return;
                }
                WXUserBean bean;
                try{
                    Gson gson = new Gson();
                    bean = gson.fromJson(s, WXUserBean.class);
                }catch (RuntimeException e){
                    failLogin(sessionId);
                    return;
                }
                // A reply without a unionid is treated as an expired token: one refresh is tried,
                // and if none can be sent (already tried, no refresh token, offline) the login
                // fails.
                if(bean == null || TextUtils.isEmpty(bean.getUnionid())){
                    if(!refreshWeiXinToken(context, sessionId)){
                        failLogin(sessionId);
                    }
                }else{
                    // Raw profile JSON is cached for restoreCachedWeChatProfile to show on a later
                    // login.
                    SharedPreferencesUtils.saveStringData(context, Constant.WXUSERJSON, s);

                    views.updateWXName(TextUtils.isEmpty(bean.getNickname()) ? "微信用户" : bean.getNickname());
                    if(!isLoginSessionActive(sessionId)){
                        return;
                    }
                    views.updateUnion(bean.getUnionid());
                    loadHeaderImage(bean.getHeadimgurl(), sessionId);
                    if(isLoginSessionActive(sessionId)){
                        views.onLoadSuccess();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                failLogin(sessionId);
            }
        });
    }


    /**
     * Outside the session mechanism: it reports through onLoadFailed and onLoadSuccess and checks
     * only that the view is still attached.
     */
    public void getUnionId(Context context, String token){
        HashMap<String, String> map = model.getUnionParam(token, "1");
        if(context == null || !HttpUtils.isNetWorkConnected(context)){
            if(views != null){
                views.onLoadFailed();
            }
            return;
        }
        HttpUtils.doHttpRequest("POST", Constant.unionUrl, map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String response) {
                if(views == null){
                    return;
                }
                try {
                    String json = dealWithUnionData(response);
                    Gson gson = new Gson();
                    UnionBean bean = gson.fromJson(json, UnionBean.class);
                    if (bean == null || TextUtils.isEmpty(bean.getUnionid())) {
                        views.onLoadFailed();
                    } else {
                        views.updateUnion(bean.getUnionid());
                        views.onLoadSuccess();
                    }
                }catch (RuntimeException e){
                    views.onLoadFailed();
                }
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                if(views != null){
                    views.onLoadFailed();
                }
            }
        });
    }

    /**
     * Extracts the payload of a JSONP-style reply, but only when it contains "callback", taking
     * the text between the first "(" and the next ")". For example, callback({"unionid":"u1"})
     * gives {"unionid":"u1"}. Any other input returns "", which Gson parses to null, so the caller
     * reports a failure.
     */
    private String dealWithUnionData(String response){
        String json = "";
        if (!TextUtils.isEmpty(response) && response.contains("callback")) {
            String[] split = response.split("\\(", 2);
            if(split.length == 2){
                String unionid_data = split[1];
                String[] split1 = unionid_data.split("\\)", 2);
                json = split1[0];
            }

        }
        return json;
    }


    /**
     * Logs in to the app server within the current session; onNext validates the reply, and
     * onComplete reports success only if onNext did not fail the session.
     */
    public void getNetToken(String name, String pass) {
        final int sessionId = loginSessionId;
        if(!isLoginSessionActive(sessionId)
                || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(pass)){
            failLogin(sessionId);
            return;
        }
        long curTime = System.currentTimeMillis();
        // The signature is the MD5 of name, then the current time in milliseconds, then
        // Constant.key, and the same timestamp is sent as a separate parameter.
        String md5time = Md5Utils.getMd5Code(name + curTime + Constant.key);
        HashMap<String, String> param = model.getLoginParam("1", "login", name, curTime + "", pass, md5time);
        addSubscribe(NetWorks.getLoginDetail(new CommonSubscriber<LoginBean>() {
            @Override
            public void onError(Throwable e) {
                failLogin(sessionId);
            }

            @Override
            public void onComplete() {
                if (isLoginSessionActive(sessionId)) {
                    views.onLoadSuccess();
                }
            }

            @Override
            public void onNext(LoginBean bean) {
                if(!isLoginSessionActive(sessionId)){
                    return;
                }
                // Accepts only code "1" (compared ignoring case) with a non-empty apitoken,
                // groupid and uid.
                if(bean == null
                        || !"1".equalsIgnoreCase(bean.getCode())
                        || TextUtils.isEmpty(bean.getApitoken())
                        || TextUtils.isEmpty(bean.getGroupid())
                        || TextUtils.isEmpty(bean.getUid())){
                    failLogin(sessionId);
                    return;
                }
                try{
                    // Any RuntimeException thrown while the view stores the token fails the
                    // session.
                    views.updateNetToken(bean.getApitoken(), bean.getGroupid(), bean.getExtcredits2(), bean.getGroupexpiry(), bean.getExtcredits3(), bean.getUid());
                }catch (RuntimeException e){
                    failLogin(sessionId);
                }
            }
        }, param));
    }


    /**
     * Shows the cached WeChat profile at once in a new session, then logs in to the app server
     * with the union id as the user name.
     */
    public void loginWithLocalUnionId(Context context, String unionId, String password){
        final int sessionId = startLoginSession();
        if(context == null || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(password)){
            failLogin(sessionId);
            return;
        }
        restoreCachedWeChatProfile(context, sessionId);
        getNetToken(unionId, password);
    }

    /**
     * A missing or unparsable cache leaves the default name and no header image; the view is only
     * updated while the session is still active.
     */
    private void restoreCachedWeChatProfile(Context context, int sessionId){
        String json = SharedPreferencesUtils.getStringData(context, Constant.WXUSERJSON, "");
        String name = "微信用户";
        String header = "";
        if(!TextUtils.isEmpty(json)){
            try{
                Gson gson = new Gson();
                WXUserBean bean = gson.fromJson(json, WXUserBean.class);
                if(bean != null){
                    name = TextUtils.isEmpty(bean.getNickname()) ? name : bean.getNickname();
                    header = bean.getHeadimgurl();
                }
            }catch (RuntimeException ignored){
            }
        }
        if(isLoginSessionActive(sessionId)){
            views.updateWXName(name);
            loadHeaderImage(header, sessionId);
        }
    }

    /**
     * Starts a new session, which cancels any login in progress; a null context returns without
     * reporting a failure.
     */
    public void restoreCachedWeChatProfile(Context context){
        final int sessionId = startLoginSession();
        if(context == null){
            return;
        }
        restoreCachedWeChatProfile(context, sessionId);
    }

    /**
     * Downloads on a plain background thread, checking the session there and again in mHandler; a
     * failed download leaves the header unchanged.
     */
    private void loadHeaderImage(final String headerUrl, final int sessionId){
        if(TextUtils.isEmpty(headerUrl)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Bitmap bitmap = Util.getbitmap(headerUrl);
                    if(bitmap != null && isLoginSessionActive(sessionId)){
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = sessionId;
                        msg.obj = bitmap;
                        mHandler.sendMessage(msg);
                    }
                }catch (Exception e){
                }
            }
        }).start();
    }

    /**
     * Resumes with no refresh token and no expiry, so the expiry check is skipped and a missing
     * unionid fails the login.
     */
    public void getWeiXinUserInfoFromCache(Context context, String token, String openID){
        resumeWeiXinLogin(context, token, openID, "", 0);
    }

    public void resumeWeiXinLogin(Context context, String token, String openID,
                                  String refreshToken, long expiresAtMillis){
        // A new session is started before the token is stored, because startLoginSession clears
        // currentRefreshToken.
        final int sessionId = startLoginSession();
        currentRefreshToken = TextUtils.isEmpty(refreshToken) ? "" : refreshToken;
        if(context == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(openID)){
            failLogin(sessionId);
            return;
        }
        // A known expiry (greater than 0) triggers a refresh from 5 minutes before it: 5*60*1000 =
        // 300000 ms, so a token expiring at 1000000 is refreshed from 700000 onward.
        if(expiresAtMillis > 0 && System.currentTimeMillis() >= expiresAtMillis - 5 * 60 * 1000){
            if(!refreshWeiXinToken(context, sessionId)){
                failLogin(sessionId);
            }
            return;
        }
        getWeiXinUserInfo(context, token, openID);
    }

    /**
     * Returns true only when a request was actually sent, letting the caller fail the login
     * otherwise; failures after sending are reported through failLogin.
     */
    private boolean refreshWeiXinToken(final Context context, final int sessionId){
        if(!isLoginSessionActive(sessionId)
                || refreshAttempted
                || context == null
                || TextUtils.isEmpty(currentRefreshToken)){
            return false;
        }
        if(!HttpUtils.isNetWorkConnected(context)){
            return false;
        }
        // Set before the request so that a second call in the same session returns false instead
        // of sending again.
        refreshAttempted = true;
        HashMap<String, String> map = model.getWXRefreshParam(currentRefreshToken);
        HttpUtils.doHttpRequest("GET", Constant.WXRefreshUrl, map, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String s) {
                if(!isLoginSessionActive(sessionId)){
                    return;
                }
                try{
                    Gson gson = new Gson();
                    WXBean bean = gson.fromJson(s, WXBean.class);
                    if(bean == null
                            || TextUtils.isEmpty(bean.getAccess_token())
                            || TextUtils.isEmpty(bean.getExpires_in())
                            || TextUtils.isEmpty(bean.getOpenid())){
                        failLogin(sessionId);
                        return;
                    }
                    // If the reply has no new refresh token, the old one is copied into the bean,
                    // so the view always receives one.
                    if(TextUtils.isEmpty(bean.getRefresh_token())){
                        bean.setRefresh_token(currentRefreshToken);
                    }else{
                        currentRefreshToken = bean.getRefresh_token();
                    }
                    views.updateWXLoginInfo(bean);
                }catch (RuntimeException e){
                    failLogin(sessionId);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                failLogin(sessionId);
            }
        });
        return true;
    }

    /**
     * Signs the order with the net token saved in shared preferences, so it needs the context that
     * destroy clears.
     */
    public void getPay(String price, String goods_id, String title){
        if(mContext == null){
            return;
        }
        String netToken = SharedPreferencesUtils.getStringData(mContext, Constant.NETTOKEN, "");
        HashMap<String, String> params = model.getPayParams(netToken, price, goods_id, title);
        addSubscribe(NetWorks.getPay(new CommonSubscriber<PayBean>() {
            @Override
            public void onError(Throwable e) {
                if(views != null){
                    views.onLoadFailed();
                }
            }

            @Override
            public void onComplete() {
                if(views != null){
                    views.onLoadSuccess();
                }
            }

            @Override
            public void onNext(PayBean bean) {
                if(views == null){
                    return;
                }
                // The reply must have code "1" and a data object before updatePay runs.
                if(bean == null
                        || !"1".equalsIgnoreCase(bean.getCode())
                        || bean.getData() == null){
                    views.onLoadFailed();
                    return;
                }
                views.updatePay(bean.getData());
            }
        }, params));
    }

    /**
     * Queries the payment state of an order; only code "1" passes its message to the view.
     */
    public void getPayState(String order_sn){
        addSubscribe(NetWorks.getPayState(new CommonSubscriber<PayStateBean>() {
            @Override
            public void onError(Throwable e) {
                if(views != null){
                    views.onLoadFailed();
                }
            }

            @Override
            public void onComplete() {
                if(views != null){
                    views.onLoadSuccess();
                }
            }

            @Override
            public void onNext(PayStateBean bean) {
                if(views == null){
                    return;
                }
                if(bean == null || !"1".equalsIgnoreCase(bean.getCode())){
                    views.onLoadFailed();
                    return;
                }
                views.updatePayState(bean.getMessage());
            }
        }, order_sn));
    }


    public void getPrice(){
        addSubscribe(NetWorks.getPrice(new CommonSubscriber<PriceBean>() {
            @Override
            public void onError(Throwable e) {
                if(views != null){
                    views.onLoadFailed();
                }
            }

            @Override
            public void onComplete() {
                if(views != null){
                    views.onLoadSuccess();
                }
            }

            @Override
            public void onNext(PriceBean bean) {
                if(views == null){
                    return;
                }
                // Here the code is an int and must equal 1, whereas the other replies compare a
                // string with "1".
                if(bean == null || bean.getCode() != 1){
                    views.onLoadFailed();
                    return;
                }
                views.updatePrice(bean.getPrice3(), bean.getTime());
            }
        }));
    }
}
