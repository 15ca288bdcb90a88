/*
 * Shows a first-launch consent panel and routes the user onward. onCreate binds the views, wires
 * the buttons and the clickable link text, sizes the panel and fills it from an asset. It then
 * reads the first-enter flag. On later launches the panel is hidden, the SDK is initialised and
 * SecondActivity starts at once. Accepting stores the flags that make later launches take that
 * path, while taps on the link spans come back through onServiceClick and onYinSiClick.
 */
package com.elnenix.protune;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.interfaces.SpannerListener;
import com.elnenix.protune.manager.BaseApplication;
import com.elnenix.protune.utils.AssetUtil;
import com.elnenix.protune.utils.ScreenSizeUtils;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.SpannableUtil;

public class SplashActivity extends AppCompatActivity implements SpannerListener, View.OnClickListener {
    @BindView(R.id.activity_splash_all)
    LinearLayout all;
    @BindView(R.id.activity_splash_no_agree)
    TextView noAgree;
    @BindView(R.id.activity_splash_agree)
    TextView agree;
    @BindView(R.id.activity_splash_xy)
    TextView xy;
    @BindView(R.id.activity_splash_content)
    TextView content;
    @BindView(R.id.activity_splash_title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.green_dark), false);
        // Binding must come before the init calls below, since they all dereference the bound view
        // fields.
        ButterKnife.bind(this);
        initView();
        initPop();
        initContent();
        initData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context so text in this screen ignores the user's system font-size
        // setting.
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    private static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // A scale of 1 keeps sp sizes equal to their layout values whatever the device font
        // setting is.
        configuration.fontScale = 1;
        return context.createConfigurationContext(configuration);
    }

    private void initContent() {
        content.setText(AssetUtil.getString("ysxy.txt",this));
    }

    private void initPop() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) all.getLayoutParams();
        // The multiply happens before the divide in int math, so a second screen value of 1920
        // gives 5760 / 4 = 1440 pixels.
        layoutParams.height = ScreenSizeUtils.getScreenSize()[1] * 3 / 4;
        all.setLayoutParams(layoutParams);
    }

    private void initView() {
        noAgree.setOnClickListener(this);
        agree.setOnClickListener(this);
        // Passing this as the listener routes taps on the spans built from the xy text to
        // onServiceClick and onYinSiClick.
        SpannableStringBuilder spannableStringBuilder = SpannableUtil.setSpannable(this, xy.getText().toString(), this);
        // Without LinkMovementMethod the clickable spans would not receive touch events.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        xy.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    private void initData() {
        // Defaults to true, so with no stored value, as on a first install, the consent panel is
        // shown.
        boolean isFirstEnter = SharedPreferencesUtils.getBooleanData(this, Constant.FIRSTENTER, true);
        if (isFirstEnter) {
            all.setVisibility(View.VISIBLE);
        } else {
            all.setVisibility(View.GONE);
            BaseApplication.getInstance().initSdk();
            startActivity(new Intent(SplashActivity.this, SecondActivity.class));
            finish();
        }
    }

    @Override
    public void onServiceClick() {
        Intent intent = new Intent(this, TextWebViewActivity.class);
        intent.putExtra("title", "隐私政策");
        // Type 0 makes TextWebViewActivity load ysxy.txt; type 1 makes it load yhxy.txt.
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public void onYinSiClick() {
        Intent intent = new Intent(this, TextWebViewActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_splash_no_agree:
                // Declining takes two taps: the first only relabels the button, and the activity
                // finishes only when the label already holds the confirmation text.
                if (noAgree.getText().toString().equals("不同意并退出")) {
                    finish();
                } else {
                    noAgree.setText("不同意并退出");
                }
                break;
            case R.id.activity_splash_agree:
                SharedPreferencesUtils.saveBooleanData(this, "splash_agree", true);
                // Both flags are saved before leaving, so the next launch finds FIRSTENTER false
                // and initData skips the panel.
                SharedPreferencesUtils.saveBooleanData(this, Constant.FIRSTENTER, false);
                BaseApplication.getInstance().initSdk();
                startActivity(new Intent(SplashActivity.this, SecondActivity.class));
                finish();
                break;
        }
    }
}
