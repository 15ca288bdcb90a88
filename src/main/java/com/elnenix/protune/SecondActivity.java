/*
 * Hosts a three-page ViewPager (tools, tuner, mine fragments) under a bottom tab bar, and gates
 * use of the tuner behind login and membership prompts. onCreate binds the views, builds the
 * pages, may restart a logcat service, requests audio focus, prepares a login popup and starts a
 * 65-second entry timer while the presenter fetches a price. When handler message 0 fires and the
 * activity is resumed, handleInitialTimeout either auto-logs in through the mine fragment or shows
 * a login popup. The presenter callbacks updatePrice, updateMember and onLoadFailed then set
 * shared flags that decide when the tuner is locked and when a member popup may appear, so their
 * order matters.
 */
package com.elnenix.protune;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.elnenix.protune.adapter.BottomAdapter;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.customview.CustomPopupWindow;
import com.elnenix.protune.fragment.MineFragment;
import com.elnenix.protune.fragment.ToolsFragment;
import com.elnenix.protune.fragment.TunerFragment;
import com.elnenix.protune.interfaces.MineLisenter;
import com.elnenix.protune.interfaces.TunerCallBack;
import com.elnenix.protune.mvp.persenter.SecondActivityPersenter;
import com.elnenix.protune.mvp.views.ISecondActivityViews;
import com.elnenix.protune.service.LogcatService;
import com.elnenix.protune.utils.CheckAudioPermission;
import com.elnenix.protune.utils.PermissionUtils;
import com.elnenix.protune.utils.ScreenSizeUtils;
import com.elnenix.protune.utils.ServiceUtil;
import com.elnenix.protune.utils.SettingUtil;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.SystemUtil;
import com.elnenix.protune.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles page changes, every click in the screen and its popups, presenter results
 * (ISecondActivityViews) and callbacks from the mine and tuner fragments.
 */
public class SecondActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ISecondActivityViews, MineLisenter, TunerCallBack {
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    /**
     * Time in milliseconds of the last back press that only showed the toast; it starts at 0, so a
     * first press never exits.
     */
    private long mBackPressed;

    @BindView(R.id.activity_second_pager)
    ViewPager pager;
    @BindView(R.id.activity_second_tool_all)
    LinearLayout toolsAll;
    @BindView(R.id.activity_second_tool_img)
    ImageView toolsImg;
    @BindView(R.id.activity_second_tool_txt)
    TextView toolsTxt;
    @BindView(R.id.activity_second_mine_all)
    LinearLayout mineAll;
    @BindView(R.id.activity_second_mine_img)
    ImageView mineImg;
    @BindView(R.id.activity_second_mine_txt)
    TextView mineTxt;
    @BindView(R.id.activity_second_tuner_all)
    LinearLayout tunerAll;
    @BindView(R.id.activity_second_tuner_img)
    ImageView tunerImg;
    @BindView(R.id.activity_second_tuner_txt)
    TextView tunerTxt;
    @BindView(R.id.activity_second_open)
    TextView open;
    @BindView(R.id.activity_second_open_content)
    TextView openContent;
    @BindView(R.id.activity_second_open_all)
    LinearLayout openAll;

