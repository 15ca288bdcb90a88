/*
 * Hosts the tuner screen. A background task reads the microphone and estimates pitch for each
 * buffer with TarsosDSP's FFT_YIN. It keeps the last five readings, averages them and hands the
 * result to the UI thread, which moves the tuner display, the note ruler and the dial and, in auto
 * mode, highlights the matching guitar string. Tapping a string label instead plays a preloaded
 * reference sample from a SoundPool and turns auto mode off. The string groups shown and the size
 * of the bottom instrument image follow the instrument type stored in SharedPreferences, reapplied
 * on resume and when the fragment becomes visible. Capture starts in onResume only when record
 * permission is held and is cancelled in onPause and onDetach; a cancelled AsyncTask cannot run
 * again, so each start builds a new one.
 */
package com.elnenix.protune.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchProcessor;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnenix.protune.R;
import com.elnenix.protune.SettingActivity;
import com.elnenix.protune.adapter.TunAdapter;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.customview.AngleBean;
import com.elnenix.protune.customview.AutoFrameLayout;
import com.elnenix.protune.customview.CustomPopupWindow;
import com.elnenix.protune.customview.DashBoardManager;
import com.elnenix.protune.customview.DashboardView;
import com.elnenix.protune.customview.RangeSeekBar;
import com.elnenix.protune.interfaces.TunerCallBack;
import com.elnenix.protune.interfaces.TunerLisenter;
import com.elnenix.protune.manager.BaseApplication;
import com.elnenix.protune.tuningmodel.PitchComparator;
import com.elnenix.protune.tuningmodel.PitchDifference;
import com.elnenix.protune.tuningmodel.Sampler;
import com.elnenix.protune.tuningmodel.TunerView;
import com.elnenix.protune.tuningmodel.Tuning;
import com.elnenix.protune.tuningmodel.TuningMapper;
import com.elnenix.protune.utils.AudioHelper;
import com.elnenix.protune.utils.CheckAudioPermission;
import com.elnenix.protune.utils.ScreenSizeUtils;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.SystemUtil;
import com.elnenix.protune.utils.TextSizeUtil;
import com.elnenix.protune.utils.TuneYinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click listener for every string label and for the permission and key-change buttons, as
 * listener for the auto switch, and as the TunerLisenter that receives marker positions from the
 * tuner display.
 */
public class TunerFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,TunerLisenter {
    /**
     * Samples per analysis buffer. At 44100 Hz one buffer spans 4096 / 44100, about 92.9 ms, which
     * is also the gap between pitch results because OVERLAP is 0 and consecutive buffers share no
     * samples.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final int SAMPLE_RATE = 44100;
    private static final int OVERLAP = 0;
    public static final String CURRENT_TUNING = "current_tuning";
    private static final String TAG_LISTENER_FRAGMENT = "listener_fragment";
    public static final String REFERENCE_PITCH = "reference_pitch";
    private static final String USE_DARK_MODE = "use_dark_mode";
    public static final String USE_SCIENTIFIC_NOTATION = "use_scientific_notation";
    /**
     * Static, so every instance shares it; getCurrentTuning maps it through TuningMapper, and the
     * initial 0 yields the tuning at position 0.
     */
    private static int tuningPosition = 0;
    private static int referencePitch = 0;
    private static int  referencePosition = 0 ;

    private static boolean isDarkModeEnabled = false;
    private static boolean isAutoModeEnabled = true;
    public static final String PREFS_FILE = "prefs_file";
    public static final int RECORD_AUDIO_PERMISSION = 0;

    @BindView(R.id.activity_main_display)
    TunerView display;
    @BindView(R.id.activity_main_left_d)
    TextView leftd;
    @BindView(R.id.activity_main_left_a)
    TextView lefta;
    @BindView(R.id.activity_main_left_e)
    TextView lefte;
    @BindView(R.id.activity_main_right_g)
    TextView rightg;
    @BindView(R.id.activity_main_right_b)
    TextView rightb;
    @BindView(R.id.activity_main_right_e)
    TextView righte;
    @BindView(R.id.activity_main_display_txt)
    RangeSeekBar displayTxt;
    @BindView(R.id.activity_main_zz_up)
    ImageView zzUp;
    @BindView(R.id.activity_main_zz_down)
    ImageView zzDown;
    @BindView(R.id.activity_main_dashboard)
    DashboardView dashboardView;


    @BindView(R.id.activity_main_bottom)
    ImageView bottom;
    @BindView(R.id.activity_main_auto)
    Switch auto;
    @BindView(R.id.activity_main_auto_txt)
    TextView autoTxt;
    @BindView(R.id.activity_main_left_all)
    LinearLayout left_all;
    @BindView(R.id.activity_main_right_all)
    LinearLayout right_all;
    @BindView(R.id.activity_main_erhu_exchanged)
    LinearLayout exchanged;

    @BindView(R.id.activity_main_auto_frame)
    AutoFrameLayout autoFrame;

    @BindView(R.id.activity_main_right_erhu_a)
    TextView erhu_a;
    @BindView(R.id.activity_main_right_erhu_d)
    TextView erhu_d;
    @BindView(R.id.activity_main_right_erhu_all)
    LinearLayout right_erhu_all;


    @BindView(R.id.activity_main_ykll_left_all)
    LinearLayout ykll_left_all;
    @BindView(R.id.activity_main_ykll_right_all)
    LinearLayout ykll_right_all;
    @BindView(R.id.activity_main_ykll_left_c)
    TextView ykll_leftc;
    @BindView(R.id.activity_main_ykll_left_g)
    TextView ykll_leftg;
    @BindView(R.id.activity_main_ykll_right_e)
    TextView ykll_righte;
    @BindView(R.id.activity_main_ykll_right_a)
    TextView ykll_righta;

    @BindView(R.id.activity_main_bass_left_all)
    LinearLayout bass_left_all;
    @BindView(R.id.activity_main_bass_left_g)
    TextView bass_leftg;
    @BindView(R.id.activity_main_bass_left_d)
    TextView bass_leftd;
    @BindView(R.id.activity_main_bass_left_a)
    TextView bass_lefta;
    @BindView(R.id.activity_main_bass_left_e)
    TextView bass_lefte;

