package com.elnenix.protune.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕方向检测工具类
 * 提供静态方法，简洁易用
 */
public class ScreenOrientationUtils {

    /**
     * 判断当前是否为竖屏模式
     * @param context 应用上下文（不为空）
     * @return true 竖屏, false 非竖屏
     */
    public static boolean isPortrait(Context context) {
        // A null context fails here with IllegalArgumentException rather than a
        // NullPointerException on the next line.
        if (context == null) {
            throw new IllegalArgumentException("Context不能为空");
        }
        int orientation = context.getResources().getConfiguration().orientation;
        // An undefined orientation makes both isPortrait and isLandscape false, so one is not the
        // negation of the other.
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断当前是否为横屏模式
     * @param context 应用上下文（不为空）
     * @return true 横屏, false 非横屏
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context不能为空");
        }
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