    private List<Fragment> fragments;
    private BottomAdapter mAdapter;
    private SecondActivityPersenter mPersenter;
    private MineFragment mineFragment;
    private TunerFragment tunerFragment;
    private CustomPopupWindow popupWindow;
    private CustomPopupWindow popupWindowPermission;
    private AudioFocusRequest audioFocusRequest;
    private int intervalTime = 65000;
    private boolean isShowPop = false;
    private String price = "2";
    private int pop_type = 0;//0:开通会员   1:登录
    private boolean isShowIntervalTime = false;
    /**
     * True only after the presenter has delivered a price and false after a load failure; both the
     * timeout popup and the member popup require it.
     */
    private boolean isShowPopTime = false;
    /**
     * True from initData until handler message 0 is handled; while it is set, a user without login
     * or membership still gets the unlocked tuner.
     */
    private boolean isEntryGracePeriod = false;
    private boolean isActivityResumed = false;
    /**
     * Records a timeout that fired while the activity was paused, so onResume can replay it once
     * the activity is resumed.
     */
    private boolean initialTimeoutPending = false;
    /**
     * Set only when a login started from the timer reports a non-member; showMemberPopupIfReady
     * consumes it.
     */
    private boolean pendingMemberPopup = false;
    /**
     * Once set, the member popup is not shown again for this activity instance.
     */
    private boolean memberPopupShown = false;
    /**
     * Marks the current login popup as coming from the timeout, as opposed to one opened by
     * startPayPop.
     */
    private boolean loginPopupFromTimer = false;
    /**
     * Carried from the popup or open bar into updateMember, which treats a timer-started login
     * differently from any other membership update.
     */
    private boolean loginStartedFromTimer = false;
    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Entry timeout: the grace period ends in every case, but the popup work waits for
                // onResume if the activity is not in front.
                case 0:
                    isEntryGracePeriod = false;
                    if (!isActivityResumed) {
                        initialTimeoutPending = true;
                        return;
                    }
                    handleInitialTimeout();
                    break;
                // Shows the permission popup variant with a cancel button and a settings button.
                case 1:
                    initPermissionPop(1);
                    popupWindowPermission.showAtLocation(pager, Gravity.CENTER, 0, 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_second);
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.green_dark), false);
        // initView must run first: it creates mPersenter and tunerFragment, which initAudio's
        // listener and initData use.
        initView();
        startLogcat();
        initAudio();
        // Builds popupWindow before any click or callback can reach it; startPayPop and onClick
        // call isShowing on it without a null check.
        initPopwindow(1);
        initData();
    }

    /**
     * Requests audio focus with voice-communication attributes. On Android O and later the request
     * is kept in a field so onDestroy can abandon it; older versions use the stream-based call,
     * whose listener does nothing.
     */
    private void initAudio() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener((focusChange) -> {
                        // Each of the three handled focus changes calls tunerFragment.start(); any
                        // other focus change is ignored.
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                                SystemUtil.print("@@@@@@@@@@@@@@@AUDIOFOCUS_GAIN");
                                tunerFragment.start();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                SystemUtil.print("@@@@@@@@@@@@@@@AUDIOFOCUS_LOSS_TRANSIENT");
                                tunerFragment.start();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                                SystemUtil.print("@@@@@@@@@@@@@@@AUDIOFOCUS_LOSS");
                                tunerFragment.start();
                                break;
                        }
                    })
                    .build();
            mAudioManager.requestAudioFocus(audioFocusRequest);
        } else {
            // Below O nothing is stored, so onDestroy finds audioFocusRequest null and skips
            // abandoning focus.
            mAudioManager.requestAudioFocus((focusChange -> {

            }), AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Runs only when the stored "logcat_open" preference matches the enabling value; the default
     * is the other value, so logging is off unless that preference has been saved. A running
     * LogcatService is stopped first, so every creation of this activity restarts it.
     */
    public void startLogcat() {
        if (SharedPreferencesUtils.getStringData(this, "logcat_open", "否").equals("是")) {
            Intent intent = new Intent(this, LogcatService.class);
            if (ServiceUtil.isServiceRunning(this, LogcatService.class.getName())) {
                stopService(intent);
            }
            startService(intent);
        }
    }

    /**
     * True only when RECORD_AUDIO is granted; each popup that blocks the tuner also requires it
     * before showing.
     */
    public boolean getRecord() {
        return CheckAudioPermission.checkPermission(this, Manifest.permission.RECORD_AUDIO);
    }


    /**
     * 初始化提示开通会员或者登录的弹窗
     *
     * @param type 0:开通会员   1:登录
     */
    private void initPopwindow(int type) {
        // Records which variant is current, because onClick and the open bar decide between login
        // and payment from pop_type, not from the popup itself.
        pop_type = type;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_cancle, null);
        String content = getResources().getString(R.string.da_shang_content);
        TextView pop_content = contentView.findViewById(R.id.pop_content);
        TextView price_number = contentView.findViewById(R.id.pop_price_number);
        LinearLayout pop_bottom_all = contentView.findViewById(R.id.pop_bottom_all);
        ImageView pop_img = contentView.findViewById(R.id.pop_member);
        LinearLayout pop_price = contentView.findViewById(R.id.pop_price);
        ImageView pop_center = contentView.findViewById(R.id.pop_center);
        // Type 1 is the login variant: price, bottom area and member image are hidden, and the
        // content text is replaced. Any other type shows the price held in the price field, which
        // is "2" until updatePrice stores a new one.
        if (type == 1) {
            pop_content.setLineSpacing(1.0f, 1.5f);
            pop_center.setVisibility(View.VISIBLE);
            pop_price.setVisibility(View.GONE);
            pop_bottom_all.setVisibility(View.GONE);
            pop_img.setVisibility(View.GONE);
            content = "您好，需要微信一键登录\n请前往登录";
        } else {
            pop_center.setVisibility(View.GONE);
            price_number.setText(price);//价格
            pop_content.setLineSpacing(1.0f, 1.0f);
            pop_price.setVisibility(View.VISIBLE);
            pop_bottom_all.setVisibility(View.VISIBLE);
            pop_img.setVisibility(View.VISIBLE);
        }
        // A new window replaces the field on every call, so callers check isShowing first; a
        // showing window replaced here could no longer be dismissed through the field.
        popupWindow = new CustomPopupWindow.Builder(this)
                .view(contentView)
                .widthpx(ScreenSizeUtils.getScreenSize()[0])
                .heightpx(ScreenSizeUtils.getScreenSize()[1])
                .addViewOnclick(R.id.pop_cancle, this)
                .addViewOnclick(R.id.pop_confirm, this)
                .setContent(R.id.pop_content, content)
                .isFocusable(true)
                .build();
    }

    /**
     * Resets the screen for a fresh entry: grace period on, popup flags off, open bar hidden,
     * tuner unlocked, then the timeout is scheduled and the price requested.
     */
    private void initData() {
        // Removes any earlier timeout first so that a repeated call never leaves two message-0
        // timeouts queued.
        mHandler.removeMessages(0);
        isEntryGracePeriod = true;
        isShowIntervalTime = false;
        isShowPop = false;
        isShowPopTime = false;
        Constant.isShowQq = true;
        setOpenBarVisible(false);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The fragment's view may not exist yet during onCreate; setMember is then skipped.
        if (tunerFragment != null && tunerFragment.getView() != null) {
            tunerFragment.setMember(true);
        }
        // The timeout fires after intervalTime, 65000 ms, i.e. 65 s after entry.
        mHandler.sendEmptyMessageDelayed(0, intervalTime);

        mPersenter.getPrice();//获取价格
    }

    /**
     * Does nothing until a price has loaded and the network is validated. Example: with both true
     * and a stored union id, loginStartedFromTimer is set and autoLoginFromTimer runs, and
     * updateMember later takes its timer branch. Without an id, the tuner is locked and the login
     * popup is shown.
     */
    private void handleInitialTimeout() {
        initialTimeoutPending = false;
        if (!isShowPopTime || !isNetworkUsable()) {
            return;
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringData(this, Constant.WXUNIONID, ""))) {
            loginStartedFromTimer = true;
            mineFragment.autoLoginFromTimer();
            return;
        }
        Constant.isShowQq = false;
        if (tunerFragment != null && tunerFragment.getView() != null) {
            tunerFragment.setMember(false);
        }
        isShowPop = true;
        // If another popup is already showing, the login popup is skipped, but the tuner stays
        // locked because setMember(false) has already run.
        if (popupWindow == null || !popupWindow.isShowing()) {
            loginPopupFromTimer = true;
            initPopwindow(1);//触发时间到点的弹窗
            isShowIntervalTime = true;
            popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0);//触发录音到点的弹窗
        }
    }

    /**
     * Shows the member popup only when every gate holds: a request is pending, the activity is
     * resumed, a price has loaded, the network is usable, recording is allowed and no other popup
     * is showing. onResume, updatePrice and updateMember all call it, so whichever event satisfies
     * the last gate displays it.
     */
    private void showMemberPopupIfReady() {
        if (memberPopupShown) {
            pendingMemberPopup = false;
            return;
        }
        // A failed gate keeps pendingMemberPopup set, so a later call can still show the popup.
        if (!pendingMemberPopup || !isActivityResumed || !isShowPopTime || !isNetworkUsable() || !getRecord()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        initPopwindow(0);
        pendingMemberPopup = false;
        memberPopupShown = true;
        popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0);
    }

    @SuppressWarnings("deprecation")
    private boolean isNetworkUsable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Acts only when recording is not granted, and only on Android M and later. A stored earlier
     * refusal leads to a dialog that opens the app's details settings; otherwise the runtime
     * request is made again.
     */
    private void initPerssion() {
        if (!getRecord()) {//如果没有权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (SharedPreferencesUtils.getBooleanData(this, Constant.PERMISSION_REFUSE, false)) {
                    new AlertDialog.Builder(this).setMessage("需要开启权限才能使用此功能").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                } else {
                    new PermissionUtils(this);
                    PermissionUtils.needPermission(PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                }
            }
        }
    }

    /**
     * 请求权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SystemUtil.print("######################用户同意权限");
                    onResume();
                } else {
                    // Stored so that initPerssion and initPopPermission stop asking and
                    // initPerssion points the user to settings instead.
                    SharedPreferencesUtils.saveBooleanData(SecondActivity.this, Constant.PERMISSION_REFUSE, true);
                    SystemUtil.print("######################用户不同意权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化请求录音权限弹窗
     */
    private void initPermissionPop(int type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_permission, null);
        TextView content = contentView.findViewById(R.id.pop_permission_content);
        TextView cancle = contentView.findViewById(R.id.pop_permission_cancle);
        TextView confirm = contentView.findViewById(R.id.pop_permission_confirm);
        if (type == 1) {
            content.setText("该应用未开启录音权限\n立即前往权限管理去设置");
            cancle.setVisibility(View.VISIBLE);
            confirm.setText("前往设置");
        } else {
            content.setText("该应用已开启录音权限");
            cancle.setVisibility(View.GONE);
            confirm.setText("确定");
        }
        popupWindowPermission = new CustomPopupWindow.Builder(this)
                .view(contentView)
                .widthpx(ScreenSizeUtils.getScreenSize()[0])
                .heightpx(ScreenSizeUtils.getScreenSize()[1])
                .isFocusable(true)
                .build();
        cancle.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void initView() {

        // Setting scaledDensity to density makes sp sizes render like dp, in line with the fixed
        // font scale from attachBaseContext.
        DisplayMetrics myDisplayMetrics = getResources().getDisplayMetrics();
        myDisplayMetrics.scaledDensity = myDisplayMetrics.density;
        mPersenter = new SecondActivityPersenter(this, this);
        // The order of insertion fixes the page indices used by setBottomState and onClick: 0
        // tools, 1 tuner, 2 mine.
        fragments = new ArrayList<>();
        fragments.add(new ToolsFragment());
        tunerFragment = new TunerFragment();
        tunerFragment.setCallBack(this);
        fragments.add(tunerFragment);

        mineFragment = new MineFragment();
        mineFragment.setOnMineLisenter(this);
        fragments.add(mineFragment);

        mAdapter = new BottomAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(this);

        mineAll.setOnClickListener(this);
        toolsAll.setOnClickListener(this);
        tunerAll.setOnClickListener(this);
        open.setOnClickListener(this);
        setOpenBarVisible(false);
        pager.setOffscreenPageLimit(4);//预加载页面，所以每个界面在切换的时候动画就不会反复的创建了
        // Opens on the tuner page without animation and highlights its tab to match.
        pager.setCurrentItem(1, false);
        setBottomState(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        // Replays a timeout that fired while the activity was paused.
        if (initialTimeoutPending) {
            handleInitialTimeout();
        }
        showMemberPopupIfReady();
        // Constant.isZx is read from shared static state; when it is set, each resume asks the
        // mine fragment to run zxLogin.
        if (Constant.isZx) {
            mineFragment.zxLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Prevents the timeout and the member popup from showing while another screen is in front.
        isActivityResumed = false;
    }

    @Override
    protected void onDestroy() {
        // Drops a queued timeout so handler message 0 cannot reach a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Given up before the fragments go, so no later focus change restarts a destroyed tuner.
        if (audioFocusRequest != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocusRequest(audioFocusRequest);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setBottomState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Example: a first press at 10000 ms shows the toast because 0 + 2000 is less than 10000, and
     * 10000 is recorded. A second press at 11500 ms exits because 12000 is greater than 11500. A
     * press at 13000 ms would only show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            finish();
            return;
        } else {
            ToastUtil.getToast(getBaseContext(), "再次点击返回键退出").show();
        }

        mBackPressed = System.currentTimeMillis();
    }

    @Override
    public void initPermission() {
        initPerssion();
    }

    @Override
    public void onClick(View v) {
        // A single dispatcher for the tab bar, both popups' buttons and the open bar, told apart
        // by view id.
        switch (v.getId()) {
            case R.id.activity_second_tool_all:
                setBottomState(0);
                pager.setCurrentItem(0, false);
                break;
            case R.id.activity_second_tuner_all:
                setBottomState(1);
                pager.setCurrentItem(1, false);

                break;
            case R.id.activity_second_mine_all:
                setBottomState(2);
                pager.setCurrentItem(2, false);

                break;
            // For the login variant, the timer origin of the popup is copied into
            // loginStartedFromTimer before logging in, so updateMember can apply the timer rules.
            // The return skips the payment call.
            case R.id.pop_confirm:
                if (popupWindow.isShowing()) popupWindow.dismiss();
                if (pop_type == 1) {
                    loginStartedFromTimer = loginPopupFromTimer;
                    mineFragment.loginWeiXin();
                    return;
                }
                mineFragment.payWeiXin();//开通会员
                break;
            // Cancelling leaves a persistent open bar whose text and action match pop_type, and
            // sets the tuner to the stored membership.
            case R.id.pop_cancle:
                if (pop_type == 1) {
                    setOpenBarVisible(true);
                    Constant.isShowQq = false;
                    openContent.setText("您需要登录之后才能继续使用");
                    open.setText("点击登录");
                    tunerFragment.setMember(Constant.isMember);
                }
                if (pop_type == 0) {
                    setOpenBarVisible(true);
                    Constant.isShowQq = false;
                    openContent.setText("您需要开通会员后继续使用");
                    open.setText("开通会员");
                    tunerFragment.setMember(Constant.isMember);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pop_permission_cancle:
                if (popupWindowPermission != null)
                    popupWindowPermission.dismiss();
                break;
            case R.id.pop_permission_confirm:
                if (popupWindowPermission != null)
                    popupWindowPermission.dismiss();
                SettingUtil.GoToSetting(this);
                break;
            // Routes the same way as the popup confirm, using pop_type of the most recently built
            // popup.
            case R.id.activity_second_open:
                if (pop_type == 1) {
                    loginStartedFromTimer = loginPopupFromTimer;
                    mineFragment.loginWeiXin();
                    return;
                }
                mineFragment.payWeiXin();

                break;
        }
    }


    /**
     * Any position other than 0 or 1 is treated as the mine page. The tuner page gets a light
     * status bar (the last argument is true); the other pages get the main color.
     */
    private void setBottomState(int position) {
        if (position == 0) {
            toolsTxt.setSelected(true);
            tunerTxt.setSelected(false);
            mineTxt.setSelected(false);
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.mainColor), false);
        } else if (position == 1) {
            toolsTxt.setSelected(false);
            tunerTxt.setSelected(true);
            mineTxt.setSelected(false);
            StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ededed"), true);
        } else {
            toolsTxt.setSelected(false);
            tunerTxt.setSelected(false);
            mineTxt.setSelected(true);
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.mainColor), false);
        }
    }

    @Override
    public void onLoadSuccess() {
    }

    private void setOpenBarVisible(boolean isSee) {
        openAll.setVisibility(isSee ? View.VISIBLE : View.GONE);
    }


    @Override
    public Context getViewContext() {
        return null;
    }

    /**
     * Keeps both the timeout popup and the member popup blocked after a failed price load.
     */
    @Override
    public void onLoadFailed() {
        isShowPopTime = false;
    }

    /**
     * Stores the price for the next member popup built by initPopwindow(0), then enables popups
     * and retries a pending member popup.
     */
    @Override
    public void updatePrice(String price, String time) {
        this.price = price;
        isShowPopTime = true;
        SystemUtil.print("#############intervalTime:" + intervalTime);

        showMemberPopupIfReady();
    }

    @Override
    public void updateMember(boolean isMember) {
        // Without a stored token there is no login result to apply. Pending and timer flags are
        // cleared, and during the grace period the tuner stays unlocked with the bar hidden.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getStringData(this, Constant.NETTOKEN, ""))) {
            pendingMemberPopup = false;
            loginStartedFromTimer = false;
            if (isEntryGracePeriod) {
                Constant.isShowQq = true;
                setOpenBarVisible(false);
                if (tunerFragment != null && tunerFragment.getView() != null) {
                    tunerFragment.setMember(true);
                }
            }
            return;
        }
        // A token now exists, so the login bar left by a cancelled login popup is hidden.
        if (pop_type == 1) {
            setOpenBarVisible(false);
        }

        boolean timerLogin = loginStartedFromTimer;
        loginStartedFromTimer = false;
        // A membership update not started by the timer only ever unlocks the tuner: a member
        // always gets it, and a non-member gets it only during the grace period. Nothing is
        // relocked here.
        if (!timerLogin) {
            pendingMemberPopup = false;
            if (isMember) {
                Constant.isShowQq = true;
                setOpenBarVisible(false);
                if (tunerFragment != null && tunerFragment.getView() != null) {
                    tunerFragment.setMember(true);
                }
            } else if (isEntryGracePeriod) {
                Constant.isShowQq = true;
                if (tunerFragment != null && tunerFragment.getView() != null) {
                    tunerFragment.setMember(true);
                }
            }
            return;
        }
        // Timer-started login: membership is applied directly. A non-member queues the member
        // popup, which still waits for its other gates.
        Constant.isShowQq = isMember;
        if (tunerFragment != null && tunerFragment.getView() != null) {
            tunerFragment.setMember(isMember);
        }
        if (isMember) {
            pendingMemberPopup = false;
            setOpenBarVisible(false);
        } else {
            isShowPop = false;
            pendingMemberPopup = true;
            showMemberPopupIfReady();
        }
    }

    @Override
    public void startPayPop() {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getStringData(this, Constant.NETTOKEN, ""))) {
            isShowPop = true;
            if (popupWindow.isShowing()) return;
            loginPopupFromTimer = false;
            initPopwindow(1);
            if (getRecord()) popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0);
        } else {
            if (popupWindow.isShowing()) return;
            initPopwindow(0);
            if (getRecord()) popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 取消微信回调弹窗
     *
     * @param type 0:登录回调   1：购买回掉
     */
    @Override
    public void cancleLoginOrPay(int type) {
        if (type == 0) {
            loginStartedFromTimer = false;
            setOpenBarVisible(true);
            Constant.isShowQq = false;
            openContent.setText("您需要登录之后才能继续使用");
            open.setText("点击登录");
            tunerFragment.setMember(Constant.isMember);
        } else if (type == 1) {
            setOpenBarVisible(true);
            Constant.isShowQq = false;
            openContent.setText("您需要开通会员后继续使用");
            open.setText("开通会员");
            tunerFragment.setMember(Constant.isMember);
        }
    }

    /**
     * Asks for the record permission only on Android M and later, and only if no refusal has been
     * stored.
     */
    private void initPopPermission() {

        if (!SharedPreferencesUtils.getBooleanData(this, Constant.PERMISSION_REFUSE, false)) {//如果拒绝了权限开启，则不再弹窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new PermissionUtils(this);
                PermissionUtils.needPermission(PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(getConfigurationContext(newBase));

    }

    // 固定字体缩放比例，不随系统字体大小变化
    private static Context getConfigurationContext(Context context) {
        Configuration oldConfiguration = context.getResources()
                .getConfiguration();
        oldConfiguration.fontScale = 1.0f;

        return context.createConfigurationContext(oldConfiguration);
    }
}
