/*
 * Displays a bundled text asset under a title passed in the launching Intent. initView pushes the
 * top bar below the status bar, finds the views and reads the extras. Only then does it load the
 * asset, because the type extra read there decides which file is read. The back button just
 * closes, while the zx row sets the shared Constant.isZx flag before closing.
 */
package com.elnenix.protune;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.utils.AssetUtil;

public class TextWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView contentTxt;
    private TextView title;
    private LinearLayout zx;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_web);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color
                .mainColor), false);
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    private static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1;
        return context.createConfigurationContext(configuration);
    }

    private void initView() {
        RelativeLayout topBar = findViewById(R.id.activity_text_top_bar);
        // getIdentifier returns 0 when the platform has no such dimension, and in that case the
        // top bar keeps its layout margin.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            // Offsetting by the status bar height keeps the bar from sitting under it; for
            // example, a 72-pixel status bar gives a 72-pixel top margin.
            layoutParams.topMargin = this.getResources().getDimensionPixelSize(resourceId);
            topBar.setLayoutParams(layoutParams);
        }
        contentTxt = findViewById(R.id.activity_text_web);
        back = findViewById(R.id.activity_text_back);
        title = findViewById(R.id.activity_text_title);
        zx = findViewById(R.id.activity_yin_si_zx);
        back.setOnClickListener(this);
        zx.setOnClickListener(this);
        // getIntentData must run before initData, since it sets type and initData reads it.
        getIntentData();
        initData();
    }

    private void initData() {
        String contentStr;
        // Any value other than 0 selects yhxy.txt.
        if (type == 0) {
            contentStr = AssetUtil.getString("ysxy.txt",TextWebViewActivity.this);
        } else {
            contentStr = AssetUtil.getString("yhxy.txt",TextWebViewActivity.this);
        }
        contentTxt.setText(contentStr);
    }

    private void getIntentData() {
        String tit = getIntent().getStringExtra("title");
        // A missing extra falls back to 0, so ysxy.txt is shown.
        type = getIntent().getIntExtra("type", 0);
        title.setText(tit);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_text_back:
                finish();
                break;
            case R.id.activity_yin_si_zx:
                Constant.isZx = true;
                finish();
                break;
        }
    }
}
