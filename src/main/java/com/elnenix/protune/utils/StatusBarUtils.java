/*
 * with() wraps an activity, and init() paints that activity's status bar in the mainColor resource
 * through StatusBarCompat.
 */
package com.elnenix.protune.utils;

import android.app.Activity;

import com.elnenix.protune.R;
import com.githang.statusbar.StatusBarCompat;

/**
 * Gives a screen the app's status bar colour.
 */
public class StatusBarUtils {
    private final Activity activity;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every call makes a new wrapper, and nothing is kept between activities, so init() must
     * follow with() each time.
     */
    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public void init() {
        StatusBarCompat.setStatusBarColor(activity, activity.getResources().getColor(R.color.mainColor), false);
    }
}
