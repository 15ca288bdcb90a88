/*
 * Answers whether the app holds a given runtime permission by comparing ContextCompat's answer
 * with PERMISSION_GRANTED.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckAudioPermission {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
