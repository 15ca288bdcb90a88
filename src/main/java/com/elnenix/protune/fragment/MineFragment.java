/*
 * Runs the account panel of the app: WeChat sign-in, membership display, the paid upgrade, and
 * links to help, feedback and policy pages. Login is a chain. loginWeiXin sends an auth request,
 * and the SDK's result arrives as a MessageEvent on the main thread. eventMessage passes the code
 * to the presenter, whose callbacks (updateWXLoginInfo, updateWXName, updateHeaderImg,
 * updateUnion, updateNetToken) each save their part to shared preferences and start the next
 * request. Any gap in the chain ends in onLoginFailed, which wipes the stored keys. The viewActive
 * flag shields every callback from running after the view is gone, and the static
 * Constant.isMember plus the MineLisenter carry membership state out of the fragment.
 */
package com.elnenix.protune.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import android.support.v4.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnenix.protune.FeedBackActivity;
import com.elnenix.protune.R;
import com.elnenix.protune.TextWebViewActivity;
import com.elnenix.protune.YinSiActivity;
import com.elnenix.protune.bean.MessageEvent;
import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.WXBean;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.customview.CustomProgress;
import com.elnenix.protune.interfaces.MineLisenter;
import com.elnenix.protune.mvp.model.MineFragmentModel;
import com.elnenix.protune.mvp.persenter.MineFragmentPersenter;
import com.elnenix.protune.mvp.views.IMineFragmentViews;
import com.elnenix.protune.pay.PayUtils;
import com.elnenix.protune.utils.DateUtils;
import com.elnenix.protune.utils.RandomUtils;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.SystemUtil;
import com.elnenix.protune.utils.ToastUtil;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment implements IMineFragmentViews, View.OnClickListener {
    /**
     * ButterKnife fills these view fields in onCreateView and clears them in onDestroyView, so
     * they may only be touched while viewActive is true.
     */
    @BindView(R.id.activity_main_ds)
    TextView ds;
    @BindView(R.id.activity_main_exit)
    TextView exit;
    @BindView(R.id.activity_main_header)
    ImageView headerImg;
    /**
     * Holds either the guest greeting or a status text in the form
     * "name(status)\nID:uid\n到期时间:date".
     */
    @BindView(R.id.activity_main_name)
    TextView state;
    @BindView(R.id.activity_main_version)
    TextView version;
    @BindView(R.id.activity_main_jc)
    LinearLayout jc;
    @BindView(R.id.activity_main_feedback)
    LinearLayout feedback;
    @BindView(R.id.activity_main_yinsi)
    LinearLayout yinsi;
    @BindView(R.id.activity_main_yhxy)
    LinearLayout yhxy;
    @BindView(R.id.activity_main_zx)
    LinearLayout zx;
    @BindView(R.id.activity_main_logcat)
    LinearLayout logcat;
    @BindView(R.id.activity_main_logcat_txt)
    TextView logcatTxt;

    /**
     * Created in initView and destroyed in onDestroyView; it answers through the
     * IMineFragmentViews callbacks below.
     */
    private MineFragmentPersenter mPersenter;

    private Unbinder unbinder;
    /**
     * Order returned by updatePay; a successful payment event later reads its out_trade_no to
     * query the order state.
     */
    private PayBean.Data payData;
    /**
     * In-memory copies of the values updateWXLoginInfo persists; onLoginFailed resets them to
     * empty strings.
     */
    private String token, expires_in, refreshToken, openId;
    private IWXAPI api;
    /**
     * Public and static, so it outlives this fragment instance; every loginWeiXin call replaces it
     * with a new random value.
     */
    public static String uuid;
    private CustomProgress mDialog;
    /**
     * Fresh random value made for each union-id exchange and sent with it to getNetToken.
     */
    private String uname;
    private String uid;
    /**
     * Plain user name without the member suffix, kept so updateNetToken can rebuild the status
     * line; null after logout or failure.
     */
    private String displayName;
    private MineLisenter lisenter;
    /**
     * True only between onCreateView and onDestroyView; async callbacks check it before touching
     * views.
     */
    private boolean viewActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding has to come first, because initView wires listeners on the bound views. initView
        // also creates the presenter that restoreLastLoginState then uses.
        unbinder = ButterKnife.bind(this, view);
        viewActive = true;
        initView();
        initWeiXin();
        restoreLastLoginState();
        return view;
    }


    private void initView() {
        // Registration is paired with the unregister in onDestroyView; registering the same
        // subscriber twice makes EventBus throw.
        EventBus.getDefault().register(this);
        mPersenter = new MineFragmentPersenter(getContext(), this);
        exit.setOnClickListener(this);
        ds.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        jc.setOnClickListener(this);
        yhxy.setOnClickListener(this);
        feedback.setOnClickListener(this);
        zx.setOnClickListener(this);
        logcat.setOnClickListener(this);
        // Defaults to "否" when nothing is stored; the logcat click handler toggles by comparing
        // against exactly this text.
        logcatTxt.setText(SharedPreferencesUtils.getStringData(getActivity(), "logcat_open", "否"));
        version.setText("版本号：8.6.2");
        // A long press on the avatar copies the server user ID; uid stays empty until a login has
        // succeeded or been restored.
        headerImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.getlongToast(getActivity(), "请登录后复制").show();
                } else {
                    copy(uid, getActivity());
                    ToastUtil.getlongToast(getActivity(), "用户ID复制成功").show();
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });

    }

    private void copy(String content,Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // content is never null here, because the only caller checks it with TextUtils.isEmpty
        // first.
        cmb.setText(content.trim());
    }

    /**
     * Re-runs the server login from the stored union ID. When none is stored, onLoginFailed clears
     * all state and asks the user to log in again.
     */
    private void initData() {
        FragmentActivity context = getActivity();
        if (context == null)
            return;
        String openKey = SharedPreferencesUtils.getStringData(context, Constant.WXUNIONID, "");
        if (!TextUtils.isEmpty(openKey)) {
            // Each call passes a new random value, just as updateUnion does with uname.
            mPersenter.loginWithLocalUnionId(context, openKey, RandomUtils.getRandom());
        } else {
            onLoginFailed();
        }

    }


    //定时器回调
    public void autoLoginFromTimer() {
        // Public entry point for a periodic re-login; it does nothing when the fragment has no
        // activity.
        initData();
    }

    /**
     * Redraws the last successful login from preferences without any network call, and only when a
     * union ID is stored.
     */
    private void restoreLastLoginState() {
        FragmentActivity context = getActivity();
        if (context == null)
            return;
        String unionId = SharedPreferencesUtils.getStringData(context, Constant.WXUNIONID, "");
        if (TextUtils.isEmpty(unionId))
            return;
        // The presenter restores the cached profile (name and avatar) for the header.
        mPersenter.restoreCachedWeChatProfile(context);
        updateLoginButton(0);
        String lastText = SharedPreferencesUtils.getStringData(context, Constant.LASTLOGINTEXT, "");
        uid = SharedPreferencesUtils.getStringData(context, Constant.LASTLOGINUID, "");
        // A missing key reads as true, so the pay entry stays hidden until a saved false says
        // otherwise.
        Constant.isMember = SharedPreferencesUtils.getBooleanData(context, Constant.LASTMEMBERSTATE, true);
        ds.setVisibility(Constant.isMember ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(lastText)) {
            // Example: "Tom(会员用户)\nID:42\n到期时间:-" has its first newline at index 9. The name line
            // is "Tom(会员用户)", and stripping the suffix leaves displayName "Tom".
            int newlineIndex = lastText.indexOf('\n');
            String nameLine = newlineIndex >= 0 ? lastText.substring(0, newlineIndex) : lastText;
            if (nameLine.endsWith("(普通用户)")) {
                displayName = nameLine.substring(0, nameLine.length() - "(普通用户)".length());
            } else if (nameLine.endsWith("(会员用户)")) {
                displayName = nameLine.substring(0, nameLine.length() - "(会员用户)".length());
            }
            SpannableString spannableString = new SpannableString(lastText);
            if (newlineIndex >= 0) {
                // The 14dp size (dip flag true) covers the first newline through the end, so only
                // the ID and expiry lines shrink; this matches the span updateNetToken applies.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
                spannableString.setSpan(sizeSpan, newlineIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            state.setText(spannableString);
        }
    }

    // 注销标记为真时清理本地存的登录信息
    public void zxLogin() {
        if (Constant.isZx) {
            headerImg.setImageResource(R.mipmap.header_default);
            state.setText("Hi,游客");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.QQTOKEN, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.EXPIRESIN, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXREFRESHTOKEN, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXTOKENEXPIRESAT, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.OPENID, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXUNIONID, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.NETTOKEN, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.LASTLOGINTEXT, "");
            SharedPreferencesUtils.saveStringData(getActivity(), Constant.LASTLOGINUID, "");
            SharedPreferencesUtils.saveBooleanData(getActivity(), Constant.LASTMEMBERSTATE, false);
            displayName = null;

            updateLoginButton(1);

            Constant.isZx = false;
        }


    }


    public void payWeiXin() {

        // The server token is saved only by updateNetToken, so payment needs a finished login
        // first.
        String netToken = SharedPreferencesUtils.getStringData(getActivity(), Constant.NETTOKEN, "");
        if (TextUtils.isEmpty(netToken)) {
            ToastUtil.getlongToast(getActivity(), "请先微信登录").show();
            return;
        }
        // The presenter answers with updatePay, which opens the payment.
        mPersenter.getPay("10", "6", "调音器-年费会员");
    }


    //微信登录或者支付的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(MessageEvent messageEvent) {
        if (messageEvent != null) {
            String state = messageEvent.getState();
            if (state != null) {
                // Events that arrive while the view is inactive are dropped before any view or
                // toast work.
                if (!viewActive) {
                    return;
                }
                SystemUtil.print("################eventMessage:" + messageEvent.getLoginType());
                if (state.equalsIgnoreCase("0")) {// 成功
                    if (messageEvent.getLoginType() == 2) {// 微信登录
                        SystemUtil.print("################eventMessage");
                        // Starts the token exchange, which comes back through updateWXLoginInfo.
                        mPersenter.getWeiXinInfo(getActivity(), messageEvent.getCode());// 根据事件对应的code获取登录信息
                    } else {// 支付
                        showProgressDialog();
                        // payData comes from the updatePay call that started this payment; the
                        // answer arrives in updatePayState.
                        mPersenter.getPayState(payData.getOut_trade_no());
                    }
                } else if (state.equalsIgnoreCase("-2")) {// 用户点击取消并返回
                    if (messageEvent.getLoginType() == 2) {// 微信登录
                        // The listener gets 0 for a login cancel and 1 for a payment cancel.
                        if (lisenter != null)
                            lisenter.cancleLoginOrPay(0);
                        ToastUtil.getlongToast(getActivity(), "登录取消").show();
                    } else {
                        if (lisenter != null)
                            lisenter.cancleLoginOrPay(1);
                        ToastUtil.getlongToast(getActivity(), "支付取消").show();
                    }
                } else {// 失败
                    if (messageEvent.getLoginType() == 2) {// 微信登录
                        if (lisenter != null)
                            lisenter.cancleLoginOrPay(0);
                        ToastUtil.getlongToast(getActivity(), "微信授权被拒绝").show();
                    } else {
                        if (messageEvent.getLoginType() == 1) {// 支付
                            if (lisenter != null)
                                lisenter.cancleLoginOrPay(1);
                            ToastUtil.getlongToast(getActivity(), "支付参数有误").show();
                        } else {
                            if (lisenter != null)
                                lisenter.cancleLoginOrPay(1);
                            ToastUtil.getlongToast(getActivity(), "支付取消").show();
                        }
                    }
                }
            }
        }
    }

    private void initWeiXin() {
        // The app ID must be registered before loginWeiXin calls isWXAppInstalled and sendReq on
        // this api.
        api = WXAPIFactory.createWXAPI(getActivity(), MineFragmentModel.WX_APP_ID);
        api.registerApp(MineFragmentModel.WX_APP_ID);
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so presenter callbacks fired during teardown return early instead of
        // touching views that are about to unbind.
        viewActive = false;
        closeProgressDialog();
        if (mPersenter != null) {
            mPersenter.destroy();
        }
        super.onDestroyView();
        if (unbinder != null) {
            // After unbind the view fields are cleared, which is why each callback checks
            // viewActive.
            unbinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLoadSuccess() {
        if (viewActive) {
            closeProgressDialog();
        }
    }

    @Override
    public void onLoadFailed() {
        // Exits before the dialog and toast, which both need a live activity.
        if (!viewActive || getContext() == null) {
            return;
        }
        closeProgressDialog();
        ToastUtil.getlongToast(getActivity(), "网络开小差,请检查网络").show();
    }

    @Override
    public void onLoginFailed() {
        // Pending login callbacks are cancelled first, so later responses from the failed chain
        // cannot log the user back in.
        if (mPersenter != null) {
            mPersenter.cancelLoginCallbacks();
        }
        Context context = getContext();
        // Preferences are wiped whenever a context exists, even with the view gone. This includes
        // the user JSON and login type, which the logout paths leave alone.
        if (context != null) {
            SharedPreferencesUtils.saveStringData(context, Constant.QQTOKEN, "");
            SharedPreferencesUtils.saveStringData(context, Constant.EXPIRESIN, "");
            SharedPreferencesUtils.saveStringData(context, Constant.WXREFRESHTOKEN, "");
            SharedPreferencesUtils.saveStringData(context, Constant.WXTOKENEXPIRESAT, "");
            SharedPreferencesUtils.saveStringData(context, Constant.OPENID, "");
            SharedPreferencesUtils.saveStringData(context, Constant.WXUNIONID, "");
            SharedPreferencesUtils.saveStringData(context, Constant.NETTOKEN, "");
            SharedPreferencesUtils.saveStringData(context, Constant.WXUSERJSON, "");
            SharedPreferencesUtils.saveStringData(context, Constant.LASTLOGINTEXT, "");
            SharedPreferencesUtils.saveStringData(context, Constant.LASTLOGINUID, "");
            SharedPreferencesUtils.saveBooleanData(context, Constant.LASTMEMBERSTATE, false);
            SharedPreferencesUtils.saveStringData(context, Constant.LOGINTYPE, "");
        }
        token = "";
        expires_in = "";
        refreshToken = "";
        openId = "";
        uid = null;
        displayName = null;
        // Reset even without a view, because this static flag is read outside the fragment.
        Constant.isMember = false;

        // The rest only redraws the UI and notifies the listener, so it is skipped when the view
        // is gone.
        if (!viewActive || context == null) {
            return;
        }
        closeProgressDialog();
        headerImg.setImageResource(R.mipmap.header_default);
        state.setText("Hi,游客");
        updateLoginButton(1);
        if (lisenter != null)
            lisenter.updateMember(false);
        ToastUtil.getlongToast(context, "您需要重新登录").show();
    }

    @Override
    public void updateWXLoginInfo(WXBean info) {
        // A missing token, expiry or openid stops the chain here; the refresh token alone may be
        // empty.
        if (!viewActive || getContext() == null || info == null || TextUtils.isEmpty(info.getAccess_token())
                || TextUtils.isEmpty(info.getExpires_in()) || TextUtils.isEmpty(info.getOpenid())) {
            onLoginFailed();
            return;
        }
        token = info.getAccess_token();
        expires_in = info.getExpires_in();
        refreshToken = info.getRefresh_token();
        openId = info.getOpenid();
        long expiresAt;
        try {
            // expires_in is in seconds. For example, "7200" gives now + 7,200,000 ms. Zero,
            // negative or non-numeric values (NumberFormatException is a RuntimeException) count
            // as a failed login.
            long expiresInSeconds = Long.parseLong(expires_in);
            if (expiresInSeconds <= 0) {
                onLoginFailed();
                return;
            }
            expiresAt = System.currentTimeMillis() + expiresInSeconds * 1000;
        } catch (RuntimeException e) {
            onLoginFailed();
            return;
        }
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.QQTOKEN, token);
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.EXPIRESIN, expires_in);
        // An empty or null refresh token is stored as "" so later reads never see null.
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXREFRESHTOKEN, TextUtils.isEmpty(refreshToken) ? "" : refreshToken);
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXTOKENEXPIRESAT, String.valueOf(expiresAt));
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.OPENID, openId);
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.LOGINTYPE, "2");
        // Next step of the chain; its results reach updateWXName, updateHeaderImg and updateUnion.
        mPersenter.getWeiXinUserInfo(getActivity(), info.getAccess_token(), info.getOpenid());// 获取微信用户信息
    }

    @Override
    public void updateWXName(String name) {
        if (!viewActive || state == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            // An empty name falls back to the generic "微信用户".
            name = "微信用户";
        }
        // Cached so updateNetToken can append the membership suffix to the same name.
        displayName = name;
        state.setText(name);
    }

    @Override
    public void updateHeaderImg(Bitmap mBitmap) {
        if (viewActive && headerImg != null && mBitmap != null) {
            headerImg.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void updateUnion(String unionId) {
        if (!viewActive || TextUtils.isEmpty(unionId)) {
            onLoginFailed();
            return;
        }
        // This is the key initData and restoreLastLoginState check to decide whether a saved login
        // exists.
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXUNIONID, unionId);
        uname = RandomUtils.getRandom();
        // The answer arrives in updateNetToken.
        mPersenter.getNetToken(unionId, uname);// 根据返回的获取个人的权益
    }

    public void setOnMineLisenter(MineLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Override
    public void updateNetToken(String token, String members, String memberBegintime, String memberEndtime, String registertime, String userId) {
        // An empty token, members code or user ID ends the login.
        if (!viewActive || getContext() == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(members)
                || TextUtils.isEmpty(userId)) {
            onLoginFailed();
            return;
        }
        uid = userId;
        // Membership starts as true and is changed per code. "21" and "15" mean not a member with
        // the ordinary-user text. "9" and any unlisted code keep member status with the member
        // text. "22" depends on the end time.
        Constant.isMember = true;
        String memberText = "普通用户";
        if (members.equalsIgnoreCase("21")) {
            Constant.isMember = false;
        } else if (members.equalsIgnoreCase("22")){
            Constant.isMember = false;
            // 到期时间可能是秒或毫秒
            if (!TextUtils.isEmpty(memberEndtime)
                    && (memberEndtime.length() == 10 || memberEndtime.length() == 13)) {
                try {
                    long endTime = Long.parseLong(memberEndtime);
                    long nowTime = memberEndtime.length() == 13
                            ? System.currentTimeMillis()
                            : System.currentTimeMillis() / 1000;
                    if (endTime >= nowTime) {
                        Constant.isMember = true;
                        memberText = "会员用户";
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }else if (members.equalsIgnoreCase("9")) {
            memberText = "会员用户";
        } else if (members.equalsIgnoreCase("15")) {
            Constant.isMember = false;
        } else {
            memberText = "会员用户";
        }

        // This is the token payWeiXin requires before it will start a payment.
        SharedPreferencesUtils.saveStringData(getContext(), Constant.NETTOKEN, token);
        // The pay entry shows only for non-members.
        if (!Constant.isMember) {
            ds.setVisibility(View.VISIBLE);
        } else {
            ds.setVisibility(View.GONE);
        }
        if (lisenter != null)
            lisenter.updateMember(Constant.isMember);
        try {
            // When updateWXName has not run (for example after a restore), the name is taken from
            // the text on screen. Suffixes are stripped, and an empty result falls back to "微信用户".
            if (TextUtils.isEmpty(displayName)) {
                String oldText = state.getText().toString();
                int newlineIndex = oldText.indexOf('\n');
                String nameLine = newlineIndex >= 0 ? oldText.substring(0, newlineIndex) : oldText;
                displayName = nameLine.replace("(普通用户)", "").replace("(会员用户)", "");
                if (TextUtils.isEmpty(displayName)) {
                    displayName = "微信用户";
                }
            }
            String statusText = displayName + "(" + memberText + ")";
            String endTimeText = "-";
            // A 13-digit millisecond value is cut to seconds before formatting, so DateUtils
            // always gets a seconds string. A zero, negative, badly sized or non-numeric end time
            // shows "-".
            if (!TextUtils.isEmpty(memberEndtime)
                    && (memberEndtime.length() == 10 || memberEndtime.length() == 13)) {
                try {
                    long endTimeValue = Long.parseLong(memberEndtime);
                    if (endTimeValue > 0) {
                        String endTimeForFormat = memberEndtime.length() == 13
                                ? String.valueOf(endTimeValue / 1000)
                                : memberEndtime;
                        endTimeText = DateUtils.timeslashData(endTimeForFormat);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            // The first "\n" starts right at statusText.length(). restoreLastLoginState relies on
            // this when it splits the saved text and re-applies the 14dp span.
            String status = "\nID:" + uid + "\n到期时间:" + endTimeText;
            SpannableString spannableString = new SpannableString(statusText + status);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            spannableString.setSpan(sizeSpan, statusText.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            state.setText(spannableString);
            // toString drops the span, which is why restoreLastLoginState rebuilds it.
            SharedPreferencesUtils.saveStringData(getContext(), Constant.LASTLOGINTEXT, spannableString.toString());
            SharedPreferencesUtils.saveStringData(getContext(), Constant.LASTLOGINUID, uid);
            SharedPreferencesUtils.saveBooleanData(getContext(), Constant.LASTMEMBERSTATE, Constant.isMember);
            System.out.println("@@@@@@@@@@@@@@@@members：" + members);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateLoginButton(0);
        if (viewActive && getContext() != null) {
            ToastUtil.getlongToast(getContext(), "登录成功").show();
        }
    }

    @Override
    public void updatePay(PayBean.Data data) {
        // Kept for eventMessage, which reads the trade number once the payment result event
        // arrives.
        payData = data;
        // PayUtils is set up with the activity before the static pay call uses it.
        PayUtils.getInstance(getActivity());
        PayUtils.pay(1, payData);
    }

    @Override
    public void updatePayState(String state) {
        closeProgressDialog();
        // Only "SUCCESS" (any case) counts as paid. It then reruns initData, so the server login
        // refreshes membership and the status text.
        if (state.equalsIgnoreCase("SUCCESS")) {
            ToastUtil.getlongToast(getActivity(), "支付成功").show();
            initData();
        } else {
            ToastUtil.getlongToast(getActivity(), "支付失败").show();
        }
    }

    @Override
    public void updatePrice(String price, String time) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_ds:
                if (lisenter != null)
                    lisenter.startPayPop();
                break;
            case R.id.activity_main_exit:
                // The button label is the login state: updateLoginButton writes "微信登录" when logged
                // out and "退出登录" otherwise.
                if (exit.getText().toString().equalsIgnoreCase("微信登录")) {
                    loginWeiXin();
                } else {
                    // Logout clears the view and saved login keys, and tells the listener
                    // membership is gone; no server call is made.
                    headerImg.setImageResource(R.mipmap.header_default);
                    state.setText("Hi,游客");
                    displayName = null;
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.QQTOKEN, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.EXPIRESIN, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXREFRESHTOKEN, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXTOKENEXPIRESAT, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.OPENID, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.WXUNIONID, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.NETTOKEN, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.LASTLOGINTEXT, "");
                    SharedPreferencesUtils.saveStringData(getActivity(), Constant.LASTLOGINUID, "");
                    SharedPreferencesUtils.saveBooleanData(getActivity(), Constant.LASTMEMBERSTATE, false);
                    updateLoginButton(1);
                    Constant.isMember = false;
                    if (lisenter != null)
                        lisenter.updateMember(Constant.isMember);
                }
                break;
            case R.id.activity_main_jc:// 调音教程
                Intent intent = new Intent(getActivity(), YinSiActivity.class);
                intent.putExtra("url", Constant.TYJC);// 调音教程
                intent.putExtra("title", "调音教程");
                startActivity(intent);
                break;
            case R.id.activity_main_feedback:// 意见反馈
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.activity_main_logcat:
                // Flips the stored "logcat_open" flag between "是" and "否", keeping the label and
                // preference in step.
                if(logcatTxt.getText().toString().equals("否")){
                    logcatTxt.setText("是");
                    SharedPreferencesUtils.saveStringData(getActivity(), "logcat_open", "是");
                }else{
                    logcatTxt.setText("否");
                    SharedPreferencesUtils.saveStringData(getActivity(), "logcat_open", "否");
                }

                break;
            case R.id.activity_main_yinsi:
                Intent intent1 = new Intent(getActivity(), TextWebViewActivity.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("title", "隐私政策");
                startActivity(intent1);
                break;

            case R.id.activity_main_yhxy:
                Intent intent2 = new Intent(getActivity(), TextWebViewActivity.class);
                intent2.putExtra("type", 1);
                intent2.putExtra("title", "用户协议");
                startActivity(intent2);
                break;

            case R.id.activity_main_zx:
                Intent intent3 = new Intent(getActivity(), YinSiActivity.class);
                intent3.putExtra("url", Constant.zhuXiao);// 注销
                intent3.putExtra("title", "账号注销");
                startActivity(intent3);
                break;

            default:
                break;
        }
    }

    /**
     * 微信登录
     */

    public void loginWeiXin() {
        System.out.println("#########loginWeiXin ");
        // Without the client app the request cannot be sent, so the user is only told to install
        // it.
        if (!api.isWXAppInstalled()) {
            ToastUtil.getlongToast(getActivity(), "未安装微信客户端，请先下载").show();
            return;
        }
        // Each attempt gets a new random state that the auth callback carries back.
        uuid = UUID.randomUUID().toString();
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = uuid;// 随机state，随授权回调一起返回
        System.out.println("#########state: " + uuid);
        // The outcome comes back later as a MessageEvent to eventMessage; this call does not wait.
        api.sendReq(req);
    }

    /**
     * 更新登录、支付按钮
     */

    private void updateLoginButton(int type) {
        // Type 1 means logged out: it hides the pay entry and shows the login label. Any other
        // value only shows the logout label and leaves the pay entry to the caller.
        if (type == 1) {// 没登录
            ds.setVisibility(View.GONE);
            exit.setText("微信登录");
        } else {
            exit.setText("退出登录");
        }

    }

    public void showProgressDialog() {
        // Any open dialog is closed first, so mDialog only ever tracks one dialog.
        closeProgressDialog();
        mDialog = CustomProgress.show(getActivity(), getResources().getString(R.string.progress_content), true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // If the user cancels, the reference is dropped so closeProgressDialog
                        // won't dismiss it again.
                        mDialog = null;
                    }
                });
    }

    public void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public Context getViewContext() {
        return null;
    }
}
