package com.githang.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for the status bar library, which is not served here: it sets the window's status bar
 * colour and, for a light bar, asks for dark status bar icons.
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        // Calls API 21 and 23 window features with no version check, unlike the library, which
        // branches by Android version.
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
