/*
 * Walks MineFragmentPersenter through WeChat login, app login, price, order and pay state against
 * StandInServer, seen through an anonymous IMineFragmentViews that records each callback as a
 * string in calls. Every request answers later, so each step waits for its callback and feeds the
 * next with what the view captured: access token and openid from wxBean, then the union id, then
 * the api token. A new union id becomes a regular user in group 15, the price is 10 for 120, and a
 * fresh order is NOTPAY.
 */
package com.elnenix.protune.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.elnenix.protune.Wait;
import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.WXBean;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.mvp.persenter.MineFragmentPersenter;
import com.elnenix.protune.mvp.views.IMineFragmentViews;
import com.elnenix.protune.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The login, price and pay chain against the stand-in server, seen through a plain view. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentPersenterTest {
    /**
     * Callbacks append here and Wait.until reads it; some checks read entries by position, so the
     * order in which callbacks arrive matters.
     */
    private final List<String> calls = new ArrayList<>();
    private WXBean wxBean;
    private String union;
    private String apiToken;
    private PayBean.Data pay;
    private Context context;
    private MineFragmentPersenter persenter;

    /**
     * Only callbacks the tests check add entries; header image and load success do nothing.
     */
    private final IMineFragmentViews view = new IMineFragmentViews() {
        public Context getViewContext() { return context; }
        public void updatePay(PayBean.Data data) { pay = data; calls.add("pay"); }
        public void updatePrice(String price, String time) { calls.add("price " + price + " " + time); }
        public void updateUnion(String unionId) { union = unionId; calls.add("union"); }
        public void updatePayState(String state) { calls.add("state " + state); }
        public void updateNetToken(String token, String group, String begin, String end, String registered, String uid) {
            apiToken = token;
            calls.add("netToken " + group);
        }
        public void updateHeaderImg(Bitmap bitmap) { }
        public void updateWXName(String name) { calls.add("name " + name); }
        public void updateWXLoginInfo(WXBean bean) { wxBean = bean; calls.add("wxLogin"); }
        public void onLoginFailed() { calls.add("loginFailed"); }
        public void onLoadSuccess() { }
        public void onLoadFailed() { calls.add("loadFailed"); }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        context = RuntimeEnvironment.getApplication();
        // A new persenter for each test, while the shared server keeps its accounts and used codes
        // across tests.
        persenter = new MineFragmentPersenter(context, view);
    }

    @Test
    public void codeLeadsToRegularUserPriceAndUnpaidOrder() throws Exception {
        persenter.getWeiXinInfo(context, "code-chain");
        Wait.until(() -> calls.contains("wxLogin"));
        persenter.getWeiXinUserInfo(context, wxBean.getAccess_token(), wxBean.getOpenid());
        Wait.until(() -> calls.contains("union"));
        // User info reports the name, then the union id, so the second entry from the end is the
        // name, 微信用户 followed by the account number.
        assertTrue(calls.get(calls.size() - 2).startsWith("name 微信用户"));

        persenter.getNetToken(union, "secret");
        // 15 is the group the server gives a non-member; a member gets 22.
        Wait.until(() -> calls.contains("netToken 15"));

        persenter.getPrice();
        Wait.until(() -> calls.contains("price 10 120"));

        // getPay takes the api token from preferences, not from the persenter, so it has to be
        // stored first; storing "" makes the order fail, as failureBranches shows.
        SharedPreferencesUtils.saveStringData(context, Constant.NETTOKEN, apiToken);
        persenter.getPay("10", "6", "调音器-年费会员");
        Wait.until(() -> calls.contains("pay"));
        persenter.getPayState(pay.getOut_trade_no());
        Wait.until(() -> calls.contains("state NOTPAY"));
        assertFalse(calls.contains("loginFailed"));

        // without a network the price is read from the cache
        calls.remove("price 10 120");
        // With no active network getPrice has to answer from the price cached by the first call;
        // the wait also ends on loadFailed so that a failure is reported by the assert below
        // rather than by a timeout.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        persenter.getPrice();
        Wait.until(() -> calls.contains("price 10 120") || calls.contains("loadFailed"));
        assertFalse(calls.contains("loadFailed"));
    }

    @Test
    public void failureBranches() throws Exception {
        // an empty code fails at once
        persenter.getWeiXinInfo(context, "");
        // The empty code fails before any request is made, so the first entry can be read without
        // waiting.
        assertEquals("loginFailed", calls.get(0));

        // an expired token gets no union id; one refresh brings a new token
        persenter.getWeiXinInfo(context, "code-refresh");
        Wait.until(() -> calls.contains("wxLogin"));
        String refreshToken = wxBean.getRefresh_token();
        String oldToken = wxBean.getAccess_token();
        calls.clear();
        // "expired" was never issued, so user info fails and the persenter refreshes with
        // refreshToken: the access token comes back new, the refresh token the same.
        persenter.resumeWeiXinLogin(context, "expired", wxBean.getOpenid(), refreshToken, 0);
        Wait.until(() -> calls.contains("wxLogin"));
        assertNotEquals(oldToken, wxBean.getAccess_token());
        assertEquals(refreshToken, wxBean.getRefresh_token());

        // with a refresh token the server does not know, the login fails
        calls.clear();
        // A refresh token the server never issued gets an error answer, which ends in loginFailed.
        persenter.resumeWeiXinLogin(context, "expired", "openid", "unknown", 0);
        Wait.until(() -> calls.contains("loginFailed"));

        // a server answer whose code is not "1": an order without a login
        SharedPreferencesUtils.saveStringData(context, Constant.NETTOKEN, "");
        persenter.getPay("10", "6", "调音器-年费会员");
        // With an empty api token the server answers code "0", which the persenter reports as
        // loadFailed.
        Wait.until(() -> calls.contains("loadFailed"));
    }
}