    @BindView(R.id.activity_main_zhe)
    View zheZhao;

    @BindView(R.id.activity_main_erhu_ds)
    TextView dsTxt;

    @BindView(R.id.fragment_truner_setting)
    ImageView setting;

    @BindView(R.id.fragment_tuner_bottom_all)
    FrameLayout bottom_all;
    @BindView(R.id.fragment_tuner_permission_start)
    TextView start;
    @BindView(R.id.fragment_tuner_permission_all)
    LinearLayout permission_all;


    /**
     * xPos, yPos and type keep the last marker placed by updatePosition, so that mHandler can add
     * it again at the same spot.
     */
    private int xPos;

    private View view;
    private int yPos;
    private int type;
    /**
     * Rebuilt by initDsPopwindow on every tap of the key-change button.
     */
    private CustomPopupWindow dsPopwindow;
    /**
     * Set by the host. The permission button calls initPermission on it without a null check, so
     * setCallBack must run before that button can be pressed.
     */
    private TunerCallBack callBack;


    public void setCallBack(TunerCallBack callBack){
        this.callBack=callBack;
    }
    public static Tuning getCurrentTuning() {
        return TuningMapper.getTuningFromPosition(tuningPosition);
    }

    public static boolean isDarkModeEnabled() {
        return isDarkModeEnabled;
    }
    /**
     * Reads the string stored under Constant.rate_type on every call, with "440" as the default,
     * caches it in the static field and returns it. A stored value that is not an integer makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    public  static int getReferencePitch() {
        //默认值440
        referencePitch=Integer.parseInt(SharedPreferencesUtils.getStringData(BaseApplication.getContext(), Constant.rate_type,"440"));
        return referencePitch ;
    }
    public static boolean isAutoModeEnabled() {
        return isAutoModeEnabled;
    }

    /**
     * Returns the stored position less one, so while referencePosition keeps its initial 0 the
     * result is -1.
     */
    public  static int getReferencePosition() {
        return  referencePosition-1 ;
    }
    private PitchListener pitchListener;
    /**
     * Static, so it is shared by all PitchListener instances. The first processed buffer of a run
     * sets it, and stopAudioDispatcher clears it; that is why each new run sends exactly one empty
     * publishProgress.
     */
    static boolean IS_RECORDING = false;
    private Unbinder unbinder;
    /**
     * With buffers of about 92.9 ms, five entries cover about 464 ms, so the first averaged result
     * of a run can appear no earlier than the fifth buffer.
     */
    private static final int SMOOTHING_WINDOW_SIZE = 5; // 平滑窗口大小
    /**
     * Example: a window of [p1, null, p2, null, p3] has three valid entries and is averaged;
     * [null, p1, null, null, p2] has only two and publishes nothing.
     */
    private static final int MIN_VALID_ITEMS_COUNT = 3; // 最小有效项数
    private static final long AUDIO_RECORD_RETRY_DELAY_MS = 500L; // AudioRecord 错误恢复重试间隔
    /**
     * Counts retries after the first attempt, so the capture loop runs at most four times per
     * task.
     */
    private static final int AUDIO_RECORD_MAX_RETRIES = 3;       // AudioRecord 错误恢复最大重试次数
    /**
     * Per-buffer results in arrival order, oldest first, with null where no pitch was found. Only
     * the background capture thread touches it, and it is cleared before each retry so readings
     * from a failed run are not mixed with new ones.
     */
    private List<PitchDifference> pitchDifferences = new ArrayList<>();
    /**
     * Released in onDestroyView and built again in onCreateView through initSoundPool, so it can
     * be used only while the view exists.
     */
    private SoundPool mSoundPool ;
    /**
     * Sample IDs returned by SoundPool.load for the guitar references; onClick passes them to
     * play.
     */
    private int a2;
    private int b3;
    private int d3;
    private int e2;
    private int g3;
    private int e4;
    /**
     * Sample IDs for the erhu, ukulele and bass references, filled by initSoundPool.
     */
    private int erhu_a4,erhu_d4,erhu_a3,erhu_c4,erhu_e4,erhu_f3,erhu_g3,erhu_g4,ykll_a,ykll_c,ykll_e,ykll_g,bassg,bassa,bassd,basse;
    /**
     * Turns true on the first completed load of any sample, whatever its status.
     */
    private boolean isZb=false;//音频是否加载完成


