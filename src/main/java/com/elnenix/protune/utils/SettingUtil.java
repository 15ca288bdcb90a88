/*
 * Opens the system's app-details settings page for the calling app.
 */
package com.elnenix.protune.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingUtil {

    /**
     * Opens the app's page in the system settings, where its permissions are granted.
     */
    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The app is identified by a package-scheme URI built from its own package name, which is
        // the form the details screen expects.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
