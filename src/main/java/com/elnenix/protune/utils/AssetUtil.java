/*
 * Reads a text asset as UTF-8, line by line, and joins the lines with newlines. readAssetsTxt is
 * the same call with its arguments swapped.
 */
package com.elnenix.protune.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text files in assets/.
 */
public class AssetUtil {

    /**
     * The file's lines joined by "\n"; "" when the file cannot be read.
     */
    public static String getString(String fileName, Context context) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline goes only between lines, so a file whose lines are a and b gives
                // "a\nb", and a trailing newline in the file is dropped.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        } catch (IOException e) {
            // Any read failure, a missing file included, returns an empty string instead of
            // throwing, so callers cannot tell it from an empty file.
            return "";
        }
        return text.toString();
    }

    public static String readAssetsTxt(Context context, String fileName) {
        return getString(fileName, context);
    }
}