    // == 生命周期 ==
    // ================================================================================
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
         view = layoutInflater.inflate(R.layout.fragment_tuner, container, false);
         // Binding has to come before initView and the other init calls, because they all
         // dereference the @BindView fields.
         unbinder = ButterKnife.bind(this, view);
        initView();
        initSoundPool();
        initTop(1);
        initDashBoard(180);
        initDashBoardParams();//修正表盘位置
        // The task is created and cancelled at once, so onResume's isCancelled check sees a
        // finished task and executes a fresh one; an AsyncTask instance may be executed only once.
        pitchListener = new PitchListener();
        pitchListener.cancel(true);
        return view;
    }

    private  void initDashBoardParams(){
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) dashboardView.getLayoutParams();
        // Shifts the dial left against the screen centre for a radius of W/13*7. Example for W =
        // 1080: 1080/13 is 83 in integer division, times 7 is 581, and 581 - 540 - 10 = 31, so the
        // left margin becomes -31.
        layoutParams.leftMargin=(-(ScreenSizeUtils.getScreenSize()[0]/13*7-ScreenSizeUtils.getScreenSize()[0]/2-10));//最为核心
        dashboardView.setLayoutParams(layoutParams);

    }
    /**
     * Both branches hide zzDown and keep the mask invisible; they differ only in whether zzUp is
     * shown. The stored flag is read later by updatePitchDifference and by mHandler.
     */
    public  void setMember(boolean isMember){
        this.isMember=isMember;
        if(isMember){
            zzUp.setVisibility(View.VISIBLE);
            zzDown.setVisibility(View.GONE);
            zheZhao.setVisibility(View.INVISIBLE);

        }else{
            zzUp.setVisibility(View.INVISIBLE);
            zzDown.setVisibility(View.GONE);
            zheZhao.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Sets up the half-circle dial from screen width W: radius W/13*7 pixels (581 when W is 1080),
     * the number ring 80 px inside it (501), and a 0–60 scale drawn as a single highlight range.
     * onCreateView passes 180 as the start angle.
     */
    private void initDashBoard( int startAgree){
        SystemUtil.print("@@@@@@@@@@startAgree:"+startAgree);
        dashboardView.setRadius(ScreenSizeUtils.getScreenSize()[0]/13*7);//半径
        dashboardView.setStartAngle(startAgree);
        dashboardView.setSweepAngle(180);//只绘制180
        dashboardView.setTextColor(Color.parseColor("#030707"));//设置字体颜色
        dashboardView.setMeasureTextSize(26);//设置字体大小
        dashboardView.setStripeWidth(2);
        dashboardView.setHeaderRadius(40);//设置头部标示半径
        dashboardView.setHeaderTextSize(15);
        dashboardView.setPointerRadius(0);//设置指针半径
        dashboardView.setStripeMode(DashboardView.StripeMode.INNER);//设置绘制位置
        dashboardView.setArcColor((Color.parseColor("#030707"))); //绘制圆弧的颜色
        dashboardView.setNumMeaRadius(ScreenSizeUtils.getScreenSize()[0]/13*7-80);
        dashboardView.setRealValue(0);//实际值设置
        //表盘的最大值和最小值
        dashboardView.setMaxValue(60);
        dashboardView.setMinValue(0);
        List<AngleBean> listAngle=new ArrayList<>();
        listAngle.add(new AngleBean(0,60,"#030707"));//设置颜色
        dashboardView.setStripeHighlightColorAndRange(DashBoardManager.calibration2Angle(listAngle,dashboardView));
    }


    /**
     * Builds a pool of up to five simultaneous streams with music attributes, then starts loading
     * every reference sample. Loading is asynchronous, so a play issued before its sample has
     * finished loading may give no sound.
     */
    private void initSoundPool(){
        /**
         * 第一步：构建SoundPool.Builder对象： a，建立AudioAttributes.Builder对象，经过它的各个方法，
         * 能够设置各类属性d，经过对AudioAttributes.Builder对象的build（）e，建立AudioAttributes对象f，
         * 将建立的AudioAttributes对象经过对SoundPool.Builder对象的setAudioAttributes（），
         * 保存到SoundPool.Builder对象中b，并设置播放最大资源次数SoundPool.Builder.setMaxStreams()
         * c，经过对SoundPool.Builder对象调用build（）方法建立SoundPool对象
         */

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        mSoundPool = new SoundPool.Builder()
                //设置池子的尺寸
                .setMaxStreams(5)
                //设置音频属性，从API21中加入，可以取到播放属性
                .setAudioAttributes(audioAttributes)
                .build();

        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isZb=true;
            }
        });
        // Each load returns a sample ID at once while decoding goes on in the background.
        e2 = mSoundPool.load(getActivity(), R.raw.e2, 1);
        a2 = mSoundPool.load(getActivity(), R.raw.a2, 1);
        d3 = mSoundPool.load(getActivity(), R.raw.d3, 1);
        g3 = mSoundPool.load(getActivity(), R.raw.g3, 1);
        b3 = mSoundPool.load(getActivity(), R.raw.b3, 1);
        e4 = mSoundPool.load(getActivity(), R.raw.e4, 1);


        erhu_a4 = mSoundPool.load(getActivity(), R.raw.erhu_a4, 1);
        erhu_d4 = mSoundPool.load(getActivity(), R.raw.erhu_d4, 1);
        erhu_a3 = mSoundPool.load(getActivity(), R.raw.erhu_a3, 1);
        erhu_c4 = mSoundPool.load(getActivity(), R.raw.erhu_c4, 1);
        erhu_e4 = mSoundPool.load(getActivity(), R.raw.erhu_e4, 1);
        erhu_f3 = mSoundPool.load(getActivity(), R.raw.erhu_f3, 1);
        erhu_g3 = mSoundPool.load(getActivity(), R.raw.erhu_g3, 1);
        erhu_g4 = mSoundPool.load(getActivity(), R.raw.erhu_g4, 1);

        ykll_a = mSoundPool.load(getActivity(), R.raw.ua5, 1);
        ykll_c = mSoundPool.load(getActivity(), R.raw.uc5, 1);
        ykll_g = mSoundPool.load(getActivity(), R.raw.ug5, 1);
        ykll_e = mSoundPool.load(getActivity(), R.raw.ue5, 1);

        bassg = mSoundPool.load(getActivity(), R.raw.bass_g, 1);
        bassd = mSoundPool.load(getActivity(), R.raw.bass_d, 1);
        bassa = mSoundPool.load(getActivity(), R.raw.bass_a, 1);
        basse = mSoundPool.load(getActivity(), R.raw.bass_e, 1);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops capture when the fragment leaves its activity. If onPause has already cancelled
        // the task, cancelling again only returns false.
        pitchListener.cancel(true);
    }

    /**
     * Runs once per view creation, right after binding. It takes audio focus, sizes the ruler, the
     * mask and the marker area from the screen size, restores auto mode and the erhu key, sizes
     * the note labels and registers the listeners.
     */
    private  void initView(){
        stopOther();
        setMember(true);
        //设置弦区域
        setTunerParams(display);
        zheZhao.setVisibility(View.INVISIBLE);
        //标尺
        Bitmap closeBit= BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.zz,null);
        FrameLayout.LayoutParams param= (FrameLayout.LayoutParams) zheZhao.getLayoutParams();//获取到父亲的LayoutParams;
        param.height=closeBit.getHeight();//大小根据图片高度设置
        zheZhao.setLayoutParams(param);


        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) display.getLayoutParams();//获取到父亲的LayoutParams;
        // The display and autoFrame both take half the screen width and one eighth of its height
        // (setTunerParams sets the display's height); a 1080 x 2340 screen gives 540 wide by 292
        // high.
        params.width=ScreenSizeUtils.getScreenSize()[0] /2;
        display.setLayoutParams(params);


        //滑动窗口大小设置
        FrameLayout.LayoutParams autoParams= (FrameLayout.LayoutParams) autoFrame.getLayoutParams();//获取到父亲的LayoutParams;
        autoParams.height=ScreenSizeUtils.getScreenSize()[1] /8;


        autoParams.width=ScreenSizeUtils.getScreenSize()[0] /2;
        autoFrame.setLayoutParams(autoParams);
        // Both values are H/10, which is 234 px on a 2340 px tall screen.
        autoFrame.setAvgHeight((ScreenSizeUtils.getScreenSize()[1] /10),(ScreenSizeUtils.getScreenSize()[1] /10));

        //设置自动
        SharedPreferencesUtils.saveBooleanData(getActivity(), Constant.AUTO,true);//默认为true
        // Because true is written just before this read, autoData is always true here, and the
        // switch starts checked each time the view is built, whatever onCheckedChanged saved
        // before.
        boolean autoData=SharedPreferencesUtils.getBooleanData(getActivity(), Constant.AUTO,true);
        // setChecked runs before setOnCheckedChangeListener is called below, so it does not reach
        // onCheckedChanged; isAuto and the label are therefore set by hand.
        auto.setChecked(autoData);
        isAuto=autoData;
        if(autoData){
            autoTxt.setText("自动");
        }else{
            autoTxt.setText("手动");
        }
        //设置对应大小
        TextSizeUtil.setDiffSize(getActivity(),leftd,"D3");
        TextSizeUtil.setDiffSize(getActivity(),lefta,"A2");
        TextSizeUtil.setDiffSize(getActivity(),lefte,"E2");


        TextSizeUtil.setDiffSize(getActivity(),rightg,"G3");
        TextSizeUtil.setDiffSize(getActivity(),rightb,"B3");
        TextSizeUtil.setDiffSize(getActivity(),righte,"E4");


        TextSizeUtil.setDiffSize(getActivity(),ykll_leftc,"C4");
        TextSizeUtil.setDiffSize(getActivity(),ykll_leftg,"G4");
        TextSizeUtil.setDiffSize(getActivity(),ykll_righte,"E4");
        TextSizeUtil.setDiffSize(getActivity(),ykll_righta,"A4");

        TextSizeUtil.setDiffSize(getActivity(),bass_leftg,"G2");
        TextSizeUtil.setDiffSize(getActivity(),bass_leftd,"D2");
        TextSizeUtil.setDiffSize(getActivity(),bass_lefta,"A1");
        TextSizeUtil.setDiffSize(getActivity(),bass_lefte,"E1");

        // Hidden, yet still registered below to open SettingActivity through onClick.
        setting.setVisibility(View.INVISIBLE);
        //设置点击事件
        setting.setOnClickListener(this);

        leftd.setOnClickListener(this);
        lefta.setOnClickListener(this);
        lefte.setOnClickListener(this);
        rightg.setOnClickListener(this);
        rightb.setOnClickListener(this);
        righte.setOnClickListener(this);

        auto.setOnCheckedChangeListener(this);
        start.setOnClickListener(this);
        exchanged.setOnClickListener(this);
        erhu_a.setOnClickListener(this);
        erhu_d.setOnClickListener(this);

        ykll_leftc.setOnClickListener(this);
        ykll_leftg.setOnClickListener(this);
        ykll_righte.setOnClickListener(this);
        ykll_righta.setOnClickListener(this);


        bass_leftg.setOnClickListener(this);
        bass_leftd.setOnClickListener(this);
        bass_lefta.setOnClickListener(this);
        bass_lefte.setOnClickListener(this);

        //设置调式
        String ds=SharedPreferencesUtils.getStringData(getActivity(),"ds","C");//设置调式默认为C
        dsTxt.setText("当前调式:"+ds);
        // getDs returns a pair for the key: index 0 goes to the erhu D label and index 1 to the A
        // label. onClick later passes these label texts to playErhu, so they sound only if they
        // match one of its note names.
        String[] dsBean=TuneYinUtils.getDs(ds);
        erhu_d.setText(dsBean[0]);
        erhu_a.setText(dsBean[1]);

        erhu_a.setSelected(false);
        erhu_d.setSelected(false);

    }



    private void stopOther(){
        // Requests transient audio focus with no listener, so other apps' playback yields while
        // the tuner is shown, until onDestroyView gives it back. Failures are only logged.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager!=null){
            try {
                audioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

      @Override
    public void onResume() {
        super.onResume();
          // Without RECORD_AUDIO permission this cancels capture and shows the permission prompt.
          // With permission it hides the prompt and starts a new PitchListener only if the current
          // one is cancelled, so resuming while capture runs does not start a second task. The
          // instrument layout is refreshed in both cases.
          if(!CheckAudioPermission.checkPermission(getActivity(),Manifest.permission.RECORD_AUDIO)) {
              pitchListener.cancel(true);
              initTop(2);
          }else{//有权限
              initTop(1);
              if (pitchListener.isCancelled()) {
                  pitchListener = new PitchListener();//启动一个新的asynctask;
                  pitchListener.execute();
              }
          }
          //根据选择的pop_window显示对应的东西
          initYq();
    }

    /**
     * Unlike onResume, this always replaces the task: the running one is cancelled before a new
     * one is executed. Nothing happens before onCreateView has created the first task.
     */
    public void  start(){
        if (pitchListener != null) {
            pitchListener.cancel(true);
            pitchListener = new PitchListener();//启动一个新的asynctask;
            pitchListener.execute();
        }
    }
    public void stop(){
        if (pitchListener != null) {
            pitchListener.cancel(true);
        }
    }
    /**
     * Type 1 means permission is granted: 45 dp top margin and the prompt removed. Any other value
     * uses a 10 dp margin and shows the prompt with its start button.
     */
    public void initTop(int type){
        if(type==1){//有权限
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) bottom_all.getLayoutParams();//获取到父亲的LayoutParams;
            layoutParams.topMargin=ScreenSizeUtils.dip2px(getActivity(),45);
            bottom_all.setLayoutParams(layoutParams);
            permission_all.setVisibility(View.GONE);
        }else{
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) bottom_all.getLayoutParams();//获取到父亲的LayoutParams;
            layoutParams.topMargin=ScreenSizeUtils.dip2px(getActivity(),10);
            bottom_all.setLayoutParams(layoutParams);
            permission_all.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Reads the instrument type, which defaults to the general-instrument value. It first hides
     * every string group and resets the bottom image to its upright size, then shows only the
     * group that matches. An unknown value leaves all groups hidden and keeps the bottom image's
     * previous picture and visibility.
     */
    private void initYq(){
        if(getActivity()==null){
            return;
        }
        String data= SharedPreferencesUtils.getStringData(getActivity(), Constant.yq_type,"通用乐器");
        left_all.setVisibility(View.GONE);
        right_all.setVisibility(View.GONE);
        right_erhu_all.setVisibility(View.GONE);
        exchanged.setVisibility(View.GONE);
        ykll_left_all.setVisibility(View.GONE);
        ykll_right_all.setVisibility(View.GONE);
        bass_left_all.setVisibility(View.GONE);
        // The guitar and erhu branches replace this size; the others set the same size 0 again.
        initBottom(0);//默认乐器的
        if(data.equalsIgnoreCase("默认")){
            bottom.setVisibility(View.INVISIBLE);
        }else  if(data.equalsIgnoreCase("特殊调弦")){
            SystemUtil.print("############特殊调弦");
            bottom.setVisibility(View.VISIBLE);
            bottom.setImageResource(R.mipmap.tstx);
        }else if(data.equalsIgnoreCase("吉他")){
            bottom.setVisibility(View.VISIBLE);
            initBottom(2);
            bottom.setImageResource(R.mipmap.liuxuan2);
            // Guitar clears any earlier string highlight, and with it Constant.jtType and AUTOTXT,
            // before its labels are shown.
            updateState(0);
            left_all.setVisibility(View.VISIBLE);
            right_all.setVisibility(View.VISIBLE);
        }else if(data.equalsIgnoreCase("尤克里里")){
            bottom.setVisibility(View.VISIBLE);
            initBottom(0);
            ykll_left_all.setVisibility(View.VISIBLE);
            ykll_right_all.setVisibility(View.VISIBLE);
            bottom.setImageResource(R.mipmap.ykll);
        }else if(data.equalsIgnoreCase("贝斯")){
            bottom.setVisibility(View.VISIBLE);
            initBottom(0);
            bass_left_all.setVisibility(View.VISIBLE);
            bottom.setImageResource(R.mipmap.bs);
        }else if(data.equalsIgnoreCase("通用乐器")){
            bottom.setVisibility(View.VISIBLE);
            bottom.setImageResource(R.mipmap.qtyq);
        }else if(data.equalsIgnoreCase("其他乐器")){
            bottom.setVisibility(View.VISIBLE);
            bottom.setImageResource(R.mipmap.qtyq);
        }else if(data.equalsIgnoreCase("二胡")){
            right_erhu_all.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            bottom.setImageResource(R.mipmap.main_erhu);
            initBottom(1);
            exchanged.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sizes the bottom image in dp: 0 gives 362 x 280, 1 gives 289 x 224, and any other type gives
     * 326 x 252 plus a 12 dp shift downwards. The first two reset the shift to 0, so switching
     * away from guitar does not keep it.
     */
    private void initBottom(int type){//0默认竖直，1，二胡，2吉他
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) bottom.getLayoutParams();//获取到父亲的LayoutParams;
        if(type==0){
            layoutParams.width=ScreenSizeUtils.dip2px(getActivity(),362);
            layoutParams.height=ScreenSizeUtils.dip2px(getActivity(),280 );
        }else if(type==1){
            layoutParams.width=ScreenSizeUtils.dip2px(getActivity(),289);
            layoutParams.height=ScreenSizeUtils.dip2px(getActivity(),224 );
        }else{
            layoutParams.width=ScreenSizeUtils.dip2px(getActivity(),326);
            layoutParams.height=ScreenSizeUtils.dip2px(getActivity(),252  );
        }
        bottom.setLayoutParams(layoutParams);
        bottom.setTranslationY(type==2?ScreenSizeUtils.dip2px(getActivity(),12):0);
    }
    @Override//当fragment可见时执行；
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // This can run while the bound views are null, before onCreateView or after unbind;
            // the catch keeps the resulting exception from propagating to the caller.
            try {
                initYq();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Capture stops whenever the screen leaves the foreground, which frees the microphone;
        // onResume starts a new task.
        pitchListener.cancel(true);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound view fields, so no code may touch the views after this point.
        unbinder.unbind();
        if(mSoundPool!=null){
            // onCreateView builds the pool and its samples again, so releasing it here loses
            // nothing a new view needs.
            mSoundPool.release();
        }
        // stopOther's transient focus is given back with the view that asked for it.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager!=null){
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Mirrors the auto switch; initAuto changes the highlight only while this is true.
     */
    private boolean isAuto=false;//是否自动
    /**
     * Passed to TuneYinUtils.getYin and to the dial. updatePitchDifference turns it off when
     * Constant.isShowQq is false.
     */
    private boolean isMember=true;//是否是会员
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_truner_setting://设置
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            // Each guitar case highlights its string, sets the volume through AudioHelper, and
            // pauses any playing sample so that tones do not overlap. It then plays its sample
            // once at full volume (loop 0, rate 1) and leaves auto mode. setChecked(false) also
            // fires onCheckedChanged when the switch was on, which saves false and shows the
            // manual label.
            case R.id.activity_main_left_d://d左
                updateState(1);
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(d3, 1, 1, 0, 0, 1);
                auto.setChecked(false);
                isAuto=false;
                Constant.AUTOTXT="";
                break;
            case R.id.activity_main_left_a:
                updateState(2);
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(a2, 1, 1, 0, 0, 1);
                auto.setChecked(false);
                isAuto=false;
                Constant.AUTOTXT="";
                break;
            case R.id.activity_main_left_e:
                updateState(3);
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(e2, 1, 1, 0, 0, 1);
                auto.setChecked(false);
                isAuto=false;
                Constant.AUTOTXT="";
                break;
            case R.id.activity_main_right_g:
                updateState(4);
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(g3, 1, 1, 0, 0, 1);
                auto.setChecked(false);
                isAuto=false;
                Constant.AUTOTXT="";
                break;
            case R.id.activity_main_right_b:
                updateState(5);
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(b3, 1, 1, 0, 0, 1);
                auto.setChecked(false);
                isAuto=false;
                Constant.AUTOTXT="";
                break;
            case R.id.activity_main_right_e:
                updateState(6);
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(e4, 1, 1, 0, 0, 1);
                auto.setChecked(false);
                isAuto=false;
                Constant.AUTOTXT="";
                break;
            // A new popup is built on each tap, then centred over the key button.
            case R.id.activity_main_erhu_exchanged://换调
                initDsPopwindow();
                dsPopwindow.showAtLocation(exchanged, Gravity.CENTER, 0, 0);
                break;
            case R.id.fragment_tuner_permission_start://权限
                callBack.initPermission();
                break;
            case R.id.activity_main_right_erhu_a:
                AudioHelper.setRingVolume(getActivity());
                playErhu(erhu_a.getText().toString());
                break;
            case R.id.activity_main_right_erhu_d:
                AudioHelper.setRingVolume(getActivity());
                playErhu(erhu_d.getText().toString());
                break;
            // Ukulele and bass taps only play their sample; they leave the string highlight and
            // auto mode as they are.
            case R.id.activity_main_ykll_left_c://左c
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(ykll_c, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_ykll_left_g:
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(ykll_g, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_ykll_right_e:
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(ykll_e, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_ykll_right_a:
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(ykll_a, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_bass_left_g:
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(bassg, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_bass_left_d:
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(bassd, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_bass_left_a:
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(bassa, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_bass_left_e:
                mSoundPool.autoPause();
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.play(basse, 1, 1, 0, 0, 1);
                break;
        }

    }

    /**
     * Compares the label text with eight note names, ignoring case. Any other text still pauses
     * current playback but plays nothing.
     */
    private void playErhu(String text) {
        mSoundPool.autoPause();
        SystemUtil.print("##############playErhu:"+text);
        if(text.equalsIgnoreCase("a4")){
            mSoundPool.play(erhu_a4, 1, 1, 0, 0, 1);
        }else if(text.equalsIgnoreCase("d4")){
            mSoundPool.play(erhu_d4, 1, 1, 0, 0, 1);
        }else if(text.equalsIgnoreCase("a3")){
            mSoundPool.play(erhu_a3, 1, 1, 0, 0, 1);
        }else if(text.equalsIgnoreCase("c4")){
            mSoundPool.play(erhu_c4, 1, 1, 0, 0, 1);
        }else if(text.equalsIgnoreCase("e4")){
            mSoundPool.play(erhu_e4, 1, 1, 0, 0, 1);
        }else if(text.equalsIgnoreCase("f3")){
            mSoundPool.play(erhu_f3, 1, 1, 0, 0, 1);
        }else if(text.equalsIgnoreCase("g3")){
            mSoundPool.play(erhu_g3, 1, 1, 0, 0, 1);
        }else if(text.equalsIgnoreCase("g4")){
            mSoundPool.play(erhu_g4, 1, 1, 0, 0, 1);
        }
    }


    /**
     * Keys offered in the change-key list. The chosen entry is saved under "ds", the same key that
     * initView reads.
     */
    private String[] dsBean={"C","D"};
    private HashMap<Float, String> map = new HashMap<>();


    /**
     * The popup covers the whole screen. Tapping the pop_window_all container dismisses it, and so
     * does choosing a key.
     */
    private void initDsPopwindow(){
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        dsPopwindow = new CustomPopupWindow.Builder(getActivity())
                .view(popView)
                .widthpx(ScreenSizeUtils.getScreenSize()[0])
                .heightpx(ScreenSizeUtils.getScreenSize()[1])
                .isFocusable(true)

                .build();
        ListView dsList=popView.findViewById(R.id.pop_window_list);
        LinearLayout showAll=popView.findViewById(R.id.pop_window_all);
        mAdapter=new TunAdapter(dsBean,getActivity());
        dsList.setAdapter(mAdapter);
        dsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(dsPopwindow.isShowing()){
                    dsPopwindow.dismiss();
                }
                // position indexes the field array here, because the local dsBean declared two
                // lines below is not yet in scope. From that declaration on, dsBean means the pair
                // returned by getDs.
                String ds=dsBean[position];
                dsTxt.setText("当前调式:"+ds);
                String[] dsBean=TuneYinUtils.getDs(ds);
                erhu_d.setText(dsBean[0]);
                erhu_a.setText(dsBean[1]);

                erhu_a.setSelected(false);
                erhu_d.setSelected(false);
                SharedPreferencesUtils.saveStringData(getActivity(),"ds",ds);
            }
        });
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dsPopwindow.isShowing()){
                    dsPopwindow.dismiss();
                }
            }
        });
    }

    private TunAdapter mAdapter;
    /**
     * Highlights one guitar label, 1 D3, 2 A2, 3 E2, 4 G3, 5 B3 and 6 E4, and deselects the
     * others. 0 clears all labels and also resets Constant.jtType to -1 and Constant.AUTOTXT. Any
     * other value changes nothing.
     */
    public void updateState(int type){
        if(type==0){

            Constant.jtType=-1;
            Constant.AUTOTXT="";
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        }else if(type==1){
            leftd.setSelected(true);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        }else if(type==2){
            leftd.setSelected(false);
            lefta.setSelected(true);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        }else if(type==3){
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(true);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        }else if(type==4){
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(true);
            rightb.setSelected(false);
            righte.setSelected(false);
        }else if(type==5){
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(true);
            righte.setSelected(false);
        }else if(type==6){
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(true);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//是否自动
        SharedPreferencesUtils.saveBooleanData(getActivity(), Constant.AUTO,isChecked);
        isAuto=isChecked;
        if(isChecked){
            autoTxt.setText("自动");
            updateState(0);
        }else{
            autoTxt.setText("手动");
        }
    }

     @Override
    public  void updatePosition(int x, int y, int type, String mes,PitchDifference pitchDifference){
            if(!Constant.isShowQq){
                return;
            }
                mHandler.removeMessages(0);
            if(type!=2){
                yPos=y;
                int xP= (int) (x- getResources().getDimension(R.dimen.count_text_offset)/2.0f);
                xPos=xP;//传入的位置表示居中
                this.type=type;

                if(autoFrame!=null){
                    autoFrame.addImageView(xP,yPos,type);
                }
            }

     }
    /**
     * Sets the view's height to one eighth of the screen height, the same as autoFrame. The cast
     * requires a FrameLayout parent and throws ClassCastException otherwise.
     */
    public  void setTunerParams(View view){
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) view.getLayoutParams();//获取到父亲的LayoutParams;
        layoutParams.height=(ScreenSizeUtils.getScreenSize()[1] /8);
        view.setLayoutParams(layoutParams);
    }
    /**
     * Bound to the looper of the thread that constructs the fragment. On message 0 it adds the
     * marker again at the last position from updatePosition, and only for members.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                if(!isMember){
                    return;
                }
                if(autoFrame!=null){
                    autoFrame.addImageView(xPos,yPos,type);
                }
            }
        }
    };
    @Override
    public void updateMap(HashMap<Float, String> stringMap) {
    }
    /**
     * Runs on the UI thread from onProgressUpdate. The auto highlight is updated first. Then the
     * tuner display, which gets this fragment as its position listener, is redrawn. Last, the
     * closest note chooses the ruler notes and the dial mark.
     */
    public void updatePitchDifference(PitchDifference values) {
        if(values==null){
            return;
        }
        // Once the flag is off, isMember stays false until setMember is called again.
        if(!Constant.isShowQq){
            isMember=false;
        }
        initAuto(values);
        display.setPitchDifference(values, this);
        display.invalidate();
        try{
            String key=values.closest.getName().getScientific();
            String sign=values.closest.getSign();
            int octave=values.closest.getOctave();
            // Keeps the octave within 0..6 for the dial; for example 7 becomes 6 and -1 becomes 0.
            if(octave<0){
                octave=0;
            }
            if(octave>6){
                octave=6;
            }
            // Twelve branches cover the name and sign pairs the ruler and dial handle. Any other
            // pair matches none of them and only triggers the redraw below. The catch keeps a null
            // closest note or name from reaching the caller.
            if(key.equalsIgnoreCase("B")&&!sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("B",isMember));
                dashboardView.setSelectValue("B",octave,isMember);
            }else if(key.equalsIgnoreCase("C")&&!sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("C",isMember));
                dashboardView.setSelectValue("C",octave,isMember);
            }else if(key.equalsIgnoreCase("C")&&sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("C#",isMember));
                dashboardView.setSelectValue("C#",octave,isMember);
            }else if(key.equalsIgnoreCase("D")&&!sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("D",isMember));
                dashboardView.setSelectValue("D",octave,isMember);
            }else if(key.equalsIgnoreCase("D")&&sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("D#",isMember));
                dashboardView.setSelectValue("D#",octave,isMember);
            }else if(key.equalsIgnoreCase("E")&&!sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("E",isMember));
                dashboardView.setSelectValue("E",octave,isMember);
            }else if(key.equalsIgnoreCase("F")&&!sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("F",isMember));
                dashboardView.setSelectValue("F",octave,isMember);
            }else if(key.equalsIgnoreCase("F")&&sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("F#",isMember));
                dashboardView.setSelectValue("F#",octave,isMember);
            }else if(key.equalsIgnoreCase("G")&&!sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("G",isMember));
                dashboardView.setSelectValue("G",octave,isMember);
            }else if(key.equalsIgnoreCase("G")&&sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("G#",isMember));
                dashboardView.setSelectValue("G#",octave,isMember);
            }else if(key.equalsIgnoreCase("A")&&!sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("A",isMember));
                dashboardView.setSelectValue("A",octave,isMember);
            }else if(key.equalsIgnoreCase("A")&&sign.equalsIgnoreCase("#")){
                displayTxt.setNotes(TuneYinUtils.getYin("A#",isMember));
                dashboardView.setSelectValue("A#",octave,isMember);
            }
            displayTxt.postInvalidate();
        }catch (Exception e){
            e.printStackTrace();
        }


        }

    /**
     * Acts only in auto mode. It maps the closest note to a guitar string by name, octave and
     * absence of a sharp: D3 to 1, A2 to 2, E2 to 3, G3 to 4, B3 to 5, E4 to 6. For example, A in
     * octave 2 selects 2, while A# in octave 2 or A in octave 3 clears the highlight through 0.
     * When Constant.isShowQq is false it always clears.
     */
    public void  initAuto(PitchDifference values){
        try {
            if(isAuto){
                if(!Constant.isShowQq){//不显示
                    updateState(0);
                    return;
                }
                if(values.closest.getName().getScientific().equalsIgnoreCase("D")&&values.closest.getOctave()==3
                        &&!values.closest.getSign().equalsIgnoreCase("#")){
                    updateState(1);
                }else if(values.closest.getName().getScientific().equalsIgnoreCase("A")&&values.closest.getOctave()==2
                        &&!values.closest.getSign().equalsIgnoreCase("#")){
                    updateState(2);
                }else if(values.closest.getName().getScientific().equalsIgnoreCase("E")&&values.closest.getOctave()==2
                        &&!values.closest.getSign().equalsIgnoreCase("#")){
                    updateState(3);
                }else if(values.closest.getName().getScientific().equalsIgnoreCase("G")&&values.closest.getOctave()==3
                        &&!values.closest.getSign().equalsIgnoreCase("#")){
                    updateState(4);
                }else if(values.closest.getName().getScientific().equalsIgnoreCase("B")&&values.closest.getOctave()==3
                        &&!values.closest.getSign().equalsIgnoreCase("#")){
                    updateState(5);
                }else if(values.closest.getName().getScientific().equalsIgnoreCase("E")&&values.closest.getOctave()==4
                        &&!values.closest.getSign().equalsIgnoreCase("#")){
                    updateState(6);
                }else{
                    updateState(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Runs the microphone loop on a background thread and passes smoothed results to the UI thread
     * through publishProgress and onProgressUpdate. cancel(true) ends it by three routes: the
     * isCancelled checks, the dispatcher stop and the thread interrupt.
     */
    private class PitchListener extends AsyncTask<Void, PitchDifference, Void> {
        private volatile AudioDispatcher audioDispatcher;

        @Override
        protected Void doInBackground(Void... params) {
            // ======================== 1. 定义音高检测处理器 ========================
            PitchDetectionHandler pitchDetectionHandler = (pitchDetectionResult, audioEvent) -> {
                // 检查任务是否被取消（提前终止条件）
                if (isCancelled()) {
                    stopAudioDispatcher();
                    return;
                }

                // 标记录音开始状态
                if (!IS_RECORDING) {
                    IS_RECORDING = true;
                    // With no values this reaches onProgressUpdate as a zero-length array, which
                    // forwards null. updatePitchDifference then returns at once, so no view
                    // changes. AsyncTask drops the call if the task is already cancelled.
                    publishProgress(); // 通知 UI 线程录音状态变化
                }

                // 提取当前音高并转换为 PitchDifference 对象
                float pitchInHertz = pitchDetectionResult.getPitch();
                // -1 is the value the code takes to mean no pitch. That buffer enters the window
                // as null instead of being skipped, so silence still pushes older readings out.
                PitchDifference pitchDifference = pitchInHertz != -1 ? PitchComparator.retrieveNote(pitchInHertz) : null;

                // 添加到平滑窗口并维持固定长度
                pitchDifferences.add(pitchDifference);
                // With a size of 5, the sixth reading removes the first, so the window always
                // holds the latest five.
                if (pitchDifferences.size() > SMOOTHING_WINDOW_SIZE) {
                    pitchDifferences.remove(0);
                }

                // 仅当窗口填满时才进行平滑处理和结果发布
                if (pitchDifferences.size() == SMOOTHING_WINDOW_SIZE) {
                    // 1. 过滤有效项（排除无效音高）
                    List<PitchDifference> validDifferences = new ArrayList<>();
                    for (PitchDifference diff : pitchDifferences) {
                        if (diff != null) {
                            validDifferences.add(diff);
                        }
                    }

                    // 2. 检查有效项数量并计算平均值
                    if (validDifferences.size() >= MIN_VALID_ITEMS_COUNT) { // 使用常量判断有效项数量
                        // Sampler.calculateAverageDifference receives only the non-null entries,
                        // and a null result is dropped without publishing.
                        PitchDifference averageDifference = Sampler.calculateAverageDifference(validDifferences);
                        if (averageDifference != null) {
                            // 3. 发布平滑后的结果
                            publishProgress(averageDifference);
                        }
                    }
                }
            };



            // 检查音频录制权限
            if (CheckAudioPermission.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                int retries = 0; // 错误重试计数器

                // Each pass builds a new processor and dispatcher. run blocks until stop is called
                // or the stream ends, or it throws, for example when the microphone is busy.
                while (!isCancelled()) {
                    try {
                        // 初始化音高处理器
                        PitchProcessor pitchProcessor = new PitchProcessor(
                                PitchProcessor.PitchEstimationAlgorithm.FFT_YIN,
                                SAMPLE_RATE,
                                BUFFER_SIZE,
                                pitchDetectionHandler
                        );

                        // 初始化音频分发器
                        audioDispatcher = AudioDispatcherFactory.fromDefaultMicrophone(
                                SAMPLE_RATE,
                                BUFFER_SIZE,
                                OVERLAP
                        );
                        audioDispatcher.addAudioProcessor(pitchProcessor);

                        // 启动录音线程（阻塞调用）
                        audioDispatcher.run();

                    } catch (RuntimeException runtimeException) {

                        // 捕获设备占用等运行时异常
                        runtimeException.printStackTrace();
                    } finally {
                        stopAudioDispatcher();
                    }
                    // Retry trace: attempts 1 to 3 raise retries to 1, 2 and 3, each followed by a
                    // 500 ms pause; after attempt 4 retries is 3 and the loop ends. A normal
                    // return from run also counts as an attempt.
                    if (isCancelled() || retries >= AUDIO_RECORD_MAX_RETRIES) {
                        break;
                    }

                    // ======================== 4. 准备重试逻辑 ========================
                    retries++;
                    pitchDifferences.clear(); // 重置平滑窗口数据

                    // cancel(true) interrupts this thread, so a cancel during the pause ends the
                    // loop through the catch, which sets the interrupt flag again.
                    try {
                        Thread.sleep(AUDIO_RECORD_RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                        // 处理线程中断异常（如任务被用户取消）
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            return null;
        }

        /**
         * Takes the current dispatcher and clears the field before stopping it, so the task no
         * longer holds it; a later call finds null and only resets IS_RECORDING. It is called from
         * the pitch handler, the finally block and onCancelled.
         */
        private void stopAudioDispatcher() {
            AudioDispatcher dispatcher = audioDispatcher;
            audioDispatcher = null; // 释放资源引用
            if (dispatcher != null && !dispatcher.isStopped()) {
                dispatcher.stop(); // 触发 AudioRecord 释放
            }
            IS_RECORDING = false;
        }

        /**
         * Called on the UI thread after doInBackground returns for a cancelled task. Stopping
         * again makes sure the dispatcher is released and IS_RECORDING is reset.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            // 任务取消回调
            stopAudioDispatcher();
        }

        /**
         * Runs on the UI thread, so updatePitchDifference can change views directly.
         */
        @Override
        protected void onProgressUpdate(PitchDifference... values) {
            if (values != null) {
                if (values.length > 0) {
                    updatePitchDifference(values[0]);
                } else {
                    updatePitchDifference(null);
                }
            }
        }
    }
}
