/*
 * Hosts the tuner screen and its WeChat login and payment flows. onCreate binds the views, asks
 * for the recording permission, loads a chime sound and wires a Tuner to the Display, whose
 * callbacks update the note bar, the frequency text and the chime. Login runs from loginWeiXin to
 * an EventBus MessageEvent, then through the presenter callbacks updateWXLoginInfo, updateUnion
 * and updateNetToken, which stores the server token and member status. Payment runs from getPay to
 * updatePay and PayUtils, then a MessageEvent leads to getPayState and updatePayState. A Handler
 * message, scheduled on resume and after updatePrice, shows one login or reward popup, gated by
 * the first_show_pop preference.
 */
package com.elnenix.protune;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnenix.protune.bean.MessageEvent;
import com.elnenix.protune.bean.PayBean;
import com.elnenix.protune.bean.WXBean;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.core.Audio;
import com.elnenix.protune.customview.CustomPopupWindow;
import com.elnenix.protune.customview.CustomProgress;
import com.elnenix.protune.customview.RangeSeekBar;
import com.elnenix.protune.customview.VoiceLineView;
import com.elnenix.protune.interfaces.DisplayLisenter;
import com.elnenix.protune.interfaces.TunerFbLisenter;
import com.elnenix.protune.mvp.persenter.MineFragmentPersenter;
import com.elnenix.protune.mvp.views.IMainActivityViews;
import com.elnenix.protune.mvp.views.IMineFragmentViews;
import com.elnenix.protune.pay.PayUtils;
import com.elnenix.protune.utils.DateUtils;
import com.elnenix.protune.utils.PermissionUtils;
import com.elnenix.protune.utils.RandomUtils;
import com.elnenix.protune.utils.ScreenSizeUtils;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.StatusBarUtils;
import com.elnenix.protune.utils.SystemUtil;
import com.elnenix.protune.utils.ToastUtil;
import com.elnenix.protune.utils.TuneYinUtils;

