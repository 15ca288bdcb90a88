/*
 * Reads and writes int, String and boolean values in one private preferences file, opened by name
 * on every call. Each save changes a single key and commits synchronously, so a following get sees
 * the new value. Each get returns the caller's default when the key is absent.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference工具
 */
public class SharedPreferencesUtils {
    /**
     * Every method shares this file name; changing it leaves values saved under the old name
     * unreachable.
     */
    private static final String FILE_NAME = "save_file_name";

    public static void saveIntData(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit() blocks until the write finishes and returns a success flag, which is dropped
        // here.
        editor.commit();
    }

    public static int getIntData(Context context, String key, int defvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException.
        return sp.getInt(key, defvalue);
    }

    public static void saveStringData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringData(Context context, String key, String defvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defvalue);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBooleanData(Context context, String key, boolean defvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The primitive result is boxed, so this never returns null.
        return sp.getBoolean(key, defvalue);
    }
}
