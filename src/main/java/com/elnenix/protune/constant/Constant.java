/*
 * Gathers the values that several screens share: the keys under which settings and login data are
 * stored, the server addresses, the login signing key, the network timeouts and a few mutable
 * static flags. The addresses are fixed once, when the class is first loaded, so anything that
 * redirects them must act before that.
 */
package com.elnenix.protune.constant;

/**
 * Preference keys, server addresses and the few flags the screens share.
 */
public class Constant {
    // SharedPreferences keys
    public static final String FIRSTENTER = "first_enter";
    /**
     * The key strings themselves are what gets stored on the phone, so a constant may be renamed
     * freely, but changing its value loses whatever was saved under the old one.
     */
    public static final String QQTOKEN = "qq_token";
    public static final String EXPIRESIN = "expires_in";
    public static final String OPENID = "open_id";
    public static final String NETTOKEN = "net_token";
    public static final String LOGINTYPE = "login_type";
    public static final String WXUNIONID = "wx_union_id";
    public static final String WXUSERJSON = "wx_user_json";
    public static final String WXREFRESHTOKEN = "wx_refresh_token";
    public static final String WXTOKENEXPIRESAT = "wx_token_expires_at";
    public static final String LASTLOGINTEXT = "last_login_text";
    public static final String LASTLOGINUID = "last_login_uid";
    public static final String LASTMEMBERSTATE = "last_member_state";
    public static final String PERMISSION_REFUSE = "permission_refuse";
    public static final String AUTO = "auto";
    public static final String yq_type = "yq_type";
    public static final String rate_type = "rate_type";
    public static final String first_show_pop = "firt_show_pop";

    /**
     * The one setting behind every server address below: the system property "protune.server"
     * (for example "http://127.0.0.1:8080/") replaces each real host; unset, the real hosts stay.
     */
    private static String host(String realHost) {
        // Called only while the class initialises, so a property set later changes nothing. Only
        // the host part is replaced and the path is appended to whatever the property holds, so
        // the property must end with a slash.
        return System.getProperty("protune.server", realHost);
    }

    /**
     * Static fields initialise in textual order, so BASE_URL is set before TYJC, yinsi and zhuXiao
     * read it, and those pages follow the same override.
     */
    public static final String BASE_URL = host("https://www.shop.example/");
    public static final String WXUrl = host("https://api.weixin.qq.com/") + "sns/oauth2/access_token";
    public static final String WXUserUrl = host("https://api.weixin.qq.com/") + "sns/userinfo";
    public static final String WXRefreshUrl = host("https://api.weixin.qq.com/") + "sns/oauth2/refresh_token";
    public static final String unionUrl = host("https://graph.qq.com/") + "oauth2.0/me";
    public static final String TYJC = BASE_URL + "tyjc.html";
    public static final String yinsi = BASE_URL + "yinsi.html";
    public static final String zhuXiao = BASE_URL + "zhuxiao.html";

    /** Signs the server login: md5(name + time + key). */
    public static final String key = "YOUR_LOGIN_KEY";

    // network timeouts in seconds
    public static final long CONNECT_TIME = 10;
    public static final long READ_TIME = 10;
    public static final long WRITE_TIME = 10;

    /**
     * Plain mutable statics shared by every screen for the life of the process; they start from
     * these values on each launch and are not saved.
     */
    public static boolean isMember = false;
    /** Whether the tuner shows its results; false while a login or membership is asked for. */
    public static boolean isShowQq = true;
    /** Set by the account-cancellation page; the mine tab then clears the stored login. */
    public static boolean isZx = false;
    public static int jtType = -1;
    public static String AUTOTXT = "";
}