import java.math.BigDecimal;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,IMainActivityViews,IMineFragmentViews {

    /**
     * Tuner output view; its DisplayLisenter callbacks, set in initView, drive hzTxt, displayTxt
     * and the chime logic.
     */
    @BindView(R.id.activity_main_display)
    Display display;
    @BindView(R.id.activity_main_hz)
    TextView hzTxt;
    /**
     * Shows the current note name and is made visible when the first non-empty note arrives.
     */
    @BindView(R.id.activity_main_display_txt)
    RangeSeekBar displayTxt;
    @BindView(R.id.activity_main_state)
    TextView state;
    @BindView(R.id.activity_main_ds)
    TextView ds;
    @BindView(R.id.activity_main_exit)
    TextView exit;
    @BindView(R.id.activity_main_setting)
    ImageView setting;
    @BindView(R.id.activity_main_menu)
    ImageView menu;
    @BindView(R.id.activity_main_heander_img)
    ImageView headerImg;
    @BindView(R.id.activity_main_voice_line)
    VoiceLineView voiceLine;
    @BindView(R.id.activity_main_jc)
    LinearLayout jc;
    @BindView(R.id.activity_main_yinsi)
    LinearLayout yinsi;
    @BindView(R.id.activity_main_guitar)
    TextView guitar;
    @BindView(R.id.activity_main_qtyq)
    TextView qtyq;
    @BindView(R.id.activity_main_ykll)
    TextView ykll;
    @BindView(R.id.activity_main_feedback)
        LinearLayout feedback;
    @BindView(R.id.activity_main_zx)
    LinearLayout zx;
    @BindView(R.id.activity_main_drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.activity_main_bottom)
    ImageView bottom;
    //微信登录
    private IWXAPI api;

    /**
     * Created in initView, which onCreate runs before initData, because initData calls the
     * presenter at once.
     */
    private MineFragmentPersenter mPersenter;
    private Tuner tuner;
    /**
     * token, expires_in and openId mirror the QQTOKEN, EXPIRESIN and OPENID preferences; initData
     * needs all three non-empty to restore a session.
     */
    private String token;
    private String expires_in;
    private String openId;
    /**
     * Set by updatePay; a later successful non-login MessageEvent reads its trade number to query
     * the payment status.
     */
    private PayBean.Data payData;
    /**
     * Set by the SoundPool load listener; until then updateMiddlePosition ignores positions, so
     * col stays -1.
     */
    private boolean loadComplete=false;
    /**
     * Last middle position seen; -1 means none yet, so the first 7, 8 or 9 after loading plays the
     * chime.
     */
    private int col=-1;
    /**
     * 0 for the reward popup and 1 for the login prompt; the pop_cancle and pop_confirm cases in
     * onClick branch on it.
     */
    private int pop_type=0;
    /**
     * Read only when initPopwindow builds a popup, so a new price from updatePrice shows up the
     * next time a popup is built.
     */
    private String price="2";
    private String uname;
    private String uid;
    /**
     * Delay in milliseconds before the popup message fires; 120000 is two minutes.
     */
    private int intervalTime=120000;
    /**
     * Set for member codes 21 and 22; the Handler then skips the reward popup.
     */
    private boolean isMember=false;
    /**
     * Set when the Handler shows the login prompt, so that updateNetToken can follow a later login
     * with one reward popup.
     */
    private boolean isShowPop=false;

    /**
     * Order matters: initView creates the presenter and tuner that initData and onResume use, and
     * initPopwindow(0) creates popupWindow before any click or Handler message calls isShowing on
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        StatusBarUtils.with(this).init();
        initView();
        initPerssion();
        initSoundPool();
        initBottom();
        initPopwindow(0);
        initWeiXin();
        initData();
    }

    /**
     * 初始化权限
     */
    private void initPerssion(){
        //申请权限
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            //创建类对象
            new PermissionUtils(MainActivity.this);
            // This request code is the one handled in onRequestPermissionsResult.
            PermissionUtils.needPermission(PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }
    }

    /**
     * Only logs the outcome; onResume starts the tuner whether or not the permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                // An empty result array, as from an interrupted request, is treated the same as a
                // denial.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.i("用户同意权限","user granted the permission!");
                    System.out.println("##############用户同意权限");
                }else{
                    Log.i("用户不同意权限","user denied the permission!");
                }
                break;
        }
    }

    /**
     * Restores a cached WeChat session when one is saved, then always asks for the price;
     * updatePayState runs it again after a successful payment to refresh the user state.
     */
    private void initData() {

        token = SharedPreferencesUtils.getStringData(this, Constant.QQTOKEN, "");
        expires_in = SharedPreferencesUtils.getStringData(this, Constant.EXPIRESIN, "");
        openId = SharedPreferencesUtils.getStringData(this, Constant.OPENID, "");
        if (!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(expires_in)&&!TextUtils.isEmpty(openId)){
            // The presenter answers through updateWXName, updateHeaderImg and the later login
            // callbacks.
            mPersenter.getWeiXinUserInfoFromCache(this,token,openId);
        }

        //获取价格
        mPersenter.getPrice();
    }

    /**
     * Must run before loginWeiXin, which calls isWXAppInstalled and sendReq on api; onCreate keeps
     * that order.
     */
    private void initWeiXin(){

        // The same app id string is passed to createWXAPI and to registerApp.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    //充电弹窗
    private CustomPopupWindow popupWindow;
    /**
     * Builds a new popup from a freshly inflated view on every call and replaces popupWindow, so
     * the type and price shown are those at build time.
     */
    private void initPopwindow(int type) {
        pop_type=type;
        View view = LayoutInflater.from(this).inflate(
                R.layout.popwindow_cancle, null);
        String text=MainActivity.this.getResources().getString(R.string.da_shang_content);
        TextView contentText=view.findViewById(R.id.pop_content);

        TextView price_number=view.findViewById(R.id.pop_price_number);
        LinearLayout ll=view.findViewById(R.id.pop_bottom_all);
        ImageView member=view.findViewById(R.id.pop_member);
        LinearLayout ll_price=view.findViewById(R.id.pop_price);
        // The login prompt hides the price row, the bottom row and the member image and uses 1.5
        // line spacing for its two-line text.
        if (type==1){
            contentText.setLineSpacing(1f, 1.5f);
            text="您好，需要微信一键登录\n"+"请前往登录";
            ll_price.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            member.setVisibility(View.GONE);
        }else {
            // Shows the price as currently stored, "2" until updatePrice replaces it.
            price_number.setText(price);
            contentText.setLineSpacing(1f, 1.0f);
            ll_price.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            member.setVisibility(View.VISIBLE);
        }
        // Sized to the full screen; both buttons call this activity's onClick, where pop_type
        // chooses the action.
        popupWindow = new CustomPopupWindow.Builder(MainActivity.this)
                .view(view)

                .widthpx(ScreenSizeUtils.getScreenSize()[0])
                .heightpx(ScreenSizeUtils.getScreenSize()[1])
                .addViewOnclick(R.id.pop_cancle, this)
                .addViewOnclick(R.id.pop_confirm, this)
                .setContent(R.id.pop_content, text)

                .isFocusable(true).build();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }
    /**
     * Sample id returned by load and passed to play in updateMiddlePosition.
     */
    private int mId;
    private SoundPool mSoundPool;
    /**
     * Alarm usage with enforced audibility; up to five streams can play at once.
     */
    private void initSoundPool(){
        AudioAttributes audio= new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
        mSoundPool= new SoundPool.Builder()
                .setMaxStreams(5)//传入音频数量
                .setAudioAttributes(audio)//设置音频流的合适属性
                .build();
        // Loads the chime with priority 1; loading finishes later, which is why plays wait for
        // loadComplete.
        mId=mSoundPool.load(this,R.raw.tuner_bling,1);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadComplete=true;
            }
        });
    }

    /**
     * Sizes the bottom image from the screen width, with integer math from left to right: a 1080
     * px width gives 1080*7/8 = 945 px wide and 945*2/3 = 630 px high.
     */
    private void initBottom(){
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)bottom.getLayoutParams();
        params.width= ScreenSizeUtils.getScreenSize()[0]*7/8;
        params.height=ScreenSizeUtils.getScreenSize()[0]*7/8*2/3;
        params.gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        bottom.setLayoutParams(params);
    }

    /**
     * Registers with EventBus first so eventMessage can receive login and payment results, then
     * creates the presenter and the tuner.
     */
    private void initView() {
        //注册eventbus
        EventBus.getDefault().register(this);
        mPersenter=new MineFragmentPersenter(this,this);

        //停止其它应用的音频输出
        stopOther();

        setting.setOnClickListener(this);
        // The tuner reports a volume that is cast to int for the voice line, so 37.9 becomes 37.
        tuner = new Tuner(this, display, new TunerFbLisenter() {
            @Override
            public void updateFb(double voice) {
                voiceLine.setVolume((int)voice);
            }
        });

        display.setDisplayLisenter(new DisplayLisenter() {
            @Override
            public void updateNote(String currentNotes) {
                // An empty note is ignored, so the previous note stays on screen.
                if (TextUtils.isEmpty(currentNotes)){
                    return;
                }
                displayTxt.setVisibility(View.VISIBLE);
                // The note string is converted by TuneYinUtils.getYin before it is shown.
                displayTxt.setNotes(TuneYinUtils.getYin(currentNotes));
                displayTxt.postInvalidate();

            }

            @Override
            public void updateHz(float hzNum) {
                // Rounds half-up to 2 decimals, then drops the last of the two digits. For example,
                // 82.407 becomes "82.41", then "82.4", and 82.40 gives "82.4".
                BigDecimal bigDecimal=new BigDecimal(hzNum);
                BigDecimal bigDecimalOne=bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP) ;
                String twoDecimals=bigDecimalOne.toPlainString();
                final String hzStr=twoDecimals.substring(0,twoDecimals.length()-1);
                final String hzval;
                // Zero gives "0.0" here; a text of "0." would also be shown as "0.0".
                if (hzStr.equalsIgnoreCase("0.")){
                    hzval="0.0";
                }else{
                    hzval=hzStr;
                }

                hzTxt.setText(hzval+" Hz");
            }

            @Override
            public void updateMiddlePosition(int position) {
                // Positions that arrive before the sound has loaded are dropped, and col is not
                // updated.
                if (loadComplete){
                    // Chimes only on entering the 7–9 band from outside it: col 5 then position 8
                    // plays, 8 then 9 stays silent, and going out to 4 and back to 7 plays again.
                    if ((position==7||position==8||position==9)&&(col!=7&&col!=8&&col!=9)){
                         // Pauses any chime still playing before a new one starts.
                         mSoundPool.autoPause();
                        // The "tuning_yin_xiao" preference turns the chime off when false; when it
                        // is unset it counts as on.
                        boolean isShowPool=SharedPreferencesUtils.getBooleanData(MainActivity.this,"tuning_yin_xiao",true);
                        SystemUtil.print("###############isShowPool:"+isShowPool);
                        if (isShowPool){
                            // Plays at full left and right volume, priority 0, with no loop and
                            // normal rate.
                            mSoundPool.play(mId,1,1,0,0,1);
                        }
                    }
                    col=position;
                }
            }
        });
        menu.setOnClickListener(this);
        exit.setOnClickListener(this);
        ds.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        jc.setOnClickListener(this);
        guitar.setOnClickListener(this);
        ykll.setOnClickListener(this);
        qtyq.setOnClickListener(this);
        feedback.setOnClickListener(this);
        zx.setOnClickListener(this);
        // Starts with the qtyq tab selected and its background image.
        setBottomState(0);

        // Long press copies uid, which is only set once updateNetToken has run; returning true
        // consumes the press, so the drawer click does not also fire.
        menu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TextUtils.isEmpty(uid)){
                    Toast.makeText(MainActivity.this,"复制失败",Toast.LENGTH_LONG).show();
                }else{
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", uid);
                    // 将ClipData内容放到系统剪贴板里。
                    clipboardManager.setPrimaryClip(mClipData);
                    Toast.makeText(MainActivity.this,"复制成功",Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
    }

    /**
     * 停止其它应用播放声音
     */

    private void stopOther(){
        // Requests transient audio focus on the music stream with no focus listener; any exception
        // is printed and ignored.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {//获取音频管理器时，有可能会得到null
            try {
                audioManager.requestAudioFocus(
                        null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                );
            }catch (Exception ignore){
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread. State "0" is success, "-2" is cancel and anything else is an error;
     * login type 2 is a WeChat login, and other types are payments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(MessageEvent event){
        if (event!=null){
            String state=event.getState();
            SystemUtil.print("################eventMessage:"+event.getLoginType());
            if (state.equalsIgnoreCase("0")){//成功

                if (event.getLoginType()==2){
                    SystemUtil.print("################eventMessage");
                    // The returned code is exchanged by the presenter, which calls back
                    // updateWXLoginInfo.
                    mPersenter.getWeiXinInfo(this,event.getCode());
                }else{
                    showProgressDialog();
                    // Uses the order number saved by updatePay; the dialog is closed by
                    // updatePayState, onLoadFailed or onPause.
                    mPersenter.getPayState(payData.getOut_trade_no());
                }
            }else if (state.equalsIgnoreCase("-2")){//取消
                if (event.getLoginType()==2){
                    ToastUtil.getlongToast(MainActivity.this,"登录取消").show();
                }else{
                    ToastUtil.getlongToast(MainActivity.this,"支付取消").show();
                }

            }else{//错误
                if (event.getLoginType()==2){
                    ToastUtil.getlongToast(MainActivity.this,"微信授权被拒绝").show();
                }else{
                    // Among payment errors, type 1 reports bad parameters, and any other type is
                    // reported as a cancel.
                    if (event.getLoginType()==1){
                        ToastUtil.getlongToast(MainActivity.this,"支付参数有误").show();
                    }else{
                        ToastUtil.getlongToast(MainActivity.this,"支付取消").show();
                    }
                }
            }
        }
    }

    /**
     * Reads the preferences before the tuner starts so it begins with the saved mode and tuning.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getPreferences();
        // When Constant.isZx is set, clears the shown user and the saved tokens the same way the
        // logout branch of onClick does, then resets the flag so this happens once.
        if (Constant.isZx){
            headerImg.setImageResource(R.mipmap.header_default);
            menu.setImageResource(R.mipmap.header_default);
            state.setText("Hi,游客");
            SharedPreferencesUtils.saveStringData(this,Constant.QQTOKEN,"");
            SharedPreferencesUtils.saveStringData(this,Constant.EXPIRESIN,"");
            SharedPreferencesUtils.saveStringData(this,Constant.OPENID,"");
            SharedPreferencesUtils.saveStringData(this,Constant.NETTOKEN,"");
            updateLoginButton(1);
            Constant.isZx=false;
        }

        tuner.start();

        // Removing before sending leaves a single pending popup message, however many times the
        // screen resumes.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0,intervalTime);
    }

    /**
     * Stops the tuner and cancels the pending popup message; the next onResume schedules a full
     * interval again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tuner.stop();
        closeProgressDialog();
        mHandler.removeMessages(0);
    }
    /**
     * Drops the tuner and display references and undoes the EventBus registration made in
     * initView.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        tuner = null;
        display = null;
        EventBus.getDefault().unregister(this);
        System.runFinalization();
        System.exit(0);
        if (mSoundPool!=null){
            mSoundPool.release();
        }
    }

    /**
     * Does nothing while the tuner has no Audio object.
     */
    void getPreferences() {
        // Get Preferences from the Settings Activity
        // get refs to the tuner's Audio object
        Audio refA = tuner.getAudio();

        if (refA != null) {

            // display_mode true selects strobe mode; unset means false.
            boolean strobe = SharedPreferencesUtils.getBooleanData(this, "display_mode", false);
            if (strobe) {
                tuner.setStrobe(true);
            } else {
                tuner.setStrobe(false);
            }

            boolean poly = SharedPreferencesUtils.getBooleanData(this, "poly", false);
            refA.setPolyMode(poly);

            String tuning = SharedPreferencesUtils.getStringData(this, "tuning", "0");
            // The "tuning" preference holds an index, "0" by default, that must be 0–7 to select
            // both tuningArray and a row of numberPolyNotesArray.
            int tuningInt = Integer.parseInt(tuning);

            String[] tuningArray = new String[]{"E", "Drop D", "Eb", "D", "Drop C", "Db", "C", "B"};
            String newTuning = tuningArray[tuningInt];
            tuner.setTuneModeString(newTuning);
            // Copies six note entries from the chosen row, so index 1 loads the "Drop D" row into
            // numberPolyNotes.
            for (int i = 0; i < 6; i++) {
                refA.numberPolyNotes[i] = refA.numberPolyNotesArray[tuningInt][i];
            }
            // The reference pitch is always 440 Hz regardless of the preferences.
            double refConcertA = 440.0;
            tuner.setReference(refConcertA);
            // Keeps the screen on while the tuner runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_main_menu:
                drawer.openDrawer(Gravity.LEFT);
                break;
            case R.id.activity_main_setting:
                startActivity(new Intent(this,SettingActivity.class));
                break;
            case R.id.activity_main_exit://微信认证
                drawer.closeDrawer(Gravity.LEFT);
                // The button text set by updateLoginButton is the login state: "微信登录" means logged
                // out, so pressing it starts a login and any other text logs out.
                if (exit.getText().toString().equalsIgnoreCase("微信登录")){
                    loginWeiXin();
                }else{
                    headerImg.setImageResource(R.mipmap.header_default);
                    menu.setImageResource(R.mipmap.header_default);
                    state.setText("Hi,游客");
                    // Clearing NETTOKEN also makes the next Handler message show the login prompt
                    // instead of the reward popup.
                    SharedPreferencesUtils.saveStringData(this,Constant.QQTOKEN,"");
                    SharedPreferencesUtils.saveStringData(this,Constant.EXPIRESIN,"");
                    SharedPreferencesUtils.saveStringData(this,Constant.OPENID,"");
                    SharedPreferencesUtils.saveStringData(this,Constant.NETTOKEN,"");
                    updateLoginButton(1);
                }

                break;

            case R.id.activity_main_ds:
                drawer.closeDrawer(Gravity.LEFT);
                // Rebuilds the popup as the reward type so its current price is shown.
                initPopwindow(0);
                if (popupWindow.isShowing()){
                    return;
                }
                popupWindow.showAtLocation(setting,Gravity.CENTER,0,0);
                break;
            case R.id.activity_main_yinsi:
                drawer.closeDrawer(Gravity.LEFT);
                Intent intent=new Intent(this,ServiceActivity.class);
                intent.putExtra("url",Constant.yinsi);
                intent.putExtra("type",1);
                intent.putExtra("title","隐私政策");
                startActivity(intent);
                break;
            case R.id.activity_main_jc:
                drawer.closeDrawer(Gravity.LEFT);
                Intent intentTy=new Intent(this,ServiceActivity.class);
                intentTy.putExtra("url",Constant.TYJC);
                intentTy.putExtra("type",4);
                intentTy.putExtra("title","调音教程");
                startActivity(intentTy);
                break;
            case R.id.activity_main_guitar:
                setBottomState(1);
                break;
            case R.id.activity_main_qtyq:
                setBottomState(0);
                break;
            case R.id.activity_main_ykll:
                setBottomState(2);
                break;
            case R.id.activity_main_feedback:
                drawer.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(this,FeedBackActivity.class));
                break;
            case R.id.activity_main_zx:
                drawer.closeDrawer(Gravity.LEFT);
                Intent intentZX=new Intent(this,ServiceActivity.class);
                intentZX.putExtra("url",Constant.zhuXiao);
                intentZX.putExtra("type",3);
                intentZX.putExtra("title","账号注销");
                startActivity(intentZX);
                break;
            case R.id.pop_cancle:
                // In the login prompt, cancel does nothing and the prompt stays; in the reward
                // popup, cancel finishes the activity.
                if (pop_type==1){
                    return;
                }
                if (pop_type==0){
                    finish();
                    return;
                }
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }

                break;
            case R.id.pop_confirm:
                // Dismisses first; in the login prompt, confirm then starts a WeChat login.
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                if (pop_type==1){
                    loginWeiXin();
                    return;
                }
                drawer.closeDrawer(Gravity.LEFT);
                //支付
                if (TextUtils.isEmpty(SharedPreferencesUtils.getStringData(this,Constant.NETTOKEN,""))){
                    Toast.makeText(MainActivity.this, "请先微信登录", Toast.LENGTH_LONG).show();
                    drawer.openDrawer(Gravity.LEFT);
                    break;
                }
                // The order comes back through updatePay.
                mPersenter.getPay("10","6","调音器-年费会员");
                break;
        }
    }


    /**
     * 微信登录
     */

    private void loginWeiXin(){

        // Without the WeChat client nothing is sent and the login button keeps its state.
        if (!api.isWXAppInstalled()){
            Toast.makeText(MainActivity.this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show();
            return;
        }
        // A new random state string goes with each auth request and is kept in the static uuid.
        uuid=UUID. randomUUID().toString();
        SendAuth.Req req= new SendAuth.Req();
        req.scope="snsapi_userinfo";
        req.state=uuid;
        System.out.println("state: "+uuid);
        api.sendReq(req);
    }
    /**
     * Public and static, so it can be read without a reference to this activity.
     */
    public static String uuid;
    /**
     * 处理登录失败
     */
    @Override
    public void loginFailed() {
        Toast.makeText(MainActivity.this, "微信登录异常,请重新登录", Toast.LENGTH_LONG).show();
        // Resets the button text to the logged-out state so the next click tries a login again.
        updateLoginButton(1);
    }

    @Override
    public void onLoginFailed() {
        // Same handling as loginFailed.
        loginFailed();
    }

    //更新登录按钮
    private void updateLoginButton(int type){
        // Type 1 means logged out and any other value means logged in; onClick reads this text
        // back to decide what the button does.
        if (type==1){//没有登录
            exit.setText("微信登录");
        }else{//已经登录
            exit.setText("退出登录");
        }
    }

    /**
     * 获取数据请求成功
     */
    @Override
    public void onLoadSuccess() {
        // Only closes the progress dialog.
        closeProgressDialog();
    }

    /**
     * 数据请求失败
     */
    @Override
    public void onLoadFailed() {
        closeProgressDialog();
        // Every failed request gets the same network toast.
        Toast.makeText(MainActivity.this, "网络开小差,请检查网络", Toast.LENGTH_LONG).show();
    }

    /**
     * 由微信返回的code过渡获取token 、openId
     * @param bean
     */
    @Override
    public void updateWXLoginInfo(WXBean bean) {
        // The openId field and the OPENID preference store the union id, while the profile request
        // below uses the bean's open id.
        token=bean.getAccess_token();
        expires_in=bean.getExpires_in();
        openId=bean.getUnionid();
        SharedPreferencesUtils.saveStringData(this,Constant.QQTOKEN,token);
        SharedPreferencesUtils.saveStringData(this,Constant.EXPIRESIN,expires_in);
        SharedPreferencesUtils.saveStringData(this,Constant.OPENID,openId);
        // Marks the saved session as a WeChat login with type "2".
        SharedPreferencesUtils.saveStringData(this,Constant.LOGINTYPE,"2");
        mPersenter.getWeiXinUserInfo(this,bean.getAccess_token(),bean.getOpenid());
    }

    /**
     * 更新微信昵称
     * @param name
     */
    @Override
    public void updateWXName(String name) {
        // updateNetToken appends the member label and end date to this text, so the name is
        // expected to arrive first.
        state.setText(name);
    }

    /**更新头像
     * @param bitmap
     */
    @Override
    public void updateHeaderImg(Bitmap bitmap) {
        headerImg.setImageBitmap(bitmap);
        // The same bitmap is set on the drawer header and on the menu button.
        menu.setImageBitmap(bitmap);
    }

    /**
     * 获取UnionId 注册
     * @param unionId
     */
    @Override
    public void updateUnion(String unionId) {
         // Registers with a random user name together with the union id; the result arrives in
         // updateNetToken.
         uname= RandomUtils.getRandom();
        System.out.println("##########uname:"+uname);
        //注册登录
        mPersenter.getNetToken(unionId,uname);
    }

    @Override
    public void updateNetToken(String token, String members, String memberBegintime, String memberEndtime, String registertime, String userId) {
        // Stores the server token that the payment check in onClick and the Handler rely on.
        SharedPreferencesUtils.saveStringData(this,Constant.NETTOKEN,token);
        this.uid=userId;
        String memberText="";
         // Codes 21 and 22 are members, 15 is a regular user, and anything else is a registered
         // user. Members never get the reward popup from the timer.
         if (members.equalsIgnoreCase("21")){//会员用户
             memberText="会员用户";
             isMember=true;
        }else if (members.equalsIgnoreCase("22")){//会员用户
             isMember=true;
             memberText="会员用户";
        }else if (members.equalsIgnoreCase("15")){//普通用户
             memberText="普通用户";
         }else {
            memberText="注册用户";
        }


        // If the end date cannot be formatted, the error is printed and the state text is left as
        // it was.
        try {
            // For example, "Hi,游客" becomes "Hi,游客(普通用户)" followed by a new line and the formatted
            // end date.
            state.setText(state.getText()+"("+memberText+")"+"\n"+"时间:"+ DateUtils.timeslashData(memberEndtime));
            System.out.println("##############vip:"+memberText);
        }catch (Exception e){
            e.printStackTrace();
        }

       updateLoginButton(0);
        ToastUtil.getlongToast(MainActivity.this,"登录成功").show();
       // The follow-up popup needs all three conditions: the Handler showed the login prompt,
       // which set isShowPop and stored first_show_pop as false, and the user has code 15.
       boolean isFirst= SharedPreferencesUtils.getBooleanData(this,Constant.first_show_pop,true);
        if (isShowPop&&members.equalsIgnoreCase("15")&&!isFirst){
            // Cleared first, so the follow-up popup is offered once per login prompt.
            isShowPop=false;
            initPopwindow(0);
            if (popupWindow.isShowing()){
                return;
            }
            SharedPreferencesUtils.saveBooleanData(this,Constant.first_show_pop,false);
            popupWindow.showAtLocation(setting,Gravity.CENTER,0,0);
        }
    }

    @Override
    public void updatePay(PayBean.Data data) {
        //保存订单号
        this.payData=data;
        // PayUtils is initialised with this activity before pay is called; type 1 is WeChat pay.
        PayUtils.getInstance(this);
        int payType=1;
        //微信支付
        PayUtils.pay(payType,data);
    }

    @Override
    public void updatePayState(String status) {
        closeProgressDialog();
        // Compared without case; success reruns initData to refresh the session and the price.
        if (status.equalsIgnoreCase("SUCCESS")){
            ToastUtil.getlongToast(MainActivity.this,"支付成功").show();
            initData();
        }else{
            ToastUtil.getlongToast(MainActivity.this,"支付失败").show();
        }
    }

    /**
     * 0 selects qtyq, 1 selects guitar and any other value selects ykll; exactly one tab is
     * selected, and the bottom image matches it.
     */
    public void setBottomState(int pos){
        if (pos==0){
            guitar.setSelected(false);
            ykll.setSelected(false);
            qtyq.setSelected(true);
            bottom.setImageResource(R.drawable.tyyq_bg);
        }else  if (pos==1){
            guitar.setSelected(true);
            ykll.setSelected(false);
            qtyq.setSelected(false);
            bottom.setImageResource(R.mipmap.guitar);
        }else {
            guitar.setSelected(false);
            ykll.setSelected(true);
            qtyq.setSelected(false);
            bottom.setImageResource(R.mipmap.ykll);
        }
    }
    /**游客赞赏价格
     * @param price
     */
    @Override
    public void updatePrice(String price,String time) {
        // The new price is used the next time a popup is built.
        this.price=price;
        try {
            // time is in seconds, so "120" becomes 120000 ms. Unparseable input falls back to 2
            // minutes, the same as the initial value.
            intervalTime=Integer.parseInt(time)*1000;
        }catch (Exception e){
            intervalTime=2*60*1000;
            e.printStackTrace();
        }
        SystemUtil.print("#############intervalTime:"+intervalTime);
        //刷新弹窗时间
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0,intervalTime);
    }

    /**
     * Handles message 0 once per interval. It does nothing after first_show_pop has been stored as
     * false; otherwise it shows the login prompt when there is no server token, or the reward
     * popup for a logged-in non-member.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                // An unset first_show_pop counts as true, so a fresh install gets one timed popup.
                boolean isFirst= SharedPreferencesUtils.getBooleanData(MainActivity.this,Constant.first_show_pop,true);
                if (!isFirst){
                    return;
                }
                String token=SharedPreferencesUtils.getStringData(MainActivity.this,Constant.NETTOKEN,"");

                SystemUtil.print("############token111:"+(TextUtils.isEmpty(token)?"empty":"present"));
                if (TextUtils.isEmpty(token)){
                    // Set before the isShowing check, so a login that follows can still lead to
                    // the reward popup.
                    isShowPop=true;
                    //显示登录框
                    if (popupWindow.isShowing()){
                        return;
                    }
                    initPopwindow(1);
                    // Both branches store first_show_pop as false before showing, so later
                    // messages return early.
                    SharedPreferencesUtils.saveBooleanData(MainActivity.this,Constant.first_show_pop,false);
                    popupWindow.showAtLocation(setting,Gravity.CENTER,0,0);
                }else{
                    //显示赞赏框
                    if (popupWindow.isShowing()||isMember){
                        return;
                    }
                    initPopwindow(0);
                    SharedPreferencesUtils.saveBooleanData(MainActivity.this,Constant.first_show_pop,false);
                    popupWindow.showAtLocation(setting,Gravity.CENTER,0,0);
                }
            }
        }
    };

    /**
     * At most one progress dialog is tracked at a time.
     */
    private CustomProgress mDialog;
    public void showProgressDialog() {
        // Closes any open dialog first so a second call does not leave the earlier dialog on
        // screen.
        closeProgressDialog();
        mDialog=CustomProgress.show(this,getResources().getString(R.string.progress_content), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A user cancel clears the reference, so closeProgressDialog does not dismiss it
                // again.
                mDialog=null;
            }
        });
    }

    public void closeProgressDialog() {
        // Does nothing when no dialog is open, so onPause and the presenter callbacks can all call
        // it.
        if(mDialog!=null){
            mDialog.dismiss();
            mDialog=null;
        }
    }
    @Override
    public Context getViewContext() {
        return null;
    }

}
