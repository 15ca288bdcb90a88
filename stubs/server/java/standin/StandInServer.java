package standin;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.elnenix.protune.utils.Md5Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's server (price, login, pay order, pay state) and for WeChat's web API
 * (token from a code, user info, token refresh), which are sign-in and billing services that
 * cannot be had here. It runs on 127.0.0.1 at the address of the setting "protune.server".
 * Every user it signs up is a regular non-member and every order stays unpaid: only a test's own
 * call to makeMember or markPaid changes that.
 */
public class StandInServer {
    private static final long YEAR_SECONDS = 365L * 24 * 3600;
    private static StandInServer shared;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private int counter = 0;
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();  // token -> WeChat account
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();            // union id -> app user
    private final Map<String, User> apiTokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();

    private static class User {
        String uid;
        String unionId;
        String registered;
        long memberUntil;
        long memberSince;
    }

    private static class Order {
        User user;
        boolean paid;
    }

    /** The one server of this JVM, started on the port of the setting "protune.server". */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            String address = System.getProperty("protune.server", "http://127.0.0.1:0/");
            shared = new StandInServer();
            shared.server.start(InetAddress.getByName("127.0.0.1"), URI.create(address).getPort());
            System.setProperty("protune.server", shared.server.url("/").toString());
        }
        return shared;
    }

    private StandInServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (StandInServer.this) {
                    return new MockResponse().setBody(answer(request.getRequestUrl()));
                }
            }
        });
    }

    /** Makes the user of this union id a member for a year from now. */
    public synchronized void makeMember(String unionId) {
        User user = users.get(unionId);
        user.memberSince = now();
        user.memberUntil = now() + YEAR_SECONDS;
    }

    /** Pays the order, which makes its user a member. */
    public synchronized void markPaid(String outTradeNo) {
        Order order = orders.get(outTradeNo);
        order.paid = true;
        makeMember(order.user.unionId);
    }

    private String answer(HttpUrl url) {
        String path = url.encodedPath();
        switch (path) {
            case "/sns/oauth2/access_token":
                return wxToken(url.queryParameter("code"));
            case "/sns/userinfo":
                return wxUserInfo(url.queryParameter("access_token"));
            case "/sns/oauth2/refresh_token":
                return wxRefresh(url.queryParameter("refresh_token"));
            case "/source/plugin/jnpar_pay/tiaoyinqianshu2.php":
                return json("code", 1, "price3", "10", "time", "120");
            case "/plugin.php":
                if ("jnpar_pay:tiao3pay".equals(url.queryParameter("id"))) {
                    return payOrder(url.queryParameter("apitoken"));
                }
                return payState(url.queryParameter("out_trade_no"));
            default:
                return login(url);
        }
    }

    private String wxToken(String code) {
        if (code == null || code.isEmpty() || usedCodes.contains(code)) {
            return json("errcode", 40029, "errmsg", "invalid code");
        }
        int account = ++counter;
        usedCodes.add(code);
        return issueTokens(account, "rt" + account);
    }

    private String issueTokens(int account, String refreshToken) {
        String accessToken = "at" + account + "-" + (++counter);
        accessTokens.put(accessToken, account);
        refreshTokens.put(refreshToken, account);
        // These tokens never lapse, despite expires_in 7200, unlike WeChat's, which expire after
        // that many seconds.
        return json("access_token", accessToken, "expires_in", 7200, "refresh_token", refreshToken,
                "openid", "openid" + account, "scope", "snsapi_userinfo", "unionid", "union" + account);
    }

    /**
     * Only the access token is checked; WeChat's userinfo call also takes an openid, which is
     * ignored here.
     */
    private String wxUserInfo(String accessToken) {
        Integer account = accessTokens.get(accessToken);
        if (account == null) {
            return json("errcode", 40001, "errmsg", "invalid credential");
        }
        return json("openid", "openid" + account, "nickname", "微信用户" + account, "headimgurl", "",
                "unionid", "union" + account);
    }

    private String wxRefresh(String refreshToken) {
        Integer account = refreshTokens.get(refreshToken);
        if (account == null) {
            return json("errcode", 40030, "errmsg", "invalid refresh_token");
        }
        return issueTokens(account, refreshToken);
    }

    /** Signs up or logs in the user of a union id, when the signature md5(name + time + key) holds. */
    private String login(HttpUrl url) {
        String name = url.queryParameter("username");
        String time = url.queryParameter("time");
        if (name == null || time == null
                || !Md5Utils.getMd5Code(name + time + Constant.key).equals(url.queryParameter("sign"))) {
            return json("code", "0", "message", "sign error");
        }
        User user = users.get(name);
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(10000 + (++counter));
            user.unionId = name;
            user.registered = String.valueOf(now());
            users.put(name, user);
        }
        String apiToken = "api" + user.uid + "-" + (++counter);
        apiTokens.put(apiToken, user);
        boolean member = user.memberUntil > now();
        return json("code", "1", "apitoken", apiToken, "groupid", member ? "22" : "15",
                "extcredits2", String.valueOf(user.memberSince), "extcredits3", user.registered,
                "groupexpiry", String.valueOf(user.memberUntil), "uid", user.uid);
    }

    private String payOrder(String apiToken) {
        User user = apiTokens.get(apiToken);
        if (user == null) {
            return json("code", "0", "message", "not logged in");
        }
        Order order = new Order();
        order.user = user;
        String outTradeNo = "order" + (++counter);
        orders.put(outTradeNo, order);
        Map<String, Object> data = map("out_trade_no", outTradeNo, "appid", MineFragmentModel.WX_APP_ID,
                "partnerid", "1900000109", "prepayid", "wx" + outTradeNo, "package", "Sign=WXPay",
                "noncestr", Md5Utils.getSalt(16), "timestamp", String.valueOf(now()));
        // The sign is the MD5 of the map's toString, not WeChat Pay's signing of sorted key=value
        // pairs with the merchant key.
        data.put("sign", Md5Utils.getMd5Code(data.toString()));
        return gson.toJson(map("code", "1", "data", data));
    }

    private String payState(String outTradeNo) {
        Order order = orders.get(outTradeNo);
        if (order == null) {
            return json("code", "0", "message", "no such order");
        }
        return json("code", "1", "message", order.paid ? "SUCCESS" : "NOTPAY");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String json(Object... pairs) {
        return gson.toJson(map(pairs));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
