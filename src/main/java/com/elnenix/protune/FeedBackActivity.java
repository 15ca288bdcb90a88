/*
 * Shows the feedback form. The send button wraps the typed text in a plain-text share intent and
 * opens the system chooser, and any click then closes this screen.
 */
package com.elnenix.protune;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elnenix.protune.utils.StatusBarUtils;

/**
 * Feedback: the user writes it and hands it to an app of the phone (mail, chat) to send.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        StatusBarUtils.with(this).init();
        content = findViewById(R.id.activity_feed_back_content);
        findViewById(R.id.activity_feed_back_back).setOnClickListener(this);
        findViewById(R.id.activity_feed_back_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_feed_back_send) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
            send.putExtra(Intent.EXTRA_TEXT, content.getText().toString());
            startActivity(Intent.createChooser(send, "发送反馈"));
        }
        // Runs for both buttons, after the chooser has been started for send, so the form closes
        // either way and the typed text is not kept.
        finish();
    }
}
