/*
 * Asks the user for microphone recording permission on Android 6.0 (API 23) and later. The
 * constructor stores the Activity in a static field that every later call uses, so an instance
 * must be built before needPermission runs.
 */
package com.elnenix.protune.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * 判断6.0权限
 */
public class PermissionUtils {
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 200;
    static Activity context;

    public PermissionUtils(Activity context) {
        PermissionUtils.context = context;
    }

    public static void needPermission(int permission_request_code) {
        if (Build.VERSION.SDK_INT < 23)
            return;
        requestAllPermissions(permission_request_code);
    }

    private static void requestAllPermissions(int permission_request_code) {
        // The result reaches the Activity's onRequestPermissionsResult with code 200, whatever
        // code the caller passed in.
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
    }
}
