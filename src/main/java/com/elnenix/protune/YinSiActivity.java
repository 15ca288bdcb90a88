/*
 * Shows a web page named by the url extra under a title extra, with an agree button, a back button
 * and a zx row. initView finds the views, reads the extras, then configures the WebView. It loads
 * the page through a GuitarClient that reports page events back to this activity. Agree opens
 * SecondActivity, back closes, and zx sets the shared Constant.isZx flag before closing.
 */
package com.elnenix.protune;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.interfaces.WebPageChangedLisenter;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.StatusBarUtils;
import com.elnenix.protune.web.GuitarClient;

public class YinSiActivity extends AppCompatActivity implements WebPageChangedLisenter, View.OnClickListener {
    WebView webView;
    TextView agree;
    private String webUrl;
    ImageView back;
    TextView title;
    LinearLayout zx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si);
        StatusBarUtils.with(this).init();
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

    private void getIntentData() {
        String tit = getIntent().getStringExtra("title");
        title.setText(tit);
        String token = SharedPreferencesUtils.getStringData(this, Constant.NETTOKEN, "");
        // The zx row shows only when a stored token is non-empty and the title equals "账号注销"
        // ignoring case; with an empty token the title is never compared.
        if (!TextUtils.isEmpty(token) && tit.equalsIgnoreCase("账号注销")) {
            zx.setVisibility(View.VISIBLE);
        } else {
            zx.setVisibility(View.GONE);
        }
        // webUrl must be set here, before initView reaches loadUrl.
        webUrl = getIntent().getStringExtra("url");
        back.setOnClickListener(this);
        zx.setOnClickListener(this);
    }

    private void initView() {
        webView = findViewById(R.id.activity_yin_si_webview);
        agree = findViewById(R.id.activity_yin_si_agree);
        back = findViewById(R.id.activity_yin_si_back);
        title = findViewById(R.id.activity_yin_si_title);
        zx = findViewById(R.id.activity_yin_si_zx);
        agree.setOnClickListener(this);
        // Called after every findViewById above, because it writes to title and zx and sets their
        // listeners.
        getIntentData();
        WebSettings web_set = webView.getSettings();
        // Under this mode, pages loaded over HTTPS may not pull in HTTP resources.
        web_set.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        web_set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web_set.setBlockNetworkImage(false);
        web_set.setPluginState(WebSettings.PluginState.ON);
        // 设置支持宽屏
        web_set.setUseWideViewPort(true);
        // With the wide viewport on, overview mode zooms out so the page width fits the screen.
        web_set.setLoadWithOverviewMode(true);
        web_set.setSupportZoom(true);
        web_set.setBuiltInZoomControls(true);
        // Pinch zoom stays available through the built-in controls, while the on-screen zoom
        // buttons are hidden.
        web_set.setDisplayZoomControls(false);
        web_set.setSavePassword(true);
        web_set.setSaveFormData(true);
        web_set.setNeedInitialFocus(true);
        web_set.supportMultipleWindows();
        web_set.setJavaScriptCanOpenWindowsAutomatically(true);
        web_set.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE fetches from the network every time, so changes to the page show on the
        // next open.
        web_set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_set.setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_set.setAppCacheEnabled(true);
        web_set.setDomStorageEnabled(true);
        web_set.setDatabaseEnabled(true);
        // 启用JS
        web_set.setJavaScriptEnabled(true);
        web_set.setAllowFileAccess(true);
        // File access is allowed for the WebView, but scripts in file URLs may not read other
        // files or other origins.
        web_set.setAllowFileAccessFromFileURLs(false);
        web_set.setAllowUniversalAccessFromFileURLs(false);
        // 可定位当前位置
        web_set.setGeolocationEnabled(true);
        web_set.setGeolocationDatabasePath("/data/data/com.elnenix.main/databases/");
        web_set.setDomStorageEnabled(true);
        // 设置WebViewClient并监听页面变化
        GuitarClient guitarClient = new GuitarClient();
        guitarClient.setOnWebPageChangedLisenter(this);
        // The client is registered before loadUrl, so the listener receives callbacks for the
        // first page as well.
        webView.setWebViewClient(guitarClient);
        // Sets the starting zoom as a percentage, here 200.
        webView.setInitialScale(200);
        webView.loadUrl(webUrl);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView webView, String s) {

    }

    @Override
    public void webPageChange(String url) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_yin_si_agree:
                // Agreeing opens SecondActivity and removes this page from the back stack.
                startActivity(new Intent(YinSiActivity.this, SecondActivity.class));
                finish();
                break;
            case R.id.activity_yin_si_back:
                finish();
                break;
            case R.id.activity_yin_si_zx:
                Constant.isZx = true;
                finish();
                break;
        }
    }
}
