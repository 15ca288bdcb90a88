/*
 * Reads the display metrics for the screen size in pixels and converts dp values to pixels.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elnenix.protune.manager.BaseApplication;

public class ScreenSizeUtils {

    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = BaseApplication.getContext().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, and 26.75 truncates to 26.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
