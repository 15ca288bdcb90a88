/*
 * Hosts ToolsFragment in activity_setting_content as a screen of its own.
 */
package com.elnenix.protune;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnenix.protune.fragment.ToolsFragment;

/**
 * The settings screen the tuner's setting buttons open: the settings tab on a screen of its own.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // On recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_setting_content, new ToolsFragment())
                    .commit();
        }
    }
}
