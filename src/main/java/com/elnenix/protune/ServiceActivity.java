/*
 * Shows a text page whose heading comes from the "title" intent extra. The integer "type" extra
 * selects the title and body that the presenter loads. The presenter returns them through
 * updateTitle and updateContent. A row is shown only when a stored network token is non-empty and
 * the title equals one fixed text. Tapping it sets Constant.isZx and closes the screen.
 */
package com.elnenix.protune;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.mvp.persenter.ServiceActivityPersenter;
import com.elnenix.protune.mvp.views.IServiceActivityViews;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.StatusBarUtils;

public class ServiceActivity extends AppCompatActivity implements View.OnClickListener,IServiceActivityViews{
    TextView agree,title,textView,titleTxt;
    ImageView back;
    LinearLayout zx;
    /**
     * Read from the intent with a default of 1 and passed to both presenter requests.
     */
    int type;
    ServiceActivityPersenter mPersenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        StatusBarUtils.with(this).init();
        initView();
    }
    private void getIntentData(){
        String titleData=getIntent().getStringExtra("title");
        // An intent without the extra gets type 1.
        type=getIntent().getIntExtra("type",1);
        title.setText(titleData);
        // Both conditions must hold for the row to appear. An empty stored token hides it whatever
        // the title is.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringData(this, Constant.NETTOKEN,"")) && titleData.equalsIgnoreCase("账号注销")){
            zx.setVisibility(View.VISIBLE);
        }else{
            zx.setVisibility(View.GONE);
        }
        // Listeners are attached here, after the views are looked up in initView.
        back.setOnClickListener(this);
        zx.setOnClickListener(this);
    }
    /**
     * The order matters: views are found first, then intent data is read, then the presenter is
     * asked for text. The presenter's callbacks write into titleTxt and textView, which must not
     * be null by then.
     */
    private void initView(){
        mPersenter=new ServiceActivityPersenter(this,this);
        textView=findViewById(R.id.activity_service_txt);
        agree=findViewById(R.id.activity_service_agree);
        back=findViewById(R.id.activity_service_back);
        title=findViewById(R.id.activity_service_title);
        zx=findViewById(R.id.activity_service_zx);
        titleTxt=findViewById(R.id.activity_service_txt_title);
        agree.setOnClickListener(this);
        getIntentData();
        mPersenter.getTitle(type);
        mPersenter.getContent(type);
    }

    @Override
    public void onClick(View v) {
        // Agree opens MainActivity and closes this screen. Back only closes it.
        switch (v.getId()){
            case R.id.activity_service_agree:
                startActivity(new Intent(ServiceActivity.this,MainActivity.class));
                finish();
                break;
            case R.id.activity_service_back:
                finish();
                break;
            case R.id.activity_service_zx:
                // A static flag shared through Constant records the choice before finishing,
                // because this screen returns no result intent.
                Constant.isZx=true;
                finish();
                break;
        }
    }

    @Override
    public void updateTitle(String string) {
        titleTxt.setText(string);
    }

    @Override
    public void updateContent(String string) {
        textView.setText(string);
    }
}
