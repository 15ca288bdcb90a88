package com.elnenix.protune.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference工具
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "save_file_name";

    public static void saveIntData(Context context, String key, int date) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, date);
        editor.commit();
    }

    public static int getIntData(Context context, String key, int defvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        int date = sp.getInt(key, defvalue);
        return date;
    }

    public static void saveStringData(Context context, String key, String date) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, date);
        editor.commit();
    }

    public static String getStringData(Context context, String key, String defvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String date = sp.getString(key, defvalue);
        return date;
    }

    public static void saveBooleanData(Context context, String key, boolean date) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, date);
        editor.commit();
    }

    public static Boolean getBooleanData(Context context, String key, boolean defvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        boolean date = sp.getBoolean(key, defvalue);
        return date;
    }
}
