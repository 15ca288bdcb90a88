/*
 * Tells whether a service with the given fully qualified class name is running, by scanning the
 * list of running services that ActivityManager reports.
 */
package com.elnenix.protune.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry, so a match is not missed because of a size cap.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
