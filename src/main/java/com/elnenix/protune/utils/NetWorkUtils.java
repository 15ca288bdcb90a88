/*
 * Checks connectivity through HttpUtils using the application context, so callers need no context
 * of their own.
 */
package com.elnenix.protune.utils;

import com.elnenix.protune.manager.BaseApplication;

public class NetWorkUtils {

    public static boolean isConnected() {
        return HttpUtils.isNetWorkConnected(BaseApplication.getContext());
    }
}
