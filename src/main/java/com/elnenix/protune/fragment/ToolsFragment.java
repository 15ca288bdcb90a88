/*
 * Holds a settings screen whose rows show stored preferences and let the user change them.
 * onCreateView binds the views, makes this fragment the click listener of the page's rows, builds
 * the list popup and loads stored values into switches and labels. onClick dispatches on view id
 * for the rows and for every popup button. Switch rows flip in place, while most other rows
 * rebuild a popup and show it centred. Most choices only change a switch or a label and reach
 * storage when saveData reads the views back, but the precision mode and the default rate are
 * written at once.
 */
package com.elnenix.protune.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnenix.protune.R;
import com.elnenix.protune.adapter.TunAdapter;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.customview.CustomPopupWindow;
import com.elnenix.protune.customview.wheelview.WheelView;
import com.elnenix.protune.manager.BaseApplication;
import com.elnenix.protune.utils.CheckAudioPermission;
import com.elnenix.protune.utils.ScreenSizeUtils;
import com.elnenix.protune.utils.SettingUtil;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings page with toggles, list popups and a wheel for the rate. initData loads the values from
 * SharedPreferences, and saveData writes them back whenever the page pauses or is hidden.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.activity_setting_back)
    ImageView back;
    @BindView(R.id.activity_setting_display)
    LinearLayout display;
    @BindView(R.id.activity_setting_display_txt)
    TextView display_txt;
    @BindView(R.id.activity_setting_mode_txt)
    TextView mode_txt;
    @BindView(R.id.activity_setting_mode)
    LinearLayout mode;
    @BindView(R.id.activity_setting_tuning_txt)
    TextView tunning_txt;
    @BindView(R.id.activity_setting_tuning)
    LinearLayout tunning;
    @BindView(R.id.activity_setting_sw_display)
    Switch sw_display;
    @BindView(R.id.activity_setting_sw_mode)
    Switch sw_mode;
    /**
     * Both are replaced each time initPopwindow builds a new list popup.
     */
    private ListView listView;
    private TunAdapter mAdapter;
    /**
     * Last row picked in the list popup.
     */
    private int positionCount = 0;
    /**
     * List popup shared by the tuning and instrument-type rows. It is created in onCreateView, so
     * onPause and onItemClick can use it without a null check.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Stays null until the permission row is first clicked, which is why onPause and the popup
     * buttons check it.
     */
    private CustomPopupWindow popupWindowPermission;
    /**
     * Rebuilt on each click of the precision row, so it always opens on its choice panel.
     */
    private CustomPopupWindow jdWindow;
    private CustomPopupWindow rateWindow;
    private Unbinder unbinder;
    /**
     * all is the root of the list popup's content, and a click on it dismisses the popup. jd_all
     * and jd_bottom are the precision popup's choice panel and confirm panel, which onClick swaps.
     */
    private LinearLayout all, jd_all, jd_bottom;
    @BindView(R.id.activity_setting_restart)
    TextView restart;
    @BindView(R.id.activity_setting_permisson)
    LinearLayout permisson;
    @BindView(R.id.activity_setting_permisson_txt)
    TextView permisson_txt;
    /**
     * Children of the current precision popup, cached so onClick can switch between its two
     * panels.
     */
    private TextView jd_zc;
    private TextView jd_gjd;
    private TextView jd_confirm;
    private TextView jd_cancle;
    private TextView jd_title;
    private TextView jd_tip;
    private View jd_line;
    @BindView(R.id.activity_setting_type)
    LinearLayout type;
    @BindView(R.id.activity_setting_type_txt)
    TextView type_txt;
    /**
     * Set by initPopwindow and read by onItemClick to pick the array that a clicked position
     * indexes. Any value other than 1 or 2 leaves mAdapter as it was.
     */
    private int type_t;//1表示调弦 ，2，表示乐器，
    @BindView(R.id.activity_setting_yin)
    LinearLayout yin;
    @BindView(R.id.activity_setting_yin_txt)
    TextView yin_txt;
    @BindView(R.id.activity_setting_yin_mode)
    Switch yin_mode;
    @BindView(R.id.activity_setting_rate)
    LinearLayout rate;
    @BindView(R.id.activity_setting_rate_txt)
    TextView rate_txt;
    private WheelView wheel_view_wv;
    @BindView(R.id.activity_setting_jd)
    LinearLayout jd;
    @BindView(R.id.activity_setting_jd_txt)
    TextView jd_txt;

    /**
     * Order matters: saveData stores a label's index in this array under "tuning". For example,
     * "Drop D" is stored as "1", and a label that is not in the array gives "-1".
     */
    private String[] beans = {"E","Drop D","Eb","D","Drop C","Db","C","B"};
    private String[] typeBean = {"通用乐器","特殊调弦","吉他","尤克里里","贝斯","二胡","其他乐器"};
    /**
     * initData fills this with 101 strings, "400" through "500", where index i holds 400 + i.
     */
    private List<String> rateBean = new ArrayList<>();
    /**
     * Refreshed on every onResume. It picks the permission popup variant and decides whether its
     * confirm button opens the system settings.
     */
    private boolean isRecord = false;
    /**
     * Rate as text, kept in step with rate_txt.
     */
    private String rateStr = "440";

    /**
     * bind must come first because initView attaches listeners to the bound fields.
     * initPopwindow(1) guarantees popupWindow is non-null. initData also fills rateBean before any
     * rate popup can be built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initPopwindow(1);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so any later call that touches them fails.
        unbinder.unbind();
        // onPause leaves the rate and precision popups up; they go with the view.
        if (rateWindow != null && rateWindow.isShowing()) {
            rateWindow.dismiss();
        }
        if (jdWindow != null && jdWindow.isShowing()) {
            jdWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so returning from the system settings screen updates the
        // label.
        isRecord = CheckAudioPermission.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (isRecord) {
            permisson_txt.setText("已开启");
        } else {
            permisson_txt.setText("未开启");
        }


    }

    /**
     * type 1 shows the "not granted" text with a cancel button and a go-to-settings button. Any
     * other value shows the "granted" text with only a confirm button. A new screen-sized window
     * replaces the previous one on each call.
     */
    private void initPermissionPop(final int type) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_permission, null);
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
        popupWindowPermission = new CustomPopupWindow.Builder(getActivity()).view(contentView).widthpx(ScreenSizeUtils.getScreenSize()[0]).heightpx(ScreenSizeUtils.getScreenSize()[1]).isFocusable(true).build();
        cancle.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * Inflates a fresh precision popup on each open and caches its children in fields for onClick.
     */
    private void initJdPop(int flag) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_jd, null);
        jd_title = contentView.findViewById(R.id.pop_jd_title);
        jd_zc = contentView.findViewById(R.id.pop_jd_zc);
        jd_gjd = contentView.findViewById(R.id.pop_jd_gjd);
        jd_confirm = contentView.findViewById(R.id.pop_jd_confirm);
        jd_cancle = contentView.findViewById(R.id.pop_jd_cancle);
        jd_tip = contentView.findViewById(R.id.pop_jd_tip);
        jd_line = contentView.findViewById(R.id.pop_jd_bottom_line);
        jd_bottom = contentView.findViewById(R.id.pop_jd_bottom);
        jd_all = contentView.findViewById(R.id.pop_jd_all);

        jdWindow = new CustomPopupWindow.Builder(getActivity()).view(contentView).widthpx(ScreenSizeUtils.getScreenSize()[0]).heightpx(ScreenSizeUtils.getScreenSize()[1]).isFocusable(true).build();
        jd_zc.setOnClickListener(this);
        jd_gjd.setOnClickListener(this);
        jd_cancle.setOnClickListener(this);
        jd_confirm.setOnClickListener(this);
    }

    private void initRatePop() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_rate, null);
        // The three wheel buttons route back to onClick through their ids.
        rateWindow = new CustomPopupWindow.Builder(getActivity()).view(contentView).isFullScreen(true)
                .addViewOnclick(R.id.pop_window_default, this)
                .addViewOnclick(R.id.pop_window_cancle, this)
                .addViewOnclick(R.id.pop_window_confirm, this)
                .isFocusable(true).build();
        rateWindow.setClippingEnabled(false);
        wheel_view_wv = contentView.findViewById(R.id.pop_window_wheel);
        // The wheel opens on the rate currently shown on the page.
        int position = getRatePosition();
        wheel_view_wv.setItems(rateBean, position);
    }

    /**
     * Re-reads the label into rateStr and searches rateBean for it. For example, "452" gives index
     * 52. A label that is not found, such as "399", falls back to 40, which holds "440" because
     * index i holds 400 + i.
     */
    private int getRatePosition() {
        rateStr = rate_txt.getText().toString();
        for (int i = 0; i < rateBean.size(); i++) {
            if (rateStr.equals(rateBean.get(i))) {
                return i;
            }
        }
        return 40;
    }

    /**
     * Builds a new list popup each call, so its adapter shows beans when type is 1 or typeBean
     * when type is 2, matching type_t.
     */
    private void initPopwindow(int type) {
        type_t = type;
        //加载布局
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        popupWindow = new CustomPopupWindow.Builder(getActivity()).view(contentView).widthpx(ScreenSizeUtils.getScreenSize()[0]).heightpx(ScreenSizeUtils.getScreenSize()[1]).isFocusable(true).build();
        listView = contentView.findViewById(R.id.pop_window_list);
        all = contentView.findViewById(R.id.pop_window_all);
        if (type_t == 1) {
            mAdapter = new TunAdapter(beans, getActivity());
        } else if (type_t == 2) {
            mAdapter = new TunAdapter(typeBean, getActivity());
        }

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        all.setOnClickListener(this);

    }

    /**
     * Keys read here must match those written by saveData and by the immediate writes in onClick.
     * Each read supplies a default for the first run: both switches off, sound allowed, tuning "E"
     * and rate "440".
     */
    private void initData() {
        boolean display_b = SharedPreferencesUtils.getBooleanData(getActivity(), "display_mode", false);
        boolean mode_b = SharedPreferencesUtils.getBooleanData(getActivity(), "poly", false);
        String jd_mode = SharedPreferencesUtils.getStringData(getActivity(), "jd_mode", "正常");
        String tuning_content = SharedPreferencesUtils.getStringData(getActivity(), "tuning_content", "E");
        boolean yin_b = SharedPreferencesUtils.getBooleanData(getActivity(), "tuning_yin_xiao", true);
        String yq_type = SharedPreferencesUtils.getStringData(getActivity(), Constant.yq_type, "通用乐器");
        rateStr = SharedPreferencesUtils.getStringData(getActivity(), Constant.rate_type, "440");
        sw_display.setChecked(display_b);
        sw_mode.setChecked(mode_b);
        yin_mode.setChecked(yin_b);

        type_txt.setText(yq_type);
        rate_txt.setText(rateStr);
        jd_txt.setText(jd_mode);
        // These labels must use the same texts that onClick sets when the rows toggle.
        if (yin_b) {
            yin_txt.setText("允许");
        } else {
            yin_txt.setText("禁止");
        }

        if (display_b) {
            display_txt.setText("Strobe");
        } else {
            display_txt.setText("Classic");
        }
        if (mode_b) {
            mode_txt.setText("On");
        } else {
            mode_txt.setText("Off");
        }
        tunning_txt.setText(tuning_content);
        // rates 400..500 for the wheel; rebuilt on every call
        rateBean.clear();
        for (int i = 0; i < 101; i++) {
            rateBean.add((400 + i) + "");
        }
    }


    private void initView() {
        display.setOnClickListener(this);
        mode.setOnClickListener(this);
        tunning.setOnClickListener(this);
        back.setOnClickListener(this);
        permisson.setOnClickListener(this);
        type.setOnClickListener(this);
        yin.setOnClickListener(this);
        rate.setOnClickListener(this);
        restart.setOnClickListener(this);
        jd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the page's rows and every popup button, so the ids of all of them
        // share this switch.
        switch (v.getId()) {
            case R.id.activity_setting_display:
                // A click on the row flips the switch. The new value is stored only by the next
                // saveData.
                sw_display.setChecked(!sw_display.isChecked());
                if (sw_display.isChecked()) {
                    display_txt.setText("Strobe");
                } else {
                    display_txt.setText("Classic");
                }
                break;
            case R.id.activity_setting_mode:
                sw_mode.setChecked(!sw_mode.isChecked());
                if (sw_mode.isChecked()) {
                    mode_txt.setText("On");
                } else {
                    mode_txt.setText("Off");
                }
                break;
            case R.id.activity_setting_tuning:
                initPopwindow(1);
                // sw_mode serves only as the anchor view. The popup is centred on the screen.
                popupWindow.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.pop_window_all:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.activity_setting_restart:
                restart();

                break;
            case R.id.activity_setting_permisson:
                // isRecord comes from the last onResume, so the popup reflects the permission as
                // of then.
                if (!isRecord) {
                    initPermissionPop(1);
                } else {
                    initPermissionPop(2);
                }
                popupWindowPermission.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);

                break;
            case R.id.pop_permission_cancle:
                if (popupWindowPermission != null) {
                    popupWindowPermission.dismiss();
                }
                break;
            case R.id.pop_permission_confirm:
                if (popupWindowPermission != null) {
                    popupWindowPermission.dismiss();
                }
                // The settings screen opens only when the permission is missing. Otherwise confirm
                // just closes the popup.
                if (!isRecord) {
                    SettingUtil.GoToSetting(getActivity());
                }
                break;
            case R.id.pop_jd_zc:
                // Precision mode is saved at once because saveData never writes "jd_mode".
                SharedPreferencesUtils.saveStringData(getActivity(), "jd_mode", "正常");
                jdWindow.dismiss();
                jd_txt.setText("正常");
                break;
            case R.id.pop_jd_gjd:
                // Choosing high precision does not save anything yet. It swaps the popup to its
                // confirm panel, and only pop_jd_confirm stores the choice, while pop_jd_cancle
                // restores the choice panel.
                jd_all.setVisibility(View.GONE);
                jd_tip.setVisibility(View.VISIBLE);
                jd_line.setVisibility(View.VISIBLE);
                jd_bottom.setVisibility(View.VISIBLE);
                jd_title.setText("温馨提示");

                break;
            case R.id.pop_jd_confirm:
                SharedPreferencesUtils.saveStringData(getActivity(), "jd_mode", "高精度");
                jdWindow.dismiss();
                jd_txt.setText("高精度");
                break;
            case R.id.pop_jd_cancle:
                jd_title.setText("精度模式");
                jd_all.setVisibility(View.VISIBLE);
                jd_tip.setVisibility(View.GONE);
                jd_line.setVisibility(View.GONE);
                jd_bottom.setVisibility(View.GONE);
                break;
            case R.id.activity_setting_type:
                initPopwindow(2);
                popupWindow.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_setting_yin:
                yin_mode.setChecked(!yin_mode.isChecked());
                if (yin_mode.isChecked()) {
                    yin_txt.setText("允许");
                } else {
                    yin_txt.setText("禁止");
                }
                break;
            case R.id.activity_setting_rate:
                initRatePop();
                rateWindow.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_setting_jd:
                initJdPop(0);
                jdWindow.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.pop_window_default:
                // Resetting to the default rate is saved at once. A value picked on the wheel
                // waits for saveData.
                rateStr = "440";
                rate_txt.setText(rateStr);
                SharedPreferencesUtils.saveStringData(getActivity(), Constant.rate_type, rateStr);
                if (rateWindow.isShowing()) {
                    rateWindow.dismiss();
                }
                break;
            case R.id.pop_window_cancle:
                if (rateWindow.isShowing()) {
                    rateWindow.dismiss();
                }
                break;
            case R.id.pop_window_confirm:
                if (rateWindow.isShowing()) {
                    rateWindow.dismiss();
                }
                // Only the label and rateStr change here. saveData later stores the label text
                // under Constant.rate_type.
                rateStr = wheel_view_wv.getSelectedItem();
                rate_txt.setText(rateStr);
                break;
        }
    }

    /**
     * Relaunches the app through its launch intent with FLAG_ACTIVITY_CLEAR_TOP, then finishes the
     * hosting activity.
     */
    private void restart() {
        PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(BaseApplication.getInstance().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();

    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves before tearing down popups. The list popup always exists, while the permission
        // popup may not exist yet.
        saveData();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindowPermission != null) {
            if (popupWindowPermission.isShowing()) {
                popupWindowPermission.dismiss();
            }
        }

    }

    /**
     * Reads every value back from the views rather than from fields, so it needs bound views. The
     * tuning is written twice, once as its index in beans and once as its text.
     */
    public void saveData() {
        SharedPreferencesUtils.saveBooleanData(getActivity(), "display_mode", sw_display.isChecked());
        SharedPreferencesUtils.saveBooleanData(getActivity(), "poly", sw_mode.isChecked());
        String tuning = tunning_txt.getText().toString();
        SharedPreferencesUtils.saveStringData(getActivity(), "tuning", (Arrays.asList(beans).indexOf(tuning) + ""));
        SharedPreferencesUtils.saveStringData(getActivity(), "tuning_content", tuning);
        SharedPreferencesUtils.saveBooleanData(getActivity(), "tuning_yin_xiao", yin_mode.isChecked());
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.yq_type, type_txt.getText().toString());
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.rate_type, rate_txt.getText().toString());
        // Reads the stored rate back and prints it.
        SystemUtil.print("################rate_type:"+SharedPreferencesUtils.getStringData(getActivity(), Constant.rate_type, "440"));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was built from the array that type_t selects, so position indexes that same
        // array.
        positionCount = position;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if(type_t == 1) {
            tunning_txt.setText(beans[positionCount]);
        }else if(type_t == 2){
            type_txt.setText(typeBean[positionCount]);
        }

    }

    /**
     * Reloads the views when the page becomes visible and saves them when it is hidden. Any
     * exception, for example from views that are not bound yet, is printed and dropped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if(isVisibleToUser){//当前页，显示数据
                initData();
            }else{//隐藏
                saveData();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
